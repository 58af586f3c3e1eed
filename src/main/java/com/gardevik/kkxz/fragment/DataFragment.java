/*
 * Shows one HtmlView for the data URL of UiconfigService's current model, inside a RelativeLayout
 * that starts with a DefaultEmptyView placeholder. The fragment observes UiconfigService from
 * onCreate to onDestroy and rebuilds the page on each notification. On resume it logs an Umeng
 * event when EventManager has an entry for its key.
 */
package com.gardevik.kkxz.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gardevik.common.BaseFragment;
import com.gardevik.kkxz.data.EventManager;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.kkxz.view.DefaultEmptyView;
import com.gardevik.kkxz.view.HtmlView;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class DataFragment extends BaseFragment implements Observer {

    ViewGroup contentview;


    /**
     * With a null model nothing changes, so the placeholder or the previous page stays; otherwise
     * all children are dropped and a new HtmlView loads the page again.
     */
    private void updateView() {
        UiconfigModel model = UiconfigService.getInstance().getUiconfigModel();
        if (model != null) {
            contentview.removeAllViews();
            contentview.addView(new HtmlView(getContext(), model.getDataUrl()));
        }
    }
    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentview = new RelativeLayout(getContext());
        contentview.addView(new DefaultEmptyView(getContext()));
        updateView();
        return contentview;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiconfigService.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UiconfigService.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof UiconfigService) {
            updateView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the lookup or the analytics call is swallowed so resuming never fails
        // on it.
        try {
            if (EventManager.event.containsKey("资料")) {
                MobclickAgent.onEvent(getActivity(), EventManager.event.get("资料"));
            }
        } catch (Exception ex) {
        }
    }

}
