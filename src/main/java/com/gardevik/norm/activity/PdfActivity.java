/*
 * Shows a folder of page files as a swipeable pager next to a page-number list, and lets the user
 * attach text index entries to pages through LableController. onCreate reads the folder path,
 * binds the views, loads the sorted files and saved entries on a background thread, then wires the
 * listeners. The pager and the list share one sorted array, so a position means the same page in
 * both. The shared flag suppressPageSync decides whether a page change also moves the list. The
 * index popup lists saved entries and jumps to their pages, while the indexRl editor creates or
 * updates the entry for the current page.
 */
package com.gardevik.norm.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.gardevik.common.util.Utils;
import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.adapter.IndexAdapter;
import com.gardevik.norm.adapter.PageAdapter;
import com.gardevik.norm.adapter.PdfPaperAdapter;
import com.gardevik.norm.controller.LableController;
import com.gardevik.norm.entity.Lable;
import com.gardevik.norm.view.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PdfActivity extends FragmentActivity
{
    HackyViewPager pdfpPager;

    protected File[] files;

    protected PdfPaperAdapter adapter;

    protected PageAdapter pageAdapter;

    protected IndexAdapter indexAdapter;

    ListView numPage;

    String filePath;

    ToggleButton mShowIndex;

    ToggleButton mAddIndex;

    ToggleButton mShowPostil;

    ToggleButton mAddPostil;

    ImageView mSearch;

    ImageView openM;

    FrameLayout panel;

    RelativeLayout rv3;

    EditText etAddIndex;

    EditText etPostil;

    Button confirm;

    Button cancel;

    Button postilOk;

    Button homePage;

    Button trailerPage;

    /**
     * Set true only by a tap in the page list. While it is true, onPageSelected leaves the list's
     * highlight and scroll alone. A pager touch, every scroll callback, the first and last buttons
     * and the index popup set it false.
     */
    boolean suppressPageSync;

    LableController lableController;

    /**
     * Set only by PostilTouchListener, to the touch-down point inside the panel at the moment the
     * postil editor opens.
     */
    public int x;

    public int y;

    RelativeLayout indexRl;

    RelativeLayout postilRl;

    private View mView;

    /**
     * Created on the first popup show and reused afterwards; null until then.
     */
    private PopupWindow pw;

    /**
     * Written by the loading task and again on every popup show; the popup's item click reads it
     * by position.
     */
    List<Lable> lables;

    ListView indexContainer;

    InputMethodManager imm;

    private static final String TAG = "PdfActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_container);
        NormApplication.addActivity(this);
        // Read before initParam, because its background task builds the folder File from this
        // path.
        filePath = getIntent().getStringExtra("file_path");
        imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run first, as initParam and initListner use the view fields it binds.
        initView();
        initParam();
        initListner();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("PdfActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PdfActivity");
        MobclickAgent.onPause(this);
    }
    /**
     * Binds the view fields from the pdf_container layout that onCreate sets before calling this.
     */
    private void initView()
    {
        numPage = (ListView) findViewById(R.id.page_num);
        pdfpPager = (HackyViewPager) findViewById(R.id.container);
        mShowIndex = (ToggleButton) findViewById(R.id.show_index);
        mAddIndex = (ToggleButton) findViewById(R.id.add_index);
        mShowPostil = (ToggleButton) findViewById(R.id.show_postil);
        mAddPostil = (ToggleButton) findViewById(R.id.add_postil);
        mSearch = (ImageView) findViewById(R.id.search);
        openM = (ImageView) findViewById(R.id.open_m);
        panel=(FrameLayout)findViewById(R.id.panel);
        etAddIndex = (EditText) findViewById(R.id.add_index_et);
        etPostil = (EditText) findViewById(R.id.et_postil);
        indexRl = (RelativeLayout) findViewById(R.id.et_container);
        postilRl = (RelativeLayout) findViewById(R.id.postil_container);
        rv3=(RelativeLayout)findViewById(R.id.rv3);

        confirm = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        postilOk = (Button) findViewById(R.id.postil_ok);
        homePage = (Button) findViewById(R.id.home_page);
        trailerPage = (Button) findViewById(R.id.trailer_page);
    }

    private void initParam()
    {
        lableController = NormApplication.getInstance().getController(LableController.class);
        // All three panels start hidden; the add-index toggle and a panel touch are what open
        // them.
        panel.setVisibility(View.GONE);
        indexRl.setVisibility(View.GONE);
        postilRl.setVisibility(View.GONE);
        // files and lables are filled on a background thread and stay null until it finishes. The
        // adapters are built only afterwards, in onPostExecute on the UI thread, and only for a
        // folder.
        new AsyncTask<String, String, String>()
        {
            @Override
            protected String doInBackground(String... params)
            {
                File f = new File(filePath);
                if (f != null && f.exists())
                {
                    files = f.listFiles();
                    // listFiles gives no order: pages go by file name.
                    if (files != null)
                    {
                        Arrays.sort(files);
                    }
                }
                // Loads the saved entries of type 819 for this folder, the same key
                // showMyPopupWindow reloads with.
                lables = lableController.getLables(819, filePath);
                return null;
            }

            @Override
            protected void onPostExecute(String result)
            {
                // The adapters read files.length, so a missing path leaves them unset.
                if (files == null)
                {
                    return;
                }
                // Both adapters get the same sorted array, so pager position n and list row n show
                // the same file.
                adapter = new PdfPaperAdapter(getSupportFragmentManager(), files, filePath);
                pdfpPager.setAdapter(adapter);

                pageAdapter = new PageAdapter(files,PdfActivity.this,filePath);
                numPage.setAdapter(pageAdapter);
            };
        }.execute("");
    }

    private void initListner()
    {
        openM.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PdfActivity.this.finish();
            }
        });
        pdfpPager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only ACTION_DOWN clears the flag. Returning false lets the pager still handle
                // the touch and swipe.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        suppressPageSync=false;
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        pdfpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position)
            {
                if(!suppressPageSync){
                    // Highlights the row and scrolls the list so the current page sits about four
                    // rows below the top; for example, page 10 selects row 6 as the first visible
                    // row.
                    pageAdapter.setNum(position);
                    pageAdapter.notifyDataSetChanged();
                    numPage.setSelection(position - 4);
                }
                // Changing pages closes the index editor, since its text was loaded for the page
                // it was opened on.
                if (indexRl.getVisibility() == View.VISIBLE)
                {
                    indexRl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                System.out.println("onPageScrolled");
                suppressPageSync=false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                System.out.println("onPageScrollStateChanged");
                suppressPageSync=false;
            }
        });
        numPage.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position,
                                     long id)
             {
                 // Set before setCurrentItem, because the pager's callbacks can run inside that
                 // call; the highlight is then set directly below.
                 suppressPageSync = true;
                 pdfpPager.setCurrentItem(position);
                 pageAdapter.setNum(position);
                 pageAdapter.notifyDataSetChanged();
             }
       });
        mShowIndex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Unchecking the add-index toggle first hides the editor through that toggle's own
                // listener.
                if (isChecked)
                {
                    otherButtonF();
                    showMyPopupWindow(mShowIndex);
                }
                else
                {
                    // pw is null if the popup was never shown.
                    if (pw != null)
                    {
                        pw.dismiss();
                    }
                }

            }
        });
        mAddIndex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // With no pages (none loaded yet, a missing path or an empty folder) the editor
                // stays closed, as there is no page to index.
                if (isChecked && files != null && files.length > 0)
                {
                    indexRl.setVisibility(View.VISIBLE);
                    // Looks up an existing entry by folder path, page file path and type 819. A
                    // found entry fills the editor, otherwise the editor is cleared.
                    Lable lable = lableController.getIndex(filePath,
                            files[pdfpPager.getCurrentItem()].getAbsolutePath(),
                            819);
                    if (lable != null)
                    {
                        etAddIndex.setText(lable.getContent());
                    }
                    else
                    {
                        etAddIndex.setText(null);
                    }
                    // Taking focus fires the focus listener, which shows the keyboard; the cursor
                    // is then moved to the end of the text.
                    etAddIndex.setFocusable(true);
                    etAddIndex.requestFocus();
                    etAddIndex.setSelection(etAddIndex.getText().length());
                }
                else
                {
                    indexRl.setVisibility(View.GONE);
                }

            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Looked up again at save time, so an existing entry is changed in place and
                // handed to insertLable again instead of a second new object being built.
                Lable lable = lableController.getIndex(filePath,
                        files[pdfpPager.getCurrentItem()].getAbsolutePath(),
                        819);
                String content = etAddIndex.getText().toString();
                // Empty text leaves the editor open with a toast and saves nothing.
                if (TextUtils.isEmpty(content))
                {
                    Utils.showToast(NormApplication.mContext, "索引内容不能为空");
                    return;
                }
                else
                {
                    if (lable == null)
                    {
                        // Both the file name and the file path get the folder path. The page
                        // file's absolute path and pager index identify the page, and the popup
                        // later jumps by that index.
                        lable = new Lable();
                        File f = files[pdfpPager.getCurrentItem()];
                        lable.setContent(content);
                        lable.setFileName(filePath);
                        lable.setFilePath(filePath);
                        lable.setLableType(819);
                        lable.setPageNumName(f.getAbsolutePath());
                        lable.setPageNum(pdfpPager.getCurrentItem());
                        lableController.insertLable(lable);
                        // Hiding the editor and unchecking the toggle return to reading;
                        // notifyDataSetChanged lets the page list redraw with the new entry.
                        indexRl.setVisibility(View.GONE);
                        mAddIndex.setChecked(false);
                        pageAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // Sets the same fields as the new-entry branch, overwriting the stored
                        // values with the current page.
                        File f = files[pdfpPager.getCurrentItem()];
                        lable.setContent(content);
                        lable.setFileName(filePath);
                        lable.setFilePath(filePath);
                        lable.setLableType(819);
                        lable.setPageNumName(f.getAbsolutePath());
                        lable.setPageNum(pdfpPager.getCurrentItem());
                        lableController.insertLable(lable);
                        indexRl.setVisibility(View.GONE);
                        mAddIndex.setChecked(false);
                        pageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Hidden directly as well as through the toggle, since unchecking an already
                // unchecked toggle fires no change.
                indexRl.setVisibility(View.GONE);
                mAddIndex.setChecked(false);
            }
        });

       // A touch on the panel opens the postil editor and records the touch point.
       panel.setOnTouchListener(new PostilTouchListener());

       indexRl.setOnTouchListener(new View.OnTouchListener()
       {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Consumes every touch so taps on the open editor don't reach the pager beneath
                // it.
                return true;
            }
       });
        etAddIndex.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // Opens the keyboard as soon as the index field gains focus, and closes it
                    // when focus leaves.
                    imm.showSoftInput(etAddIndex, InputMethodManager.SHOW_FORCED);
                }
                else
                {
                    imm.hideSoftInputFromWindow(etAddIndex.getWindowToken(), 0);
                }
            }
        });
        homePage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // files stays null until loaded, and for a missing path. These jumps clear the
                // flag so the page list follows the pager.
                if (files != null && files.length > 0)
                {
                    suppressPageSync=false;
                    pdfpPager.setCurrentItem(0);
                }
            }
        });
        trailerPage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (files != null && files.length > 0)
                {
                    suppressPageSync=false;
                    pdfpPager.setCurrentItem(files.length - 1);
                }
            }
        });

    }
    @Override
    protected void onDestroy()
    {
        NormApplication.removeActivity(this);
        super.onDestroy();
    }
    @Override
    public void onBackPressed()
    {
        // Back first closes an open index editor; only a second press leaves the screen.
        if (indexRl.getVisibility() == View.VISIBLE)
        {
            indexRl.setVisibility(View.GONE);
            mAddIndex.setChecked(false);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * On touch-down while the postil editor is hidden, it shows the editor and stores the point in
     * x and y. Later touches while it is open leave the point unchanged. It always returns true,
     * so the panel keeps the whole gesture.
     */
    class PostilTouchListener implements View.OnTouchListener
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(postilRl.getVisibility()!=View.VISIBLE){
                        postilRl.setVisibility(View.VISIBLE);
                        x = (int) event.getX();
                        y = (int) event.getY();
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    }
    private void showMyPopupWindow(ToggleButton anchor)
    {
        // Reloaded on each show so entries saved since the last show appear.
        lables = lableController.getLables(819, filePath);
        // The view and its item listener are made once; the listener reads the current lables
        // field, so it follows each reload.
        if (mView == null)
        {
            mView = LayoutInflater.from(this).inflate(
                    R.layout.index_cantainer, null);
            indexContainer = (ListView) mView
                    .findViewById(R.id.index_lv);
            indexContainer.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

              @Override
              public void onItemClick(AdapterView<?> parent, View view,
                              int position, long id)
              {
                  suppressPageSync=false;
                  // Jumps to the stored pager index; the cleared flag lets the page list follow.
                  pdfpPager.setCurrentItem(lables.get(position).getPageNum());
              }

            });
        }
        // A new adapter on each show wraps the freshly loaded list.
        indexAdapter = new IndexAdapter(lables);
        indexContainer.setAdapter(indexAdapter);

        if (pw == null)
        {
            // A focusable popup sized to its content, reused on later shows.
            pw = new PopupWindow(mView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);
            pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pw.setOnDismissListener(new PopupWindow.OnDismissListener()
            {

                @Override
                public void onDismiss()
                {
                    // Any dismissal unchecks the show-index toggle; if it is already unchecked, no
                    // change event fires.
                    mShowIndex.setChecked(false);
                }
            });

        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Placed at the anchor's top, shifted left by 3.7 anchor widths; for example, an anchor at
        // x=900 and 100 wide gives x=530.
        pw.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) (location[0] - anchor
                .getWidth() * 3.7), location[1]);

    }

    /**
     * Unchecking the add-index toggle makes its listener hide the index editor.
     */
    public void otherButtonF(){
        mAddIndex.setChecked(false);
    };

}
