/*
 * Shows one HtmlView for the topic URL of UiconfigService's current model, inside a LinearLayout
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
import android.widget.LinearLayout;

import com.gardevik.common.BaseFragment;
import com.gardevik.kkxz.data.EventManager;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.kkxz.view.DefaultEmptyView;
import com.gardevik.kkxz.view.HtmlView;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class TopicFragment extends BaseFragment implements Observer {


    ViewGroup contentview;
    /**
     * With a null model nothing changes and the placeholder stays; otherwise all children are
     * dropped and a new HtmlView loads the topic page again.
     */
    private void updateView() {
        UiconfigModel model = UiconfigService.getInstance().getUiconfigModel();
        if (model != null) {
            contentview.removeAllViews();
            contentview.addView(new HtmlView(getContext(), model.getTopicUrl()));
        }
    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentview = new LinearLayout(getContext());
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
        // The notification argument is ignored; the current model is always reread inside
        // updateView.
        if (observable instanceof UiconfigService) {
            updateView();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Exceptions from the event lookup or the analytics call are swallowed so resuming is not
        // affected.
        try {
            if (EventManager.event.containsKey("专题")) {
                MobclickAgent.onEvent(getActivity(), EventManager.event.get("专题"));
            }
        } catch (Exception ex) {
        }
    }

}
