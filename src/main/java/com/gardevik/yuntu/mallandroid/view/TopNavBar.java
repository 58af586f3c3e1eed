/*
 * A Toolbar that inflates its own layout with back, title, search, back-to-old, local norm and
 * menu controls, and wires each one to navigation. All listeners are set in initViews, called from
 * the three-argument constructor that the other two delegate to, so every field is set before any
 * setter below runs. The back and local norm handlers cast the context to Activity, so the bar
 * must be hosted in an Activity. Visibility setters let each screen hide controls, while the
 * app-wide back-to-old flag from NormApplication can override that button.
 */
package com.gardevik.yuntu.mallandroid.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.main.MainActivity;
import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.activity.SearchActivity;
import com.gardevik.yuntu.mallandroid.data.norm.LocalNormManager;

public class TopNavBar extends Toolbar {
    private Context context;
    private ImageView backButton;
    private LinearLayout backButtonContainer;
    private TextView titleView;
    private ImageView searchButton;
    private TextView backToOldButton;
    private TextView localNormButton;
    private LocalNormManager normManager = LocalNormManager.getInstance();
    private float density;

    public TopNavBar(Context context) {
        this(context, null);
    }

    public TopNavBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        this.initViews();
    }


    private void initViews() {
        // Inflating with this as the root attaches the layout's views directly inside the Toolbar,
        // which is why findViewById on this finds them.
        LayoutInflater.from(this.context).inflate(R.layout.top_navbar_store, this);
        this.backButton = (ImageView) this.findViewById(R.id.back_btn);
        this.backButtonContainer = (LinearLayout) this.findViewById(R.id.back_btn_container);
        this.backButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        this.titleView = (TextView) this.findViewById(R.id.top_title);
        this.searchButton = (ImageView) this.findViewById(R.id.search_btn);
        this.searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(context);
            }
        });
        this.backToOldButton = (TextView) findViewById(R.id.back_to_old);
        this.backToOldButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            }
        });
        // The app-level flag hides the button at creation; setBackToOldVisible applies the same
        // check later.
        if(!NormApplication.getInstance().isBackToOldEnabled()){
            this.backToOldButton.setVisibility(View.GONE);
        }
        localNormButton = (TextView) this.findViewById(R.id.local_norm);
        localNormButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local mode is switched on before the check, so it stays on whether the norms
                // open or the download screen starts.
                normManager.setLocalMode(true);
                // open the local norms if there are any, otherwise go to the download page
                if (normManager.hasLocalNorms((Activity)context)) {
                    normManager.openLocalNorms((Activity)context);
                } else {
                    DownloadFilesActivity.actionStart(context);
                }
            }
        });

        final ImageView menuButton = (ImageView) findViewById(R.id.btnMenu);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so it registers its WeChat handle again each
                // time.
                ShareMenuWindow menu = new ShareMenuWindow(context);
                int xoffInpixel = dpToPx(86);
                int yoffInpixel = dpToPx(12);
                // Negative offsets move the 120dp-wide popup left by 86dp and up by 12dp from the
                // button's bottom-left corner. At density 2.0 that is -172 and -24 pixels.
                int xoff = (-1) * xoffInpixel;
                int yoff = (-1) * yoffInpixel;
                menu.showAsDropDown(menuButton, xoff, yoff);
            }
        });
    }

    public int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public void hideBackButton() {
        backButtonContainer.setVisibility(View.GONE);
    }

    public void setBackToOldVisible(boolean bVisible){
        // When the app-level flag is off, the button stays gone whatever bVisible says.
        if(NormApplication.getInstance().isBackToOldEnabled()) {
            backToOldButton.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        } else{
            backToOldButton.setVisibility(View.GONE);
        }
    }

    public void setLocalNormVisible(boolean bVisible){
        localNormButton.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    public void setSearchVisible(boolean bVisible) {
        searchButton.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * This String overload writes to the layout's titleView. A CharSequence argument that isn't a
     * String still resolves to Toolbar's own setTitle.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

}
