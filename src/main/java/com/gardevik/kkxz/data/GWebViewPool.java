/*
 * Shares a small pool of HtmlView web views among several URLs, handing each caller a full-size
 * LinearLayout that receives a view either at once or later. bind uses an idle view already on the
 * URL, else an idle view reloaded with it, else a new one while the pool is under mMaxLimit; with
 * none available, the layout is parked in an insertion-ordered wait queue. release detaches a
 * bound layout and its view, then handleWaitedQueue gives the freed view to the oldest waiting
 * URL. A view counts as idle when it has no parent, so the pool reads its state from the view tree
 * itself.
 */
package com.gardevik.kkxz.data;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gardevik.kkxz.view.HtmlView;
import com.gardevik.kkxz.view.HtmlViewGestureListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class GWebViewPool {

    /**
     * Default cap on pooled views, copied into mMaxLimit; getFreeView creates new views only while
     * the pool is smaller than that.
     */
    private static final int MAX_LIMIT = 3;
    private LinkedList<HtmlView> mPools = new LinkedList<HtmlView>();

    //等待队列
    private LinkedHashMap<String,LinearLayout> mWaitQueue = new LinkedHashMap<String,LinearLayout>();
    //已经绑定队列
    private LinkedHashMap<String,LinearLayout> mbindedQueue = new LinkedHashMap<String,LinearLayout>();

    private Context mContext;

    private boolean isSupportGesture = false;
    private boolean isSupportPullToRefresh = false;

    private HtmlView.IHtmlViewPageListener mPageListener ;

    public int mMaxLimit = MAX_LIMIT;

    public GWebViewPool(Context context){
        this.mContext = context;
    }

    /**
     * Oldest waiting entry, since LinkedHashMap iterates in insertion order; null when nothing
     * waits.
     */
    private Map.Entry<String,LinearLayout> WaitQueueFirst(){
        Iterator<Map.Entry<String,LinearLayout>> iter = mWaitQueue.entrySet().iterator();
        if(iter.hasNext()){
            return iter.next();
        }
        return null;
    }

    /**
     * 获取URL的WEBVIEW，没有可用的则返回null
     */
    private HtmlView getFreeView(String url){

        HtmlView targetView = null;

        //从未绑定列表中取
        for(HtmlView view:mPools){
            if(view.getUrl().equals(url) && view.getParent() == null){
                targetView = view;
                break;
            }
        }

        //如果没有URL相关的
        if(targetView == null){
            // Pool full: take the first idle view and load about:blank before the new URL so the
            // old page is cleared; if every pooled view is attached, the result stays null.
            if(mPools.size()>=mMaxLimit){
                //如果有未绑定的,则继续使用.
                for(HtmlView view:mPools){
                    if(view.getParent() == null){
                        view.load("about:blank");
                        load(view,url);
                        targetView = view;
                        break;
                    }
                }
            }else{
                // Under the cap a new view is created, given the current pull-to-refresh and
                // page-listener settings, and pooled; views created earlier keep the settings they
                // got.
                final HtmlView view = new HtmlView(mContext,url);
                view.setRefreshable(isSupportPullToRefresh);
                load(view,url);
                if(mPageListener != null){
                    view.setOnPageLoadListener(mPageListener);
                }
                mPools.add(view);
                targetView = view;
            }
        }

        return targetView;
    }

    //释放WebView,并且回调出正在等待的WebView
    private void handleWaitedQueue(){
        Map.Entry<String,LinearLayout> firstEntry = WaitQueueFirst();
        // Nothing happens while the oldest waiting URL is still bound; it keeps its place until
        // that binding is released.
        if(firstEntry != null && !mbindedQueue.containsKey(firstEntry.getKey())){
            String targetUrl = firstEntry.getKey();
            LinearLayout baseLayout = firstEntry.getValue();

            HtmlView targetWebView = getFreeView(targetUrl);
            if(targetWebView == null){
                //尝试释放所有已经分配出去的资源
                releaseAll();
                int count = mWaitQueue.size();
                int limit = mMaxLimit <= count ?mMaxLimit:count;
                for(int i = 0;i<limit;i++){
                    handleWaitedQueue();
                }
            }else{
                baseLayout.addView(targetWebView);
                mWaitQueue.remove(targetUrl);
                mbindedQueue.put(targetUrl,baseLayout);
            }
        }
    }

    private void releaseByUrl(String url){
        LinearLayout baseLayout = mbindedQueue.get(url);
        // The layout is removed from the caller's container as well as emptied; callers must make
        // sure url is bound, as release checks before calling.
        ViewGroup parent = (ViewGroup)baseLayout.getParent();
        if(parent !=null){
            parent.removeView(baseLayout);
        }
        baseLayout.removeAllViews();
        mbindedQueue.remove(url);
    }

    /**
     * 获取之前创建的需要复用的一个窗口
     */
    public HtmlView UniqueView(){
        // Returns the first pooled view, or else a blank view that is not added to the pool, so
        // pool-wide calls such as reload and invokeJs do not reach it.
        if(mPools.size()>0){
            return mPools.getFirst();
        }else{
            return new HtmlView(mContext,"about:blank");
        }
    }


    public LinearLayout bind(String url){
        // A URL still bound waits, as when no view is free, until its binding is released.
        HtmlView targetWebView = mbindedQueue.containsKey(url) ? null : getFreeView(url);
        LinearLayout baseLayout = null;
        if(targetWebView == null){
            // A URL already waiting keeps its one layout, so repeated binds return the same object
            // instead of queueing it twice.
            if(mWaitQueue.containsKey(url)){
                baseLayout = mWaitQueue.get(url);
            }else{
                baseLayout = new LinearLayout(mContext);
                baseLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mWaitQueue.put(url,baseLayout);
            }
        }else{
            baseLayout = new LinearLayout(mContext);
            baseLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mbindedQueue.put(url, baseLayout);
            baseLayout.addView(targetWebView);
        }
        return baseLayout;
    }

    /**
     * Drops every binding, then destroys each pooled view; the pool list is left holding the
     * destroyed views.
     */
    public void destory(){
        releaseAll();
        for(HtmlView view:mPools){
            view.destroy();
        }
    }

    /**
     * Sends the script to every pooled view, attached or idle.
     */
    public void invokeJs(String js){
        for(HtmlView view:mPools){
            view.invokeJs(js);
        }
    }

    public void load(HtmlView webView,String url){
        webView.load(url);
    }

    /**
     * 释放url所绑定的baseLayout，然后处理等待队列中的第一个
     * @param url
     */
    public void release(String url){
        // Unknown URLs are ignored, including ones that are only in the wait queue.
        if(mbindedQueue.containsKey(url)){
            releaseByUrl(url);
            handleWaitedQueue();
        }
    }

    public void releaseAll(){
        // Unlike release, this does not serve the wait queue; the freed views stay idle until the
        // next bind or release.
        Set<Map.Entry<String, LinearLayout>> entrys = mbindedQueue.entrySet();
        for(Map.Entry<String,LinearLayout> entry: entrys){
            LinearLayout baseLayout = entry.getValue();
            ViewGroup parent = (ViewGroup)baseLayout.getParent();
            if(parent !=null){
                parent.removeView(baseLayout);
            }
            baseLayout.removeAllViews();
        }
        mbindedQueue.clear();
    }

    public void reload(){
        for(HtmlView view:mPools){
            view.reload();
        }
    }

    public void setGestureCallback(final HtmlViewGestureListener.IHtmlViewGestureCallback callback) {
        for (HtmlView view : mPools) {
            view.setGestureCallback(callback);
        }
    }

    /**
     * Takes effect on the next getFreeView call.
     */
    public void setMaxLimit(int max){
        this.mMaxLimit = max;
    }

    public void setPageLoadingListenr(HtmlView.IHtmlViewPageListener listenr){
        this.mPageListener = listenr;
    }

    public void setSupportGestureDetector(boolean support) {
        isSupportGesture = support;
    }

    public void setSupportPullToRefresh(boolean support){
        isSupportPullToRefresh = support;
    }
}
