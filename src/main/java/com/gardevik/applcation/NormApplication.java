package com.gardevik.applcation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.util.ConnectivityMaster;
import com.gardevik.common.model.DataBaseUtil;
import com.gardevik.norm.database.LableDbUtil;
import com.gardevik.norm.database.RecentlyViewedDBUtil;
import com.gardevik.norm.database.WebClassifyDBUtil;
import com.gardevik.norm.database.WebFileDBUtil;
import com.gardevik.yuntu.mallandroid.helper.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one Application of the app: the kkxz/yuntu members and the norm-era members
 * (database providers, controllers, open activities, screen and location fields).
 */
public class NormApplication extends Application {

    private static NormApplication instance;

    public static Context mContext;

    // screen size, set by the norm SplashActivity
    public static int width;
    public static int height;
    public static int widthdp;
    public static int heightdp;

    // location and phone, set by norm LocationManager
    public static double latitude;
    public static double longtitude;
    public static String province;
    public static String city;
    public static String area;
    public static String phonenum;

    private static final List<Activity> activityList = new ArrayList<>();

    private final Map<Class<?>, DataBaseUtil<?>> providers = new LinkedHashMap<>();
    private final Map<Class<?>, AbstractController<?>> controllers = new HashMap<>();

    // old-entry switch: on until the server turns it off
    private boolean switchOn = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        AppContext.setContext(getApplicationContext());
        // Connectivity broadcasts reach kkxz NetworkStateManager's observers through this.
        ConnectivityMaster.getInstance().register(this);
        addProvider(new LableDbUtil());
        addProvider(new RecentlyViewedDBUtil());
        addProvider(new WebClassifyDBUtil());
        addProvider(new WebFileDBUtil());
    }

    public static NormApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    private static PackageInfo getPackageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getCurrentVersion() {
        return getVersionName();
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitch(boolean on) {
        switchOn = on;
    }

    public boolean isBackToOldEnabled() {
        return switchOn;
    }

    // ------------- norm database -------------

    @Deprecated
    public static String getDatabaseName() {
        return "norm.db";
    }

    private void addProvider(DataBaseUtil<?> provider) {
        providers.put(provider.getClass(), provider);
    }

    @SuppressWarnings("unchecked")
    public <DBU extends DataBaseUtil<?>> DBU getProvider(Class<DBU> clazz) {
        return (DBU) providers.get(clazz);
    }

    @SuppressWarnings("unchecked")
    public synchronized <C extends AbstractController<?>> C getController(Class<C> clazz) {
        AbstractController<?> controller = controllers.get(clazz);
        if (controller == null) {
            try {
                controller = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            controllers.put(clazz, controller);
        }
        return (C) controller;
    }

    public void onDatabaseCreate(SQLiteDatabase db) {
        for (DataBaseUtil<?> provider : providers.values()) {
            provider.createTable(db);
        }
    }

    // ------------- norm activities -------------

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public void closeApplication() {
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
