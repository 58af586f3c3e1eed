/*
 * Wraps app-wide preference flags as static getters and setters, each reading or writing one
 * boolean under its key through PreferenceUtil with the application instance as context. The task
 * tip dot defaults to shown when never written, while the download tip dot and both task reward
 * flags default to false. MessageCenter.notify writes the download tip dot flag.
 */
package com.gardevik.kkxz.data;

import com.gardevik.applcation.NormApplication;
import com.gardevik.util.PreferenceUtil;

public class SPOperator {
    /**
     * Preference keys; each holds the same text as its field name.
     */
    public static String SP_UICONFIG = "SP_UICONFIG";
    public static String SP_DOWNLOADFILE_TIPDOT = "SP_DOWNLOADFILE_TIPDOT";
    public static String SP_TASK_TIPDOT = "SP_TASK_TIPDOT";
    public static String SP_TASK_SIGN = "SP_TASK_SIGN";
    public static String SP_TASK_SHARE = "SP_TASK_SHARE";

    public static boolean isDownloadFileTipDotShowable(){
        return PreferenceUtil.getBoolean(NormApplication.getInstance(), SP_DOWNLOADFILE_TIPDOT, false);
    }

    public static void setDownloadfileTipdotShowable(boolean showable){
        PreferenceUtil.putBoolean(NormApplication.getInstance(), SP_DOWNLOADFILE_TIPDOT, showable);
    }

    public static boolean isTaskTipDotShowable() {
        // Defaults to true: with no stored value the dot shows until setTaskTipdotShowable(false)
        // runs.
        return PreferenceUtil.getBoolean(NormApplication.getInstance(), SP_TASK_TIPDOT, true);
    }
    public static void setTaskTipdotShowable(boolean showable) {
        PreferenceUtil.putBoolean(NormApplication.getInstance(), SP_TASK_TIPDOT, showable);
    }

    public static boolean isSignTaskRewardShowable() {
        return PreferenceUtil.getBoolean(NormApplication.getInstance(), SP_TASK_SIGN, false);
    }
    public static void setSignTaskRewardShowable(boolean showable) {
        PreferenceUtil.putBoolean(NormApplication.getInstance(), SP_TASK_SIGN, showable);
    }

    public static boolean isShareTaskRewardShowable() {
        return PreferenceUtil.getBoolean(NormApplication.getInstance(), SP_TASK_SHARE, false);
    }
    public static void setShareTaskRewardShowable(boolean showable) {
        PreferenceUtil.putBoolean(NormApplication.getInstance(), SP_TASK_SHARE, showable);
    }
}
