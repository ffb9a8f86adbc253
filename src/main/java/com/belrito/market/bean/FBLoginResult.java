/*
 * User profile and session token returned by a Facebook login, all held as public fields.
 */
package com.belrito.market.bean;

public class FBLoginResult {

    public long id;
    public String account;
    public String nickName;
    public String phone;
    public String email;
    public int gender;
    public String address;
    public String avatar;
    public String lastLogin;
    public int available;
    public String userToken;
}
