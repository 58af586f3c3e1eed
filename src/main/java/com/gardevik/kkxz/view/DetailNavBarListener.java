/*
 * Navigation-bar click callbacks with empty defaults, so subclasses override only the actions they
 * handle.
 */
package com.gardevik.kkxz.view;

public abstract class DetailNavBarListener {
    public void gotoBack(){

    }

    public void gotoSearch(){

    }

    public void gotoShare(){

    }

    public void gotoHelp(){

    }

    public void gotoUsercenter(){

    }
}
