package com.gardevik.yuntu.mallandroid.common;

import android.support.v4.app.Fragment;

/**
 * 云商城Fragment的基类
 */
public class BaseFragment extends Fragment {
}
