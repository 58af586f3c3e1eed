/*
 * Loads and caches the user's task state (sign-in, more-sign-in and share task) from authenticated
 * REST endpoints. getAllTasks and signIn enqueue GET calls that send the current user token in the
 * auth_token header. They parse each TaskModel's details with Gson according to its type code,
 * store the results in this singleton's fields, then notify an ITaskCallBack. The getters return
 * those cached objects, which stay null until a successful response sets them. shareArticle only
 * toasts its result, and network failures show a toast without invoking any callback.
 */
package com.gardevik.kkxz.service.task;

import com.gardevik.applcation.NormApplication;
import com.gardevik.kkxz.model.task.MoreSignInTask;
import com.gardevik.kkxz.model.task.TaskDetail;
import com.gardevik.kkxz.model.task.TaskModel;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.service.base.BaseResponse;
import com.gardevik.kkxz.service.base.HttpClient;
import com.gardevik.util.Toaster;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;

public class TaskService {
    private static TaskService mInstance;
    /**
     * Parsed from "A-0-1" task details by getAllTasks or signIn; null until one of them succeeds.
     */
    private MoreSignInTask mMoreSignInTask = null;
    private TaskDetail mSignInTask = null;
    /**
     * Only getAllTasks sets this; signIn's response never updates it.
     */
    private TaskDetail mShareTask = null;

    public static TaskService getIns() {
        if (mInstance == null) {
            // Locks on HttpClient.class, the same monitor SearchService.getIns uses.
            synchronized (HttpClient.class) {
                if (mInstance == null)
                    mInstance = new TaskService();
            }
        }
        return mInstance;
    }


    public void getAllTasks(final ITaskCallBack callback) {
        Call<BaseResponse<ArrayList<TaskModel>>> taskcall = HttpClient.getIns().Builder().
                createService(ITaskService.class).GetTasks(UserChange.getInstance().getUserToken());
        taskcall.enqueue(new Callback<BaseResponse<ArrayList<TaskModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<TaskModel>>> call, Response<BaseResponse<ArrayList<TaskModel>>> response) {

                BaseResponse<ArrayList<TaskModel>> body = response.body();
                // A null body (non-2xx response) or a failed business status returns silently: no
                // toast, no callback, and the cached tasks are kept.
                if (body == null || !body.isSuccess())
                    return;

                // Any exception here, such as a null task list or malformed details, is swallowed.
                // Fields assigned before the failure keep their new values, later entries are
                // skipped, and the callback below still runs.
                try {
                    Gson gs = new Gson();
                    for (TaskModel tmodel : body.getObject()) {
                        // Unknown type codes are ignored, and if a code appears twice the last
                        // entry wins.
                        switch (tmodel.getTaskType()) {
                            case "A-0-0":
                                mSignInTask = gs.fromJson(tmodel.getTaskDetails(), TaskDetail.class);
                                break;
                            case "A-0-1":
                                mMoreSignInTask = gs.fromJson(tmodel.getTaskDetails(), MoreSignInTask.class);
                                break;
                            case "A-1-0":
                                mShareTask = gs.fromJson(tmodel.getTaskDetails(), TaskDetail.class);
                                break;
                        }
                    }
                } catch (Exception e) {
                }

                // Runs after any successful-status response even when no task type matched, so the
                // handler must tolerate null getters.
                if (callback != null)
                    callback.udpateTaskStatus();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<TaskModel>>> call, Throwable t) {
                Toaster.show(NormApplication.getAppContext(), "网络错误");
            }
        });
    }


    /**
     * Each getter returns what the last successful parse stored, possibly null.
     */
    public MoreSignInTask getMoreSignInTask() {
        return mMoreSignInTask;
    }

    public TaskDetail getShareTask() {
        return mShareTask;
    }

    public TaskDetail getSignInTask() {
        return mSignInTask;
    }


    //签到
    public void signIn(final ITaskCallBack callback) {
        // The response has the same shape as getAllTasks and is used to refresh the two sign-in
        // caches.
        Call<BaseResponse<ArrayList<TaskModel>>> taskcall = HttpClient.getIns().Builder().
                createService(ITaskService.class).SignIn(UserChange.getInstance().getUserToken());

        taskcall.enqueue(new Callback<BaseResponse<ArrayList<TaskModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<TaskModel>>> call, Response<BaseResponse<ArrayList<TaskModel>>> response) {
                BaseResponse<ArrayList<TaskModel>> body = response.body();
                if (body == null || !body.isSuccess())
                    return;

                try {
                    Gson gs = new Gson();
                    for (TaskModel tmodel : body.getObject()) {
                        // Only the two sign-in codes are handled; an "A-1-0" entry here is ignored
                        // and mShareTask is left as it was.
                        switch (tmodel.getTaskType()) {
                            case "A-0-0":
                                mSignInTask = gs.fromJson(tmodel.getTaskDetails(), TaskDetail.class);
                                break;
                            case "A-0-1":
                                mMoreSignInTask = gs.fromJson(tmodel.getTaskDetails(), MoreSignInTask.class);
                                break;
                        }
                    }
                } catch (Exception e) {
                }
                // Unlike getAllTasks, this notifies only when both sign-in caches are non-null.
                // Either value may still come from an earlier getAllTasks if this response lacked
                // it.
                if (callback != null && mSignInTask != null && mMoreSignInTask != null)
                    callback.udpateTaskStatus();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<TaskModel>>> call, Throwable t) {
                Toaster.show(NormApplication.getAppContext(), "网络不稳定请稍候再试！");
            }
        });
    }

    /**
     * Fire-and-forget: no callback is taken and the task caches are not touched.
     */
    public void shareArticle() {
        Call<BaseResponse<TaskDetail>> taskcall = HttpClient.getIns().Builder().
                createService(ITaskService.class).ShareArticle(UserChange.getInstance().getUserToken());
        taskcall.enqueue(new Callback<BaseResponse<TaskDetail>>() {
            @Override
            public void onResponse(Call<BaseResponse<TaskDetail>> call, Response<BaseResponse<TaskDetail>> response) {
                // Non-2xx responses and a failed business status end without a toast.
                if (response == null || !response.isSuccessful())
                    return;

                BaseResponse<TaskDetail> body = response.body();
                if (body == null || !body.isSuccess())
                    return;
                Toaster.show(NormApplication.getAppContext(), "分享成功");
            }

            @Override
            public void onFailure(Call<BaseResponse<TaskDetail>> call, Throwable t) {
                Toaster.show(NormApplication.getAppContext(), "网络不稳定请稍候再试！");
            }
        });

    }

    /**
     * Invoked from the Retrofit response callback after the cached task fields have been
     * refreshed.
     */
    public interface ITaskCallBack {
        void udpateTaskStatus();
    }

    /**
     * Every endpoint sends the token in the auth_token header. Because each path starts with "/",
     * Retrofit resolves it against the host of the base URL and drops any path the base URL has.
     */
    public interface ITaskService {

        @GET("/rest/auth/task/getAllTask.action")
        Call<BaseResponse<ArrayList<TaskModel>>> GetTasks(@Header("auth_token") String toke);

        @GET("/rest/auth/task/signIn.action")
        Call<BaseResponse<ArrayList<TaskModel>>> SignIn(@Header("auth_token") String toke);

        @GET("/rest/auth/task/share.action")
        Call<BaseResponse<TaskDetail>> ShareArticle(@Header("auth_token") String toke);
    }
}
