/*
 * Holds the profile and tokens of the current third-party login in one process-wide instance with
 * plain accessors. LoginManager's AuthListener fills every field from the SDK's user data before
 * the server request. loggedIn turns true only when the server accepts the login, and false on
 * logout or any later failure. Nothing here is saved to storage, so after a restart all fields are
 * null and loggedIn is false until a new login.
 */
package com.solradex.login;

public class UserInfo {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile UserInfo account;
    private String accessToken;
    private String city;
    private String expiration;
    private String gender;
    private String iconUrl;
    private String level;
    /**
     * Only the login flag is reset by logout; every other field keeps its last value.
     */
    private boolean loggedIn = false;
    private String name;
    private String openid;
    /**
     * The platform string passed to login or init; logout reads it to choose which authorization
     * to revoke.
     */
    private String platform;
    private String province;
    private String refreshToken;
    private String uid;
    private String vip;

    /**
     * Creates the instance on first use under the class lock; every later call returns that same
     * object.
     */
    public static UserInfo getInstance() {
        if (account == null) {
            synchronized (UserInfo.class) {
                if (account == null) {
                    account = new UserInfo();
                }
            }
        }
        return account;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private UserInfo() {
    }

    /**
     * Setters store whatever they get, null included, with no checks and no locking.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUid() {
        return this.uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenid() {
        return this.openid;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpiration() {
        return this.expiration;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getName() {
        return this.name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGender() {
        return this.gender;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return this.province;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getCity() {
        return this.city;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip() {
        return this.vip;
    }

    public String getLevel() {
        return this.level;
    }
}
