/*
 * Shows a tabbed HtmlTabView built from the tab categories of UiconfigService's current model,
 * inside a full-size RelativeLayout that starts with a DefaultEmptyView placeholder. It observes
 * UiconfigService from onCreate to onDestroy. On each notification it first removes every child
 * fragment the old tabs added and then builds a new HtmlTabView. On resume it logs an Umeng event
 * when EventManager has an entry for its key.
 */
package com.gardevik.kkxz.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gardevik.common.BaseFragment;
import com.gardevik.kkxz.data.EventManager;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.kkxz.view.DefaultEmptyView;
import com.gardevik.kkxz.view.HtmlTabView;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class HomeFragement extends BaseFragment implements Observer {

    ViewGroup contentview;

    public HomeFragement() {
        // Required empty public constructor
    }

    /**
     * The HtmlTabView receives this fragment's child fragment manager, so its tab pages become
     * child fragments here; that is why update clears them before calling this.
     */
    private void updateView() {
        UiconfigModel model = UiconfigService.getInstance().getUiconfigModel();
        if (model != null) {
            contentview.removeAllViews();
            contentview.addView(new HtmlTabView(getContext(), getChildFragmentManager(),
                    model.getTabCategories()));
        }
    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentview = new RelativeLayout(getContext());
        // MATCH_PARENT in both directions lets the container fill its parent, and the placeholder
        // starts centred within it.
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentview.setLayoutParams(llp);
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
            // The old pages leave the child fragment manager (releasing their pooled views), else
            // the new pager finds them by tag and stays empty.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment page : getChildFragmentManager().getFragments()) {
                ft.remove(page);
            }
            // Committed now rather than queued, so the removals are finished before updateView
            // builds the new pager in the same call; the state-loss variant also lets this run
            // after state has been saved.
            ft.commitNowAllowingStateLoss();
            updateView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Failures while looking up or logging the event are ignored.
        try {
            if (EventManager.event.containsKey("首页")) {
                MobclickAgent.onEvent(getActivity(), EventManager.event.get("首页"));
            }
        } catch (Exception ex) {
        }
    }

}
