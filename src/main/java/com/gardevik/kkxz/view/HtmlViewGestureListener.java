/*
 * Turns GestureDetector events into three callbacks for HtmlView: a single tap and horizontal
 * flings to the left or right. HtmlView installs the callback with setGestureCallback and feeds
 * its WebView's touch events here; onFling always returns false.
 */
package com.gardevik.kkxz.view;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class HtmlViewGestureListener extends GestureDetector.SimpleOnGestureListener {



    public interface IHtmlViewGestureCallback {
        void onSingleClick();
        void onFlingLeft();
        void onFlingRight();
    }
    IHtmlViewGestureCallback mCallback;

    private int distance = 100;
    private int velocity = 200;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Logs the vertical distance of every fling at error level.
        Log.e("onFling", String.valueOf(Math.abs(e1.getY() - e2.getY())));

        //当纵向位移比较小时认为是横向滑动
        if(Math.abs(e1.getY()-e2.getY())>=100)
        {
            return false;
        }

        // Left fling: start X minus end X above 100 px with horizontal speed above 200 px/s, e.g.
        // x from 400 to 250 gives 150 and qualifies.
        if ((e1.getX() - e2.getX()) > distance
            && Math.abs(velocityX) > velocity) {
            // 属于左滑
            if (mCallback != null){
                mCallback.onFlingLeft();
            }
        }
        if ((e2.getX() - e1.getX()) > distance
                && Math.abs(velocityX) > velocity) {
            // 属于右滑
            if (mCallback != null){
                mCallback.onFlingRight();
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        if(mCallback != null){
            mCallback.onSingleClick();
        }

        // The superclass returns false, so the tap is not consumed.
        return super.onSingleTapUp(e);
    }

    public void setGestureCallback(IHtmlViewGestureCallback callback){
        mCallback = callback;
    }
}
