package com.gardevik.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Template fragment: onCreateView hands over to getView.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean hasFragmentBar = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getView(inflater, container, savedInstanceState);
    }

    protected abstract View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
