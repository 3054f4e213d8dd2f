/*
 * Holds feature switches and links: which sign-in methods are enabled, whether floating entries
 * and a deletion entry appear, localized string tables, and several URLs. The class declares no
 * setters. Until its fields are filled, ints read as 0 and every String getter returns an empty
 * string. The has/is methods turn the int switches into booleans using two different rules.
 * Several URL getters are aliases that forward to another getter.
 */
package com.sdk.game.sdk.model;

import java.util.HashMap;

public class InitResultModel {
    private int google_login;
    private int naver_login;
    private int apple_login;
    private int facebook_login;
    private int guest_login;
    private String apple_client_id;
    private String apple_redirect_uri;
    private String apple_login_prefix;
    /**
     * Nested map of string tables. getI18n returns a new empty map, which is not stored, when this
     * is null, so entries put into that result are lost.
     */
    private HashMap<String, HashMap<String, String>> i18n;
    private String privacy_url;
    private String terms_url;
    private String cs_s;
    private String rec_s;
    private String m_url;
    private String report_url;
    private int del;
    private int ico;
    private int cs;
    private int rec;
    private String identifier;


    private int l_i;

    public String getM_url() {
        return null == m_url ? "" : m_url;
    }

    private int w_i;
    private int m_i;

    private int t_l;
    private int mq_report;

    public int getMqReport() {
        return mq_report;
    }

    public String getReportUrl() {
        return null == report_url ? "" : report_url;
    }

    public String getAppleRedirectUri() {
        return null == apple_redirect_uri ? "" : apple_redirect_uri;
    }

    public String getAppleClientId() {
        return null == apple_client_id ? "" : apple_client_id;
    }

    public int getAppleLogin() {
        return apple_login;
    }


    public int getNaverLogin() {
        return naver_login;
    }

    public HashMap<String, HashMap<String, String>> getI18n() {
        return i18n == null ? new HashMap<>() : i18n;
    }

    public String getAppleLoginPrefix() {
        return null == apple_login_prefix ? "" : apple_login_prefix;
    }

    public int getCs() {
        return cs;
    }

    public String getCsS() {
        return null == cs_s ? "" : cs_s;
    }

    public int getDel() {
        return del;
    }

    public int getFacebookLogin() {
        return facebook_login;
    }

    public int getGoogleLogin() {
        return google_login;
    }

    public int getGuestLogin() {
        return guest_login;
    }

    public int getIco() {
        return ico;
    }

    public String getIdentifier() {
        return null == identifier ? "" : identifier;
    }

    public String getPrivacyUrl() {
        return null == privacy_url ? "" : privacy_url;
    }

    public int getRec() {
        return rec;
    }

    public String getRecS() {
        return null == rec_s ? "" : rec_s;
    }

    public String getTermsUrl() {
        return null == terms_url ? "" : terms_url;
    }

    public boolean hasFloat() {
        // Floating switches use a non-zero test, so any value such as 2 or -1 turns them on,
        // unlike the login switches below.
        return getIco() != 0;
    }

    public boolean hasFloatCustomer() {
        return getCs() != 0;
    }

    public boolean hasFloatRec() {
        return getRec() != 0;
    }

    public boolean hasLoginApple() {
        // Login switches require exactly 1. A value of 2 gives false here, whereas the same 2 in
        // ico, cs or rec would give true.
        return getAppleLogin() == 1;
    }

    public boolean hasLoginGoogle() {
        return getGoogleLogin() == 1;
    }

    public boolean hasLoginFacebook() {
        return getFacebookLogin() == 1;
    }

    public boolean hasLoginNaver() {
        return getNaverLogin() == 1;
    }

    public boolean hasLoginGuest() {
        return getGuestLogin() == 1;
    }

    public boolean hasShowDel() {
        // Applies the same exact-1 rule as the login switches, here to del.
        return getDel() == 1;
    }

    public String getProtocolUrl() {
        // Alias for getPrivacyUrl. The alias getters that follow likewise forward to getCsS,
        // getTermsUrl and getRecS, so both names of each pair return the same text.
        return getPrivacyUrl();
    }

    public String getCustomerUrl() {
        return getCsS();
    }

    public String getTermUrl() {
        return getTermsUrl();
    }

    public String getRecUrl() {
        return getRecS();
    }

    private String account_removal_url;

    public String getAccountRemovalUrl() {
        // Like the other String getters, this one returns an empty string when the field was never
        // filled.
        return account_removal_url == null ? "" : account_removal_url;
    }

    private String facebook_like_url;

    public String getFacebookLikeUrl() {
        return facebook_like_url == null ? "" : facebook_like_url;
    }

    private String share_url;

    public String getShareUrl() {
        return share_url == null ? "" : share_url;
    }

    public boolean isMqReport() {
        // Uses the non-zero rule, so any mq_report value other than 0 gives true.
        return getMqReport() != 0;
    }
}
