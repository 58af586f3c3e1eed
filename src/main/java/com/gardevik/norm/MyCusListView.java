/*
 * A ListView with an inflated footer that a pull-up gesture drives through four states, asking a
 * listener to load more data. init measures the footer and hides it with negative padding.
 * onScroll and onScrollStateChanged decide whether the list rests at its last row, and
 * onTouchEvent acts on gestures only while that flag is set. During a move, the upward drag
 * divided by RATIO sets the footer padding and switches between the pull and release states.
 * Lifting in the release state enters REFRESHING and calls the listener; the host must call
 * onRefreshFinished to leave REFRESHING.
 */
package com.gardevik.norm;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 *
 * 此类描述的是：定义listview的自定义上拉刷新;
 *
 */

public class MyCusListView extends ListView implements AbsListView.OnScrollListener {
	// 记录TAG
	private static final String TAG = "MyCusListView===>";

	// 静态常量状态
	private static final int DONE = 1;
	/**
	 * Distinct codes compared only for equality in onTouchEvent and changefooterView, so their
	 * numeric order carries no meaning.
	 */
	private static final int REFRESHING = 4;
	private static final int PULL_TO_REFRESH = 3;
	private static final int RELEASE_TO_REFRESH = 2;

	// 速度
	private static final int RATIO = 3;

	/**
	 * Inflated in init; the gesture grows and shrinks it by changing its padding rather than its
	 * layout height.
	 */
	private LinearLayout footerView;
	private ImageView imgRefreshArrow;
	private Animation pullAnim;
	private Animation reserveAnim;
	private ProgressBar pbRefreshRound;
	private TextView txtHeadTip, txtLastRefresh;
	/**
	 * Measured once in init before the footer is attached, then used both as the hidden offset and
	 * as the base of the 1.5x release threshold.
	 */
	private int headContentWidth, headContentHeight; // 头部界面宽度和高度

	/**
	 * Set while a gesture is tracked; startY holds the Y where tracking began, so startY - curY is
	 * the upward drag in pixels.
	 */
	private boolean isRecored = false;
	private boolean isBack = false;
	private int startY;

	// 刷新状态
	private int refreshState;

	// 刷新接口
	private OnRefreshListener refreshListener;

	// listview的第一个条目的位置0
	private int firstItemIndex;

	// 判断是否是最后的底部
	private boolean is_lastItem = false;

	// 判断加载数据是否加载结束;
	private boolean is_end = false;

	public MyCusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init runs after super, so addFooterView and setOnScrollListener act on a fully built
		// ListView.
		init(context);
	}

	// 初始化底部刷新视图并测量其宽高
	private void init(Context context) {
		Log.i(TAG, "init()...");
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.head_cus_listview, null);

		pbRefreshRound = (ProgressBar) footerView
				.findViewById(R.id.pbRefreshRound);
		txtHeadTip = (TextView) footerView.findViewById(R.id.txtHeadTip);
		txtLastRefresh = (TextView) footerView.findViewById(R.id.txtLastRefresh);

		// The footer has no parent yet, so it is measured by hand; without this the measured width
		// and height below would read 0.
		measureView(footerView);


		headContentWidth = footerView.getMeasuredWidth();
		headContentHeight = footerView.getMeasuredHeight();
		Log.i(TAG, "footerView宽:[" + headContentWidth + "],高:[" + headContentHeight
				+ "]");

		// A negative bottom padding equal to its own height collapses the footer out of sight
		// until a pull starts.
		footerView.setPadding(0, 0, 0, -headContentHeight);
		footerView.invalidate();

		// Added as a non-selectable footer with no data object; the list becomes its own scroll
		// listener so onScroll can keep is_end current.
		addFooterView(footerView, null, false);
		setOnScrollListener(this);

		refreshState = DONE;

	}

	private void measureView(View child) {
		Log.i(TAG, "measureView()...");
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		// A zero parent spec is UNSPECIFIED, so the width follows the content unless the params
		// give a fixed width.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

		int lpHeight = p.height;

		int childHeightSpec;
		// A positive fixed height is used exactly; WRAP_CONTENT and MATCH_PARENT are negative
		// constants, so they fall through and the footer takes its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Tracking starts from a down event only when the list rests at its last row and
			// firstItemIndex is 0.
			if (is_lastItem) {
				if (firstItemIndex == 0) {
					isRecored = true;
					startY = (int) ev.getY();
					Log.i(TAG, "从首次触摸点就开始记录...");
				} else {
					Log.i(TAG, "首次触摸时firstItemIndex不为0,不执行上拉刷新");
				}

				Log.i(TAG, "记录状态isRecored:" + isRecored);
			}
			break;

		case MotionEvent.ACTION_UP:
			if( is_lastItem){
				isRecored = false;
				Log.i(TAG, "停止记录...,isRecored:" + isRecored);

				// Lifting below the threshold cancels; lifting past it starts the refresh and
				// notifies the listener; lifting while refreshing shows the whole footer at zero
				// padding.
				if (refreshState == PULL_TO_REFRESH) {
					refreshState = DONE;
					changefooterView();
					Log.i(TAG, "PULL_TO_REFRESH状态松手,回到原始状态");
				} else if (refreshState == RELEASE_TO_REFRESH) {
					refreshState = REFRESHING;
					changefooterView();
					onRefreshing();
					Log.i(TAG, "RELEASE_TO_REFRESH状态松手,进入REFRESHING状态");
				} else if (refreshState == REFRESHING) {
					if (firstItemIndex == 0) {
						// setPadding用来设置first的空白的长度，底部已经没条目了，所以只看的到last
						footerView.setPadding(0, 0, 0, 0);
						Log.i(TAG, "REFRESHING状态松手,保持该状态,footerView仍在底部");
					} else {
						// 这个正常的滑动事件
						Log.i(TAG, "REFRESHING状态松手,保持该状态,footerView被推出底部");
					}
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if(	is_lastItem ){
				int curY = (int) ev.getY();

				// A move that arrives without a recorded down, such as when the list reached its
				// end mid-gesture, starts tracking from the current point.
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					Log.i(TAG, "从移动状态执行上拉刷新,开始记录...,isRecored:" + isRecored);
					startY = curY;
				}

				if (isRecored) {
					// 根据刷新状态更新界面
					if (refreshState == DONE && (startY - curY) > 0) {
						refreshState = PULL_TO_REFRESH;
						changefooterView();
					}

					// Example with a 60 px footer: a 90 px drag gives 90/3 - 60 = -30 px padding,
					// half the footer shown; release needs 90/3 >= 90, so a drag of 270 px, where
					// the padding is 30 px.
					if (refreshState == PULL_TO_REFRESH) {
						// 设置底部高度
						footerView.setPadding(0, 0, 0,
								(startY - curY) / RATIO - headContentHeight);

						// 超过阈值进入松开刷新状态
						if ((startY - curY) / RATIO >= headContentHeight * 1.5) {
							refreshState = RELEASE_TO_REFRESH;
							isBack = true;
							changefooterView();
						} else if ((startY - curY) <= 0) {
							refreshState = DONE;
							changefooterView();
						}
					}

					// The checks run in sequence, so one move event can change state and then
					// apply the new state's padding in the same pass.
					if (refreshState == RELEASE_TO_REFRESH) {
						footerView.setPadding(0, 0, 0,
								(startY - curY) / RATIO - headContentHeight);

						if ((startY - curY) / RATIO < headContentHeight * 1.5) {
							refreshState = PULL_TO_REFRESH;
							changefooterView();
						}
					}

					// While refreshing, further upward drag pushes the footer drag/RATIO beyond
					// its full height.
					if (refreshState == REFRESHING && (startY - curY) > 0) {
						footerView.setPadding(0, 0, 0, (startY - curY) / RATIO);
					}
				}
			}
			break;
		}

		// The event is always passed on, so the list keeps scrolling normally while the footer
		// reacts.
		return super.onTouchEvent(ev);
	}

	private void onRefreshing() {
		if (refreshListener != null) {
			refreshListener.toRefresh();
		}
	}

	public static interface OnRefreshListener {
		void toRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Called by the host once loading ends; resets to DONE and collapses the footer through
	 * changefooterView.
	 */
	public void onRefreshFinished() {
		refreshState = DONE;
		changefooterView();
	}

	/**
	 * Applies the visual side of each state; the two pull states only log because onTouchEvent
	 * sets their padding.
	 */
	private void changefooterView() {
		switch (refreshState) {
		case DONE:
			Log.i(TAG, "当前状态:DONE");
			isBack = false;
			// DONE collapses the footer with a negative top padding, hides the progress bar and
			// clears isBack.
			footerView.setPadding(0, -headContentHeight, 0, 0);
			pbRefreshRound.setVisibility(View.GONE);
			break;

		case RELEASE_TO_REFRESH:
			Log.i(TAG, "当前状态:RELEASE_TO_REFRESH");
			break;

		case PULL_TO_REFRESH:
			Log.i(TAG, "当前状态:PULL_TO_REFRESH");
			Log.i(TAG, "是否从松开刷新回到上拉刷新...isBack:" + isBack);
			break;

		case REFRESHING:
			footerView.setPadding(0, 0, 0, 0);
			Log.i(TAG, "当前状态:REFRESHING");
			break;
		}
	}

	// 滚动状态改变时调用
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// When scrolling stops, the list counts as at its end only if the last visible position is
		// the last row of getCount(), footer included, and onScroll has set is_end.
		case OnScrollListener.SCROLL_STATE_IDLE:
			//是否到了条目的最后一坨; false again once the list rests above it
			is_lastItem = getLastVisiblePosition() == (getCount() - 1) && is_end;

			System.out.println(getLastVisiblePosition() + " -------- " + (getCount() - 1) );

			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,  int visibleItemCount, int totalItemCount) {
		// Because last = first + visible - 1, this holds exactly when the first visible row is 0;
		// for example, rows 3..7 with 5 visible give 7 < 5, false, which sets is_end.
		if(getLastVisiblePosition() < (visibleItemCount)){
			is_lastItem = false;
			is_end = false;
		} else {
			is_end = true;
		}
		System.out.println("firstVisibleItem " + firstVisibleItem +  " visibleItemCount " + visibleItemCount + " totalItemCount " + totalItemCount );
	}
}
