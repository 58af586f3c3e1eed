/*
 * Serializable bean for one user's profile, session token and account state. UserDataManager.read
 * fills it from stored preferences, save writes it back, and UserChange.resetUserInfo resets it
 * field by field. Fields start as null, 0 or false until a setter runs, and some fields have two
 * accessors each.
 */
package com.gardevik.kkxz.model.user;

import java.io.Serializable;

public class UserModel implements Serializable
{
    /**
     * Not stored by UserDataManager.save, so it does not survive a save and read cycle.
     */
    private String accountId;
    private String company;
    private String createTime;
    private String email;
    /**
     * Holds the raw icon text that UserChange.getIconList splits into URLs; an empty string there
     * means no icons.
     */
    private String icon;
    private String id;
    /**
     * Kept as a long and saved under the kkbcount key with putLong.
     */
    private long KKBcount;
    /**
     * Read by getName and getUsername and written by setName and setUsername; UserDataManager
     * stores it under the username key.
     */
    private String name;
    private String phone;
    private String profession;
    private String sex;
    private String allowWriteArticles;
    private String area;
    private String expiresTime;
    private String createDate;
    /**
     * resetUserInfo sets 1, and read defaults to 1 when no status is stored.
     */
    private int    status;
    /**
     * Empty string after resetUserInfo and in the read fallback; UserChange.getUserToken returns
     * it as is.
     */
    private String token;
    private boolean ismanager;
    private boolean mIsVIP;
    /**
     * Backs both isloaded and ismIsloaded, and both setloaded and setmIsloaded; resetUserInfo
     * clears it and UserChange.getLoadState reports it.
     */
    private boolean mIsloaded;
    /**
     * Defaults to true in read when nothing is stored, and resetUserInfo sets it true.
     */
    private boolean isExpires;//账户是否过期
    /**
     * Kept as a string; resetUserInfo writes "0", and save does not persist it.
     */
    private String useCount;//使用文件个数
    private String remark;
    /**
     * Not persisted by save; resetUserInfo sets 0.
     */
    private int vipType;

    public String getAccountId()
    {
        return accountId;
    }

    public String getAllowWriteArticles()
    {
        return allowWriteArticles;
    }

    public String getArea()
    {
        return area;
    }

    public String getCompany()
    {
        return company;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public String getEmail()
    {
        return email;
    }

    public String getExpiresTime()
    {
        return expiresTime;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getId()
    {
        return id;
    }

    public long getKKBcount()
    {
        return KKBcount;
    }

    public String getName()
    {
        return name;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getProfession()
    {
        return profession;
    }

    public String getRemark()
    {
        return remark;
    }

    public String getSex()
    {
        return sex;
    }

    public int getStatus()
    {
        return status;
    }

    public String getToken()
    {
        return token;
    }

    public String getUseCount()
    {
        return useCount;
    }

    public String getUsername()
    {
        return this.name;
    }

    public int getVipType()
    {
        return vipType;
    }

    public boolean isExpires()
    {
        return isExpires;
    }

    public boolean isloaded()
    {
        return mIsloaded;
    }

    public boolean ismIsVIP()
    {
        return mIsVIP;
    }

    public boolean ismIsloaded()
    {
        return mIsloaded;
    }

    public boolean ismanager()
    {
        return ismanager;
    }

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    public void setAllowWriteArticles(String allowWriteArticles)
    {
        this.allowWriteArticles = allowWriteArticles;
    }

    public void setArea(String area)
    {
        this.area = area;
    }

    public void setCompany(String company)
    {
        this.company = company;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setExpires(boolean expires)
    {
        isExpires = expires;
    }

    public void setExpiresTime(String expiresTime)
    {
        this.expiresTime = expiresTime;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIsmanager(boolean ismanager)
    {
        this.ismanager = ismanager;
    }

    public void setKKBcount(long KKBcount)
    {
        this.KKBcount = KKBcount;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setProfession(String profession)
    {
        this.profession = profession;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setSex(String sex)
    {
        this.sex = sex;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setUseCount(String useCount)
    {
        this.useCount = useCount;
    }

    public void setUsername(String name)
    {
        this.name = name;
    }

    public void setVipType(int vipType)
    {
        this.vipType = vipType;
    }

    public void setloaded(boolean mIsloaded)
    {
        this.mIsloaded = mIsloaded;
    }

    public void setmIsVIP(boolean mIsVIP)
    {
        this.mIsVIP = mIsVIP;
    }

    public void setmIsloaded(boolean mIsloaded)
    {
        this.mIsloaded = mIsloaded;
    }
}
