/*
 * Carries the SDK settings: API endpoint and version, app id, language, Google and AppsFlyer ids,
 * Apple and Naver sign-in settings, and a debug switch. Every String getter returns an empty
 * string instead of null. getApple and getNaver return an empty DTO when none was set, so chained
 * calls such as getNaver().getClientKey() never hit null. hasNaver relies on that chain to decide
 * whether Naver is configured. toString prints the raw fields, so an unset value shows as null
 * there even though its getter would return an empty string.
 */
package com.sdk.game.sdk.model;

public class ConfigModel {
    private String api_url;
    private String api_version;
    private int app_id;
    private String language;
    private String google_appid;
    private String appsflyer_id;
    private AppleDTO apple;
    private NaverDTO naver;

    /**
     * Values the debug field is compared against. Only SDK_DOMAIN_DEBUG counts, so any other
     * number, for example 2 or -1, is treated as release.
     */
    public static final int SDK_DOMAIN_RELEASE = 0;
    public static final int SDK_DOMAIN_DEBUG = 1;
    /**
     * Defaults to 0, which equals SDK_DOMAIN_RELEASE, when setDebug is never called.
     */
    private int debug;

    /**
     * Performs the same test as isDebug; both return true only when debug is exactly 1.
     */
    public boolean debugging() {
        return debug == SDK_DOMAIN_DEBUG;
    }

    public String getApiUrl() {
        return null == api_url ? "" : api_url;
    }

    public void setApiUrl(String apiUrl) {
        this.api_url = apiUrl;
    }

    public String getApiVersion() {
        return null == api_version ? "" : api_version;
    }

    public void setApiVersion(String apiVersion) {
        this.api_version = apiVersion;
    }

    public int getAppId() {
        return app_id;
    }

    public void setAppId(int appId) {
        this.app_id = appId;
    }

    public String getLanguage() {
        return null == language ? "" : language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGoogleAppid() {
        return null == google_appid ? "" : google_appid;
    }

    public void setGoogleAppid(String googleAppid) {
        this.google_appid = googleAppid;
    }

    public String getAppsflyerId() {
        return null == appsflyer_id ? "" : appsflyer_id;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyer_id = appsflyerId;
    }

    public AppleDTO getApple() {
        // When apple is unset, each call returns a new AppleDTO that is not stored, so setters
        // called on that result are lost. Use setApple to keep a value.
        return null == apple ? new AppleDTO() : apple;
    }

    public void setApple(AppleDTO apple) {
        this.apple = apple;
    }

    public boolean isDebug() {
        return debug == SDK_DOMAIN_DEBUG;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public NaverDTO getNaver() {
        // Works like getApple: the empty NaverDTO returned for an unset field is not stored, so
        // changes made to it vanish.
        return null == naver ? new NaverDTO() : naver;
    }

    public void setNaver(NaverDTO naver) {
        this.naver = naver;
    }

    public boolean hasNaver() {
        // True only when the Naver client key is non-empty. With naver unset, getNaver gives an
        // empty NaverDTO whose getClientKey returns a string of length 0, so the result is false.
        // The client id, name and lounge id play no part in this test.
        return getNaver().getClientKey().length() > 0;
    }

    @Override
    public String toString() {
        // The label reads InitializeParameters rather than the class name. Nested DTOs are printed
        // through their own toString, or as null when unset.
        return "InitializeParameters{" +
                "api_url='" + api_url + '\'' +
                ", api_version='" + api_version + '\'' +
                ", app_id=" + app_id +
                ", language='" + language + '\'' +
                ", google_appid='" + google_appid + '\'' +
                ", appsflyer_id='" + appsflyer_id + '\'' +
                ", apple=" + apple +
                ", debug=" + debug +
                ", naver=" + naver +
                '}';
    }

    /**
     * Naver sign-in settings, each getter mapping null to an empty string. getClientKey is the
     * value hasNaver checks.
     */
    public static class NaverDTO {
        private String client_id;
        private String client_key;
        private String name;
        private String lounge_id;

        public String getClientId() {
            return null == client_id ? "" : client_id;
        }

        public void setClientId(String clientId) {
            this.client_id = clientId;
        }

        public String getClientKey() {
            return null == client_key ? "" : client_key;
        }

        public void setClientKey(String clientKey) {
            this.client_key = clientKey;
        }

        public String getName() {
            return null == name ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLoungeId() {
            return null == lounge_id ? "" : lounge_id;
        }

        public void setLoungeId(String loungeId) {
            this.lounge_id = loungeId;
        }

        @Override
        public String toString() {
            // Prints every field, client_key included, with unset ones shown as null rather than
            // empty.
            return "NaverDTO{" +
                    "client_id='" + client_id + '\'' +
                    ", client_key='" + client_key + '\'' +
                    ", name='" + name + '\'' +
                    ", lounge_id='" + lounge_id + '\'' +
                    '}';
        }
    }

    /**
     * Apple sign-in settings: a client id and a redirect URI, both with null-to-empty getters.
     */
    public static class AppleDTO {
        private String client_id;
        private String redirect_uri;

        public String getClientId() {
            return null == client_id ? "" : client_id;
        }

        public void setClientId(String clientId) {
            this.client_id = clientId;
        }

        public String getRedirectUri() {
            return null == redirect_uri ? "" : redirect_uri;
        }

        public void setRedirectUri(String redirectUri) {
            this.redirect_uri = redirectUri;
        }

        @Override
        public String toString() {
            return "AppleDTO{" +
                    "client_id='" + client_id + '\'' +
                    ", redirect_uri='" + redirect_uri + '\'' +
                    '}';
        }

        /**
         * Fills both fields in one step. Either argument may be null, and the getters will still
         * return empty strings.
         */
        public AppleDTO(String client_id, String redirect_uri) {
            this.client_id = client_id;
            this.redirect_uri = redirect_uri;
        }

        /**
         * Leaves both fields null; getApple uses this constructor to supply its empty default.
         */
        public AppleDTO() {

        }
    }
}
