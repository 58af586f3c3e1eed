/*
 * Builds the reader's toolbar, which is visible only in SETTING mode and slides in from above
 * through setShowable. Its buttons finish the hosting activity, toggle link mode on MuPdfActivity,
 * and switch between portrait and landscape. The search button puts the shared PDFContext into
 * SEARCH mode, which hides this bar.
 */
package com.gardevik.norm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.gardevik.norm.MuPdfActivity;
import com.gardevik.norm.R;
import com.gardevik.norm.ui.PDFContext.PDFMode;

public class PDFReaderToolBar extends PDFView {

	public PDFReaderToolBar(Context context, PDFContext pdfContext) {
		super(context, pdfContext);
		initUi(context);
	}

	private void initUi(Context context) {
		LayoutInflater li = LayoutInflater.from(context);
		View contenview = li.inflate(R.layout.ui_pdftoolbar,this);
		// Assigns a runtime id from PDFUtils, drawn from the range below aapt-generated ids.
		setId(PDFUtils.generateViewId());
		ImageView imgv_back = (ImageView) contenview.findViewById(R.id.back_btn);
		ToggleButton togb_change_orientation = (ToggleButton) contenview.findViewById(R.id.change_screen);
		ToggleButton togb_search = (ToggleButton) contenview.findViewById(R.id.pdf_search);

        final Button linkbtn = (Button) contenview.findViewById(R.id.linkBtn);
        // Starts selected; each tap flips the selection and calls LinkMode on the activity.
        linkbtn.setSelected(true);
        linkbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                linkbtn.setSelected(!linkbtn.isSelected());
                // The cast succeeds only when the view's context is a MuPdfActivity.
                MuPdfActivity ac = (MuPdfActivity)v.getContext();
                if (ac != null)
                    ac.LinkMode();
            }
        });

		imgv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity activity = (Activity) v.getContext();
				if(activity != null) {
					activity.finish();
				}
			}
		});
		
		togb_change_orientation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doChangeScreen();
			}
		});
		
		togb_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPDFContext.setPageMode(PDFMode.SEARCH);				
			}
		});
	}
	
	protected void doChangeScreen() {
		Activity activity = (Activity) getContext();
		if(activity != null) {
			// Landscape requests portrait; any other orientation value requests landscape.
			int orientation = activity.getResources().getConfiguration().orientation;
			if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}


	@Override
	protected void onPageModeChange(PDFMode mode) {
		// Shown only in SETTING; any other mode slides it up out of view.
		setShowable(mode == PDFMode.SETTING, AnimationDirect.DOWN);
	}
}
