/*
 * Gson-mapped UI configuration: each field takes the JSON key in its @SerializedName, and callers
 * read the URLs, home tab list and nested share and splash settings through getters. String fields
 * start empty and the tab list starts as an empty list, so an absent key yields "" or an empty
 * list rather than null. Share settings fall back to a one-count default, and only the renew-VIP
 * URL can be changed after parsing.
 */
package com.gardevik.kkxz.model.ui;

import com.gardevik.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UiconfigModel implements Serializable
{

    @SerializedName("base_url")
    private String mBaseUrl = "";
    @SerializedName("home")
    private ArrayList<TabCategory> mTabCategories = new ArrayList<>();
    @SerializedName("data")
    private String mDataUrl = "";
    @SerializedName("topic")
    private String mTopicUrl = "";
    @SerializedName("user_order")
    private String mUserOrderUrl = "";
    @SerializedName("user_message")
    private String mUserMessageUrl = "";
    @SerializedName("user_favorites")
    private String mUserFavoritesUrl = "";
    @SerializedName("user_coupon")
    private String mUserCouponUrl = "";
    @SerializedName("buy_coin")
    private String mUserBuyCoinUrl = "";
    @SerializedName("buy_vip")
    private String mUserBuyVIPUrl = "";
    @SerializedName("renew_vip")
    private String mUserRenewVIPUrl = "";
    @SerializedName("norm_category")
    private String mNormCategoryUrl = "";
    /**
     * Left null when the JSON lacks norm_share; getUserSharedTimes then builds a default.
     */
    @SerializedName("norm_share")
    private ShareModel mUserSharedTimes = null;
    @SerializedName("search")
    private String searchUrl = "";
    @SerializedName("search_main")
    private String mainSearch = "";
    @SerializedName("data_rec")
    private String docurl = "";
    @SerializedName("order_help")
    private String helpUrl = "";
    /**
     * Stays null when splash_ads is absent, and getSplashAds returns that null unchanged, so it
     * must be checked before calling hasSplashAds.
     */
    @SerializedName("splash_ads")
    private SplashAdsModel splashAds = null;


    public String getBaseUrl()
    {
        return mBaseUrl;
    }

    public String getDataUrl()
    {
        return mDataUrl;
    }

    public String getDocurl()
    {
        return this.docurl;
    }

    public String getHelpUrl()
    {
        return helpUrl;
    }

    public String getMainSearch()
    {
        return mainSearch;
    }

    public String getNormCategoryUrl()
    {
        return mNormCategoryUrl;
    }

    public String getSearchUrl()
    {
        return searchUrl;
    }

    public SplashAdsModel getSplashAds()
    {
        return splashAds;
    }

    public ArrayList<TabCategory> getTabCategories()
    {
        return mTabCategories;
    }

    public String getTopicUrl()
    {
        return mTopicUrl;
    }

    public String getUserBuyCoinUrl()
    {
        return mUserBuyCoinUrl;
    }

    public String getUserBuyVIPUrl()
    {
        return mUserBuyVIPUrl;
    }

    public String getUserCouponUrl()
    {
        return mUserCouponUrl;
    }

    public String getUserFavoritesUrl()
    {
        return mUserFavoritesUrl;
    }

    public String getUserMessageUrl()
    {
        return mUserMessageUrl;
    }

    public String getUserOrderUrl()
    {
        return mUserOrderUrl;
    }

    public String getUserRenewVIPUrl()
    {
        return mUserRenewVIPUrl;
    }

    public ShareModel getUserSharedTimes()
    {
        // With no share settings parsed, a ShareModel with limit_num 1 and a null limit_period is
        // created and kept, so repeated calls return the same object.
        if (mUserSharedTimes == null)
        {
            mUserSharedTimes = new ShareModel();
            mUserSharedTimes.limit_num = 1;
        }
        return this.mUserSharedTimes;
    }

    public void setUserRenewVIPUrl(String renewVipUrl)
    {
        this.mUserRenewVIPUrl = renewVipUrl;
    }

    /**
     * Share limit exposed as getCount for limit_num and getType for limit_period; as a non-static
     * inner class, each instance belongs to a UiconfigModel.
     */
    public class ShareModel implements Serializable
    {
        private int limit_num;
        private String limit_period;

        public ShareModel()
        {
        }

        public int getCount()
        {
            return this.limit_num;
        }

        public String getType()
        {
            return this.limit_period;
        }
    }

    public class SplashAdsModel implements Serializable
    {
        private String url = "";
        /**
         * showTime starts at 5000 when a SplashAdsModel is built through its constructor.
         */
        private int showTime = 5000;

        public SplashAdsModel()
        {
        }

        public int getTime()
        {
            return this.showTime;
        }

        public String getUrl()
        {
            return this.url;
        }

        public boolean hasSplashAds()
        {
            // Reports splash ads present exactly when StringUtil.isEmpty rejects the url.
            return !StringUtil.isEmpty(this.url);
        }
    }
}
