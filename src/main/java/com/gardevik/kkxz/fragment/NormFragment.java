/*
 * Shows an HtmlView for the norm category URL of UiconfigService's current model, inside a
 * LinearLayout that starts with a DefaultEmptyView placeholder. It observes UiconfigService from
 * onCreate to onDestroy and rebuilds the page on every notification; unlike its sibling tabs it
 * logs no analytics event.
 */
package com.gardevik.kkxz.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gardevik.common.BaseFragment;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.kkxz.view.DefaultEmptyView;
import com.gardevik.kkxz.view.HtmlView;

import java.util.Observable;
import java.util.Observer;

public class NormFragment extends BaseFragment implements Observer {


    public NormFragment() {
        // Required empty public constructor
    }

    ViewGroup contentView;

    /**
     * A null model leaves the placeholder or the previous page in place. Otherwise the old content
     * is dropped and a new HtmlView is created, so each notification loads the page anew.
     */
    private void updateView() {
        UiconfigModel model = UiconfigService.getInstance().getUiconfigModel();
        if (model != null) {
            contentView.removeAllViews();
            contentView.addView(new HtmlView(getContext(), model.getNormCategoryUrl()));
        }
    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // updateView runs right after the placeholder is added, so a model that already exists
        // replaces it before the view is returned.
        contentView = new LinearLayout(getContext());
        contentView.addView(new DefaultEmptyView(getContext()));
        updateView();
        return contentView;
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
}
