/*
 * Plays slide animations on a view from anim resources. Each public method passes one resource ID
 * to playAnimation, which loads it with AnimationUtils and starts it on the view at once. The
 * motion and timing of each slide come from the resource, not from this class.
 */
package com.gardevik.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gardevik.norm.R;

/**
 * 滑动动画
 * 
 */
public class SlideAnimationUtil {

   /**
    * 左入动画
    * @param context
    */
    public static void slideInFromLeft(Context context,View view) {
        playAnimation(context,view, R.anim.slide_from_left);
    }
    
    /**
     * 左出动画
     * @param context
     */
    public static void slideOutToLeft(Context context,View view) {
        playAnimation(context, view,R.anim.slide_to_left);
    }
    
    /**
     * 右入动画
     * @param context
     */
    public static void slideInFromRight(Context context ,View view) {
        playAnimation(context, view,R.anim.slide_from_right);
    }
    
    /**
     * 右出动画
     * @param context
     */
    public static void slideOutToRight(Context context,View view) {
        playAnimation(context, view,R.anim.slide_to_right);
    }
    

    /**
     * 播放动画
     * @param context
     * @param id
     */
   private static  void playAnimation(Context context,View view, int id) {
       // The animation is loaded again on each call, so separate calls never share an Animation
       // instance.
       Animation slideInAnimation = AnimationUtils.loadAnimation(context, id);
       // startAnimation replaces any animation already running on the view.
       view.startAnimation(slideInAnimation);
        
    }
   
   

}
