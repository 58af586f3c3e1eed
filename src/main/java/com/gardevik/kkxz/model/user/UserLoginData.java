/*
 * Holds the login request's account, password and app name under other accessor names:
 * getTelephone and setTelephone reach account, getUserPwd and setUserPwd reach password, and
 * getTag and setTag reach appname.
 */
package com.gardevik.kkxz.model.user;

public class UserLoginData
{
    private String account;
    private String appname;
    private String password;

    public UserLoginData()
    {
    }

    /**
     * Arguments go account, password, then app name.
     */
    public UserLoginData(String account, String passwd, String appname)
    {
        this.account = account;
        this.password = passwd;
        this.appname = appname;
    }

    public String getTag()
    {
        return this.appname;
    }

    public String getTelephone()
    {
        return this.account;
    }

    public String getUserPwd()
    {
        return this.password;
    }

    public void setTag(String appname)
    {
        this.appname = appname;
    }

    public void setTelephone(String account)
    {
        this.account = account;
    }

    public void setUserPwd(String password)
    {
        this.password = password;
    }
}
