/*
 * A support Fragment that lists the classifies under the current parent id from local storage and
 * refreshes them from the web in an AsyncTask. onActivityCreated loads the local list, binds an
 * adapter to the pull-up MyCusListView and starts the sync. The adapter posts messages to handler,
 * what 0 to open a child parent id and what 2 to scroll to the top. The attached activity must
 * implement OnWebSyncListener; it is held in a static field between onAttach and onDetach, and the
 * task reports start and end through it. A pull-up refresh only posts REF to MyHandler, which
 * closes the footer.
 */
package com.gardevik.norm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardevik.common.util.Utils;
import com.gardevik.norm.FileArrayList;
import com.gardevik.norm.MyCusListView;
import com.gardevik.norm.R;
import com.gardevik.norm.adapter.WebSyncDataClassifyAdapter;
import com.gardevik.norm.controller.WebClassifyController;
import com.gardevik.norm.controller.WebFileController;
import com.gardevik.norm.entity.FileClassify;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 此类描述的是：处理与下载相关的逻辑和业务;
 *
 */
public class WebSyncFragment extends Fragment {
    // 静态变量区
    private static final String TAG = "WebSyncFragment";

    /**
     * Static, so every instance shares it; onAttach sets it, onDetach clears it, and the task
     * checks for null before each call.
     */
    private static OnWebSyncListener syncListener;

    private static boolean isFirstUpdated = true;

    // 需要使用的类的声明
    private MyCusListView webClassifyView;
    private Context mContext;
    private WebClassifyController webClassifyController;
    private WebFileController webFileController;
    private List<FileClassify> fileclassifylisthead = new ArrayList<FileClassify>();
    /**
     * getClassify replaces this list rather than filling it, so each bind needs a new adapter over
     * the new list.
     */
    private List<FileClassify> fileclassifylist = new ArrayList<FileClassify>();
    private WebSyncDataClassifyAdapter webDataClassifyAdapter;
    private int count = 0;
    /**
     * Parent id of the level on screen; it starts at "1" and is replaced by the id the adapter
     * sends with message 0, and both getClassify and the background task read it.
     */
    private String pid = "1";
    private String isFile = "0";
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute; AsyncTask runs those two steps in that order.
     */
    private Boolean isConnect = false;

    private View mProgressContainer;
    private View mContentContainer;

    public static WebSyncFragment getInstance(Bundle bundle) {
        WebSyncFragment wfFragment = new WebSyncFragment();
        wfFragment.setArguments(bundle);
        return wfFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container applies the layout params on the root of
        // data_web_view.
        View view = inflater.inflate(R.layout.data_web_view, null);
        webClassifyView = (MyCusListView) view.findViewById(R.id.web_data_lv);
        
        mProgressContainer = view.findViewById(R.id.progress_container);
        mContentContainer  = view.findViewById(R.id.content_container);
        
        // 上拉刷新
		webClassifyView.setOnRefreshListener(new MyCusListView.OnRefreshListener() {
			// A pull-up release ends in upDateList, which closes the footer again; this path
			// reloads no data.
			public void toRefresh() {
				upDateList();
			}
		});
		
        
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has found webClassifyView, which bindAdapter needs.
        initParam();// 初始化数据和适配器
        initListener();
    }

    /**
     * Order matters: the controllers must exist before getClassify uses one, and the local list is
     * bound before the web sync replaces it.
     */
    private void initParam() {
        webFileController = new WebFileController();
        webClassifyController = new WebClassifyController();
        getClassify();
        bindAdapter();
        updateCloudData(); // 从网上更新所有数据
        Log.v("UUUUU", "updateCloudData");

    }

    // 供外部调用，重新加载分类并刷新页面
    public void resetAllViews() {
        getClassify();
        bindAdapter();
    }

    private void initListener() {
    }

    // 自动从网上下载所有的定义的数据
    public void updateCloudData() {
        // An AsyncTask instance can run only once, so each call builds a new one.
        UpdateDateFromWeb updateDateFromWeb = new UpdateDateFromWeb();
        updateDateFromWeb.execute(new String[0]);
    }

    /**
     * The flag in the "isfirst" preferences defaults to true and the first call writes false, so
     * this returns true once and false afterwards until the preferences are cleared.
     */
    public Boolean isFirstUpdated() {
        SharedPreferences sp = getActivity().getSharedPreferences("isfirst",
                Context.MODE_PRIVATE);
        Boolean isFirst;
        if (sp.getBoolean("isfirstUpdated", true)) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean("isfirstUpdated", false);
            ed.commit();
            isFirst = true;
        } else {
            isFirst = false;
        }
        return isFirst;
    }

    /**
     * 根据当前父类路径取路径里面的子item
     */
    public void getClassify() {
        fileclassifylist = webClassifyController.GetListByParentIdFromLocal(pid);
    }

    // 重新排列list的index，使得未分类显示在第一个
    public List<FileClassify> resetIndex(List<FileClassify> list) {
        // Moves the entry named 未分类 to index 0 and keeps the rest in order: the first element is
        // placed at 0 as a placeholder, every other element is appended, and the placeholder is
        // overwritten by the match. Example: [A, 未分类, B] gives [A], then [A, A], then [未分类, A],
        // then [未分类, A, B]. With several matches the last one wins and the others are dropped; an
        // empty list returns empty.
        List<FileClassify> newList = new ArrayList<FileClassify>();
        int j = 1;
        if (list.size() > 0) {
            newList.add(0, list.get(0));
            for (int i = 0; i < list.size(); i++) {
                if ("未分类".equals(list.get(i).getName())) {
                    newList.set(0, list.get(i));
                } else {
                    newList.add(j, list.get(i));
                    j++;
                }
            }
            // Without 未分类 the first entry held its place twice.
            if (!"未分类".equals(newList.get(0).getName())) {
                newList.remove(0);
            }
            return newList;
        }
        return newList;
    }

    public void bindAdapter() {
        // Each new adapter gets this fragment's handler, so its rows can post messages 0 and 2
        // back here; it is also handed the list view.
        webDataClassifyAdapter = new WebSyncDataClassifyAdapter(getActivity(), fileclassifylist, handler);
        webClassifyView.setAdapter(webDataClassifyAdapter);
        webDataClassifyAdapter.setListView(webClassifyView);
        webDataClassifyAdapter.notifyDataSetChanged();
    }

    protected static final int REF = 1;

    // 处理与页面交互行为的逻辑，主要是分类的进入等功能
    Handler handler = new Handler() {
        // what 0 carries the chosen parent id in obj; the list for that id is loaded from local
        // storage and a new adapter bound, the same steps as bindAdapter. what 2 scrolls back to
        // the top; other codes are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pid = msg.obj.toString();
                    getClassify();
                    count=webClassifyController.CountAll();
                    webDataClassifyAdapter = new WebSyncDataClassifyAdapter(
                            getActivity(), fileclassifylist, handler);
                    webClassifyView.setAdapter(webDataClassifyAdapter);
                    webDataClassifyAdapter.setListView(webClassifyView);
                    webDataClassifyAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    webClassifyView. smoothScrollToPosition(0);
                    break;

            }
        }
    };


    //下载刷新
    public interface  OnWebSyncListener {
        void OnWebSync(Boolean isSuccess);
    }

    // 从云端下载数据并更新显示的数据
    class UpdateDateFromWeb extends AsyncTask<String[], Integer, List<FileClassify>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // false signals that the sync has started. onPostExecute reports true when it
            // finishes. The listener is shared, so another instance's onDetach may have cleared it.
            if (syncListener != null) {
                syncListener.OnWebSync(false);
            }
        }

        @Override
        protected List<FileClassify> doInBackground(String[]... params) {
            // Runs off the main thread: the web update result is kept in isConnect, then one size
            // request is made per local classify, and the growing list is assigned to
            // FileArrayList.aList after each item.
            isConnect = webClassifyController.UpdateClassifyFromWeb();
            ArrayList<Integer> aList = new ArrayList<Integer>();
            List<FileClassify> list = new ArrayList<FileClassify>();
            list = webClassifyController.GetListByParentIdFromLocal(pid);
            for (FileClassify fc :
                    list) {
                aList.add(webFileController.GetFileSizeFromWeb(fc));
                FileArrayList.aList = aList;
                Log.v("alist", "iiiiiiiiiiiiiiiiiiiiii");
            }

            // The result is not used; onPostExecute reloads the list itself through getClassify.
            return null;
        }

        @Override
        protected void onPostExecute(List<FileClassify> result) {
            super.onPostExecute(result);

            webClassifyController = new WebClassifyController();
            // The adapter is rebuilt over the reloaded list, so the refreshed data is shown; not
            // once the screen was left (no activity), as the next attach reads the saved list.
            getClassify();
            if (getActivity() != null) {
                bindAdapter();
            }

            if (syncListener != null) {
                syncListener.OnWebSync(true);
            }

            // isConnect holds what UpdateClassifyFromWeb returned; false shows the network toast
            // after the listener has heard that the sync ended.
            if (!isConnect) {
                Utils.showToast(getActivity(), "网络异常，请使用可用网络连接");

            }


        }

    }






    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity without OnWebSyncListener fails at attach time with IllegalStateException
        // rather than at the first callback.
        if(!(activity instanceof OnWebSyncListener)) {
            throw new IllegalStateException("WebSyncFragment所在的Activity必须实现OnWebSyncListener接口");
        }

        syncListener = (OnWebSyncListener)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        syncListener = null;
    }


    // 给上拉刷新调用的线程
    private void upDateList()
    {
        // The thread only posts REF; MyHandler is bound to the looper of the thread that built the
        // fragment, so onRefreshFinished runs there rather than on the new thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                myHandlers.sendEmptyMessage(REF);
            }
        }).start();
    }


    // 基于Handler的内部类，避免内存泄漏
    class MyHandler extends Handler {
        /**
         * The fragment is fetched through this weak reference each time a message arrives.
         */
        WeakReference<WebSyncFragment> mFragment;

        public MyHandler(WebSyncFragment fragment)
        {
            mFragment = new WeakReference<WebSyncFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            WebSyncFragment webSyncFragment = mFragment.get();
            switch (msg.what)
            {
                case REF:
                    webSyncFragment.webClassifyView.onRefreshFinished();
                    break;
            }
        }
    }
    /**
     * Built during fragment construction, which fixes the looper MyHandler delivers on.
     */
    private MyHandler myHandlers = new MyHandler(WebSyncFragment.this);

}
