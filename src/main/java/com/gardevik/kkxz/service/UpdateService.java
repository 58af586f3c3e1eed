/*
 * Compares a remote version file with NormApplication.getVersionCode. When the remote code is
 * higher and the activity is not finishing, it shows an update dialog whose download button opens
 * the given URL. checkVersion returns this, so setOnUpdateDismissListener can be chained right
 * after it. The mDismissed flag lets a listener attached after the dialog closed still be called.
 */
package com.gardevik.kkxz.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.gardevik.applcation.NormApplication;
import com.gardevik.kkxz.service.base.HttpClient;
import com.gardevik.norm.R;
import com.gardevik.util.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Asks the kkxz API host for the latest version. When it is newer than the installed one,
 * isUpdate() turns true and a dialog offers the download; its dismissal is reported to the
 * listener set with setOnUpdateDismissListener.
 */
public class UpdateService {
    private Activity mActivity;
    private boolean mIsUpdate = false;
    private boolean mDismissed = false;
    private DialogInterface.OnDismissListener mDismissListener;

    public UpdateService(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns immediately; isUpdate stays false until the response arrives, so reading it right
     * after this call says nothing about the result.
     */
    public UpdateService checkVersion() {
        Call<VersionModel> call = HttpClient.getIns().Builder().createService(GetVersion.class).GetVersion();
        call.enqueue(new Callback<VersionModel>() {
            @Override
            public void onFailure(Call<VersionModel> call, Throwable t) {
                Log.d("update", "faild");
            }

            @Override
            public void onResponse(Call<VersionModel> call, Response<VersionModel> response) {
                VersionModel version = response.body();
                // Only a strictly higher code counts: remote 13 against installed 12 shows the
                // dialog, while remote 12 against 12 shows nothing.
                if (version == null || version.versionCode <= NormApplication.getVersionCode()) {
                    return;
                }
                // The dialog needs a live window; for a finishing activity neither the flag nor
                // the dialog is set.
                if (!mActivity.isFinishing()) {
                    mIsUpdate = true;
                    showUpdateDialog(version);
                }
            }
        });
        return this;
    }

    private void showUpdateDialog(final VersionModel version) {
        new AlertDialog.Builder(mActivity)
                .setTitle(String.format(mActivity.getString(R.string.update_title), version.version))
                .setMessage(StringUtil.nullToEmpty(version.description))
                .setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty URL the download button only closes the dialog.
                        if (!StringUtil.isEmpty(version.url)) {
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
                        }
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mDismissed = true;
                        if (mDismissListener != null) {
                            mDismissListener.onDismiss(dialog);
                        }
                    }
                })
                .show();
    }

    public boolean isUpdate() {
        return mIsUpdate;
    }

    public void setOnUpdateDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
        // the dialog may already be gone when the listener comes
        if (mDismissed && listener != null) {
            // The listener gets null instead of the dialog here, so it must not rely on its
            // argument.
            listener.onDismiss(null);
        }
    }

    /**
     * version goes into the dialog title, description into its message, and url becomes the
     * download target.
     */
    static class VersionModel {
        int versionCode;
        String version;
        String url;
        String description;
    }

    public interface GetVersion {
        @GET("/update/android/version.json")
        Call<VersionModel> GetVersion();
    }
}
