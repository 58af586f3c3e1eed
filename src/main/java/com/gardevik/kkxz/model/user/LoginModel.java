/*
 * Pairs a login token with its UserModel through plain getters and setters; the user sits in the
 * field userInfo but is exposed as getUserModel.
 */
package com.gardevik.kkxz.model.user;

public class LoginModel
{

    private String token;
    private UserModel userInfo;

    public LoginModel()
    {
    }

    public String getToken()
    {
        return token;
    }

    public UserModel getUserModel()
    {
        return userInfo;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setUserModel(UserModel userModel)
    {
        this.userInfo = userModel;
    }
}
