/*
 * Holds the SDK start-up settings: API address and version, app id, language, Google and AppsFlyer
 * ids, Apple and Naver sign-in settings, and a debug switch. Fields keep snake_case names while
 * the accessors use camelCase. String getters turn null into an empty string, and getApple and
 * getNaver return a fresh empty DTO when none was set. Callers therefore get a non-null value for
 * every string and nested object.
 */
package com.sdk.game.sdk.open.parameters;

public class InitializeParameters {

    /**
     * These values are compared against the debug field; only SDK_DOMAIN_DEBUG makes isDebug
     * return true.
     */
    public static final int SDK_DOMAIN_RELEASE = 0;
    public static final int SDK_DOMAIN_DEBUG = 1;

    private String api_url;
    private String api_version;
    private int app_id;
    private String language;
    private String google_appid;
    private String appsflyer_id;
    private AppleDTO apple;
    /**
     * Stored as an int with default 0, which equals SDK_DOMAIN_RELEASE.
     */
    private int debug;
    private NaverDTO naver;

    public String getApiUrl() {
        return api_url == null ? "" : api_url;
    }

    public void setApiUrl(String apiUrl) {
        this.api_url = apiUrl;
    }

    public String getApiVersion() {
        return api_version == null ? "" : api_version;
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
        return language == null ? "" : language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGoogleAppid() {
        return google_appid == null ? "" : google_appid;
    }

    public void setGoogleAppid(String googleAppid) {
        this.google_appid = googleAppid;
    }

    public String getAppsflyerId() {
        return appsflyer_id == null ? "" : appsflyer_id;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyer_id = appsflyerId;
    }

    public AppleDTO getApple() {
        // The fallback AppleDTO is created on each call and is not stored, so changes made to it
        // are lost; setApple is what keeps settings.
        return apple == null ? new AppleDTO() : apple;
    }

    public void setApple(AppleDTO apple) {
        this.apple = apple;
    }

    /**
     * Any value other than 1, such as 0, 2 or -1, counts as not debug.
     */
    public boolean isDebug() {
        return (debug == SDK_DOMAIN_DEBUG);
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public NaverDTO getNaver() {
        // Works like getApple: when naver is null, each call returns a new empty NaverDTO that is
        // never cached.
        return naver == null ? new NaverDTO() : naver;
    }

    public void setNaver(NaverDTO naver) {
        this.naver = naver;
    }

    /**
     * Unlike the getters, this prints raw field values, so unset fields show as null.
     */
    @Override
    public String toString() {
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
     * Naver settings: client id, client key, name and lounge id, each read back as an empty string
     * when null.
     */
    public static class NaverDTO {
        private String client_id;
        private String client_key;
        private String name;
        private String lounge_id;


        public String getClientId() {
            return client_id == null ? "" : client_id;
        }

        public void setClientId(String clientId) {
            this.client_id = clientId;
        }

        public String getClientKey() {
            return client_key == null ? "" : client_key;
        }

        public void setClientKey(String clientKey) {
            this.client_key = clientKey;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLoungeId() {
            return lounge_id == null ? "" : lounge_id;
        }

        public void setLoungeId(String loungeId) {
            this.lounge_id = loungeId;
        }

        @Override
        public String toString() {
            return "NaverDTO{" +
                    "client_id='" + client_id + '\'' +
                    ", client_key='" + client_key + '\'' +
                    ", name='" + name + '\'' +
                    ", lounge_id='" + lounge_id + '\'' +
                    '}';
        }

    }

    /**
     * Apple settings: client id and redirect URI. The no-argument constructor leaves both null,
     * which the getters report as empty strings.
     */
    public static class AppleDTO {
        private String client_id;
        private String redirect_uri;
        public AppleDTO() {
        }

        public AppleDTO(String client_id, String redirect_uri) {
            this.client_id = client_id;
            this.redirect_uri = redirect_uri;
        }

        public String getClientId() {
            return client_id == null ? "" : client_id;
        }

        public void setClientId(String clientId) {
            this.client_id = clientId;
        }

        public String getRedirectUri() {
            return redirect_uri == null ? "" : redirect_uri;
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
    }
}
