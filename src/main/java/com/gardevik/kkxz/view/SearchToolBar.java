/*
 * Toolbar that inflates a search layout holding a left icon button, a search EditText and a right
 * text button, and forwards their events to optional external listeners. All constructors chain to
 * the three-argument one, which runs initView before initListener because the click listeners
 * attach to views that initView looks up. The keyboard's done or send action, or an Enter key
 * press, calls EnterActionCallBack.clickEnter. The getters and setters read and write the
 * EditText's text and hint directly.
 */
package com.gardevik.kkxz.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.norm.R;

import java.util.List;

public class SearchToolBar extends Toolbar{
    private View mChildView;

    private List<String> currentList = null;

    private ImageView toolbar_leftButton;
    private EnterActionCallBack mEnterActionCallBack;


    private EditText toolbar_searchview;
    private String title;

    private Drawable left_button_icon;

    private String right_button_text;

    public interface EnterActionCallBack{
        void clickEnter();
    }

    private TextView toolbar_title;
    private TextView toolbar_rightButton;

    private OnLeftButtonClickListener onLeftButtonClickListener;//提供给外部Activity调用的左上角图标点击事件监听器

    /**
     * Valid only after construction, since the button is looked up in initView.
     */
    public void setLeftButtonIconDrawable(Drawable drawable){
        toolbar_leftButton.setImageDrawable(drawable);
    }

    private OnRightButtonClickListener onRightButtonClickListener;//提供给外部Activity调用的右边文字点击事件监听器

    public SearchToolBar(Context context){
        // Chains with null attributes and default style 0.
        this(context,null);
    }

    public SearchToolBar(Context context,@Nullable AttributeSet attrs){
        this(context,attrs,0);
    }


    public SearchToolBar(Context context,@Nullable AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        initView();
        initListener();
    }

    public void setEnterActionCallBack(EnterActionCallBack back){
        this.mEnterActionCallBack = back;
    }

    /**
     * Requires initView to have found both buttons; clicks are ignored while no listener is set.
     */
    private void initListener(){
        toolbar_leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onLeftButtonClickListener != null){
                    onLeftButtonClickListener.onClick();
                }
            }
        });

        toolbar_rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRightButtonClickListener != null){
                    onRightButtonClickListener.onClick();
                }
            }
        });
    }

    private void initView(){

        // The guard limits inflation to one run per instance.
        if(mChildView == null) {
            // With a null root, the layout's own root layout parameters are not applied; addView
            // below attaches it with the Toolbar's default child params.
            mChildView = View.inflate(getContext(), R.layout.search_navi_layout,null);

            toolbar_searchview = (EditText) mChildView.findViewById(R.id.toolbar_searchview);
            toolbar_leftButton = (ImageView)mChildView.findViewById(R.id.toolbar_leftButton);
            toolbar_rightButton = (TextView)mChildView.findViewById(R.id.toolbar_rightButton);
            // Shows a Done key on the soft keyboard, which the listener below treats like Enter.
            toolbar_searchview.setImeOptions(EditorInfo.IME_ACTION_DONE);
            toolbar_searchview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // && binds tighter than ||, so SEND and DONE match with any event, while the
                    // key branch needs a non-null Enter event in ACTION_DOWN; one hardware press
                    // therefore fires once, not again on key up.
                    if (actionId == EditorInfo.IME_ACTION_SEND ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            event != null &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                            event.getAction() == KeyEvent.ACTION_DOWN) {

                        if (mEnterActionCallBack != null) {
                            mEnterActionCallBack.clickEnter();
                        }

                        handled = true;
                    }
                    // Returning true consumes the action, so the keyboard's default handling for
                    // it is skipped.
                    return handled;
                }
            });
            addView(mChildView);

            if(left_button_icon != null){
                toolbar_leftButton.setImageDrawable(left_button_icon);
            }

            if(right_button_text != null){
                toolbar_rightButton.setText(right_button_text);
            }
        }
    }


    public String getSearchHintText() {
        // Requires a hint to be set; getHint() returns null otherwise and toString() would throw.
        return toolbar_searchview.getHint().toString();
    }

    public String getSearchText() {
        return toolbar_searchview.getText().toString();
    }
    public void setSearchHintText(String hint) {
        toolbar_searchview.setHint(hint);
    }
    public void setSearchText(String text) {
        toolbar_searchview.setText(text);
    }

    public void setToolbar_rightButtonText(String text){
        toolbar_rightButton.setText(text);
    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener onLeftButtonClickListener) {
        this.onLeftButtonClickListener = onLeftButtonClickListener;
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener onRightButtonClickListener) {
        this.onRightButtonClickListener = onRightButtonClickListener;
    }

    public interface OnLeftButtonClickListener {
        public void onClick();
    }

    public interface OnRightButtonClickListener {
        public void onClick();
    }
}
