/*
 * Keeps the logged-in user as a lazily loaded singleton. The first accessor call reads the stored
 * user through UserDataManager, and later calls reuse the cached UserModel. setCurrentUserModel
 * and resetUserInfo change that user and write it back.
 */
package com.gardevik.kkxz.model.user;

import com.gardevik.applcation.NormApplication;

import java.util.Observable;

public class UserChange extends Observable
{

    private static UserChange instance = null;
    /**
     * Null until the first accessor call loads it; the accessors below reach it through
     * getCurrentUserModel.
     */
    private UserModel          currentUserModel;

    public static UserChange getInstance()
    {
        if (instance == null)
        {
            instance = new UserChange();
        }
        return instance;
    }

    public UserModel getCurrentUserModel()
    {
        if (currentUserModel == null)
        {
            // The stored user is read under the current flag; read returns a UserModel in both of
            // its branches, so after this line the field is non-null.
            currentUserModel = UserDataManager.instance(NormApplication.getAppContext()).read("current");
        }

        return currentUserModel;

    }

    /**
     * This and the other accessors below load the user first when it is not yet loaded.
     */
    public String[] getIconList()
    {
        String[] iconstmp = null;

        // An empty icon string returns null instead of an array.
        if (!getCurrentUserModel().getIcon().equals(""))
        {
            String tmp = currentUserModel.getIcon();
            // Removes every double quote and backslash, then drops the enclosing brackets before
            // splitting on commas.
            tmp = tmp.replaceAll("\"", "").replaceAll("\\\\", "");
            tmp = tmp.substring(1, tmp.length() - 1);
            iconstmp = tmp.split(",");

            if (iconstmp[0].substring(0, 1).equals("/"))
            {
                String[] icons = new String[iconstmp.length];
                for (int i = 0; i < iconstmp.length; i++)
                {
                    icons[i] = "http:" + iconstmp[i];
                }
                iconstmp = icons;
            }
        }

        return iconstmp;
    }

    /**
     * 判断是否有本地登录用户信息
     */
    public boolean getLoadState()
    {
        return getCurrentUserModel().isloaded();
    }

    /**
     * 返回用户Id，不存在则返回空字符串
     */
    public String getUserId()
    {
        return getCurrentUserModel().getId();
    }

    /**
     * 返回用户Token，不存在则返回空字符串
     */
    public String getUserToken()
    {
        return getCurrentUserModel().getToken();
    }

    /**
     * 重置当前用户
     */
    public void resetUserInfo()
    {
        getCurrentUserModel().setPhone("");
        currentUserModel.setCreateTime("");
        currentUserModel.setAllowWriteArticles("");
        currentUserModel.setArea("");
        currentUserModel.setCompany("");
        currentUserModel.setCreateDate("");
        currentUserModel.setEmail("");
        currentUserModel.setIcon("");
        currentUserModel.setRemark("");
        // Status 1 and expired true match the defaults UserDataManager.read uses when nothing is
        // stored.
        currentUserModel.setStatus(1);
        currentUserModel.setProfession("");
        currentUserModel.setSex("");
        currentUserModel.setmIsVIP(false);
        currentUserModel.setKKBcount(0);
        currentUserModel.setUsername("");
        currentUserModel.setAccountId("");
        currentUserModel.setToken("");
        currentUserModel.setloaded(false);
        currentUserModel.setExpires(true);
        currentUserModel.setExpiresTime("");
        currentUserModel.setVipType(0);
        currentUserModel.setUseCount("0");
        // save writes neither accountId, vipType nor useCount, so those three resets stay in this
        // object only and are not restored by read.
        UserDataManager.instance(NormApplication.getAppContext()).save(currentUserModel);
    }

    public void setCurrentUserModel(UserModel userModel)
    {
        this.currentUserModel = userModel;
        // Persists at once; observers of this Observable are not notified.
        UserDataManager.instance(NormApplication.getAppContext()).save(currentUserModel);
    }

}
