package com.gardevik.kkxz.model.user;

/**
 * Body of the register and reset requests: account (phone), password and the SMS code.
 */
public class RegisterModel
{
    private String account;
    private String password;
    private String code;

    public RegisterModel(String account, String password, String code)
    {
        this.account = account;
        this.password = password;
        this.code = code;
    }
}
