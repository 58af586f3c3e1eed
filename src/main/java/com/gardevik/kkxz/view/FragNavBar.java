/*
 * A toolbar that inflates its own layout with a search text and two right-hand buttons, rotates
 * hot search words through the search text, and shows a user avatar fetched over HTTP.
 * Construction inflates the views, wires clicks to caller listeners, then registers a
 * SearchService callback and requests hot words. When words arrive, setTimerWords schedules a
 * timer that posts message 1 to mHandler, which shows the word at wordIndex and advances it in a
 * circle. updateUserIcon picks which right button is visible and, for a loaded user, downloads the
 * avatar on a worker thread and posts the bitmap to handle. cancleTimer stops the rotation for
 * good, since a cancelled Timer rejects new tasks.
 */
package com.gardevik.kkxz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.service.search.SearchService;
import com.gardevik.norm.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragNavBar extends Toolbar {

    private View mChildView;
    private CircleImageView toolbar_rightBtn1;
    private ImageView toolbar_rightBtn2;
    private TextView searchText;
    private OnRightButtonClickListener onRightButtonClickListener;
    private OnSearchViewClickListener onSearchViewClickListener;
    private List<String> hotWords;
    private String iconurl;
    /**
     * -1 means no word has been shown yet; otherwise it is the index of the next word to display,
     * not the one on screen.
     */
    private int wordIndex = -1;
    /**
     * A java.util.Timer runs its tasks on its own background thread, which is why the task only
     * sends a message instead of touching views.
     */
    public Timer mTimer = new Timer();

    public FragNavBar(Context context) {
        this(context, null);
    }

    public FragNavBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragNavBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
        loadData();
    }

    private void initListener() {
        searchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchViewClickListener != null) {
                    onSearchViewClickListener.onClick();
                }
            }
        });
        toolbar_rightBtn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightButtonClickListener != null) {
                    onRightButtonClickListener.onClick();
                }
            }
        });
        toolbar_rightBtn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightButtonClickListener != null) {
                    onRightButtonClickListener.onClick();
                }
            }
        });
    }

    private void initView() {
        // The null check keeps the layout from being inflated and added twice.
        if (mChildView == null) {
            mChildView = View.inflate(getContext(), R.layout.frag_navi_layout, null);
            toolbar_rightBtn1 = (CircleImageView) mChildView.findViewById(R.id.Frabar_RightButton1);
            toolbar_rightBtn2 = (ImageView) mChildView.findViewById(R.id.Frabar_RightButton2);
            searchText = (TextView) mChildView.findViewById(R.id.Frabar_Searchview);
            addView(mChildView);
        }
    }

    /**
     * After this, any call to setTimerWords throws IllegalStateException, because a cancelled
     * Timer cannot schedule again.
     */
    public void cancleTimer() {
        mTimer.cancel();
    }

    /**
     * The handler advances the index right after showing a word, so the word on screen sits one
     * behind; for [a, b, c] after c is shown the index wraps to 0, and this returns c.
     */
    public String getCurrentHotWord() {
        if (hotWords == null || hotWords.size() == 0) {
            return "";
        }
        if (wordIndex == -1) {
            return "";
        }
        if (wordIndex == 0) {
            return hotWords.get(hotWords.size() - 1);
        }
        return hotWords.get(wordIndex - 1);
    }

    /**
     * Blocking network read, so it must run off the main thread; any exception is printed and null
     * is returned, as it is when the stream does not decode to an image. Only a 6 s connect
     * timeout is set.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;

    }

    public void loadData() {
        // The callback is registered on the shared SearchService before the request, so the result
        // of getHotWordsList is delivered to this bar.
        SearchService.getIns().setISearchService(new SearchService.ISearchService() {

            @Override
            public void getHotWord(List<String> hotWordsList) {
                if (hotWordsList != null && hotWordsList.size() > 0) {
                    setTimerWords(hotWordsList);
                } else {
                    // With no words, a fixed prompt is shown and no timer is started.
                    searchText.setText("搜你感兴趣的资料与资讯");
                }
            }
        });
        SearchService.getIns().getHotWordsList();
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener onRightButtonClickListener) {
        this.onRightButtonClickListener = onRightButtonClickListener;
    }

    public void setOnSearchViewClickListener(OnSearchViewClickListener onSearchViewClickListener) {
        this.onSearchViewClickListener = onSearchViewClickListener;
    }

    public void setTimerWords(List<String> list) {
        hotWords = list;
        if (hotWords == null || hotWords.size() == 0) {
            return;
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // First word after 3000 ms, then a new one every 5000 ms.
        mTimer.schedule(task, 3000, 5000);
    }

    /**
     * Both handlers are created with the no-argument constructor and bind to the looper of the
     * thread that builds this view, so their view updates run there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Trace for [a, b]: the first tick turns -1 into 0, shows a and moves to 1;
                    // the next shows b and wraps back to 0.
                    if (wordIndex == -1) {
                        wordIndex = 0;
                    }
                    searchText.setText(" 点我搜 " + hotWords.get(wordIndex));
                    if (wordIndex == hotWords.size() - 1) {
                        wordIndex = 0;
                    } else {
                        wordIndex++;
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Message 0 carries the downloaded bitmap; a null bitmap from a failed download clears the
     * image.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    toolbar_rightBtn1.setImageBitmap(bitmap);// 显示图片
                    break;
            }
        }
    };

    /**
     * Each call starts a new thread that reads the current iconurl.
     */
    public void setUserIconImg() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bm = getURLimage(iconurl);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bm;
                handle.sendMessage(msg);// 发送消息
            }
        }).start();
    }

    /**
     * A null user is ignored. A loaded user sees the avatar button, with the other button made
     * INVISIBLE. Otherwise the avatar is set GONE. The icon URL is taken from the third entry of
     * the UserChange icon list.
     */
    public void updateUserIcon(UserModel userModel) {

        if (userModel == null) {
            return;
        }
        if (userModel.isloaded()) {
            toolbar_rightBtn2.setVisibility(INVISIBLE);
            toolbar_rightBtn1.setVisibility(VISIBLE);

            String[] avatarList = UserChange.getInstance().getIconList();
            if (avatarList != null) {
                iconurl = avatarList[2];
                setUserIconImg();
            }
        } else {
            toolbar_rightBtn2.setVisibility(VISIBLE);
            toolbar_rightBtn1.setVisibility(GONE);
        }
    }

    public interface OnSearchViewClickListener {
        void onClick();
    }

    public interface OnRightButtonClickListener {
        void onClick();
    }
}
