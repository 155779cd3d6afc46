/*
 * Holds app-wide constants: the server base address, two integer login result codes, and string
 * keys.
 */
package com.talleria.webserver;

public class NetWork {
    /**
     * Ends with a slash, so paths appended to it need no leading slash.
     */
    public static final String HTTPADDR = "https://www.app-server.example/";
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_FAIL = 0;
    public static final String USERNAMECOOKIE = "cookieName";
    public static final String USERPASSWORDCOOKIE = "cookiePassword";
    public static final String LOGIN_STATUS = "LOGIN_STATUS";
    public static final String USERPASSWORDREMEMBERCOOKIE = "cookieRemember";
    public static final String USERID = "id";
    public static final String ISFIRSTSTART = "isfirstStart";
    public static final String CASH = "cash";
    public static final String CARD = "card";
    public static final String CARDK = "cardk";
}
