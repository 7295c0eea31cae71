package com.obvetro.danalib.entry;

/** The user the page passes: Gson and fastjson fill it by field name. */
public class UserInfo {
    public String uId;
    public String accessToken;
    public String tokenSecret;
    public String schoolId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getSchoolId() {
        return schoolId;
    }
}
