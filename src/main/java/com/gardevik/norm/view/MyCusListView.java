/*
 * Turns a ListView into one with a pull-up-to-refresh footer: the footer is measured by hand,
 * hidden by padding, and onTouchEvent drives a four-state machine from the vertical drag distance.
 * The scroll callbacks set is_lastItem only when the list has come to rest on its last row after
 * scrolling past the first screen, and touch handling acts only while that flag holds. A release
 * past the threshold enters REFRESHING and calls the OnRefreshListener; the owner must then call
 * onRefreshFinished to return to DONE and hide the footer.
 */
package com.gardevik.norm.view;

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

import com.gardevik.norm.R;

/**
 * 类名称：自定义的listview 
 * 描述：覆写onScroll() onScrollStateChanged() 方法
 */
public class MyCusListView extends ListView implements AbsListView.OnScrollListener
{

	private static final String TAG = "MyCusListView===>";

	private LinearLayout footerView; // 底部刷新视图

	private Animation pullAnim; // 上拉视图动画
	private Animation reserveAnim; // 回退动画

	private ImageView imgRefreshArrow; // 箭头图标
	private TextView txtHeadTip; // 提示文字
	private TextView txtLastRefresh; // 上次刷新时间
	private ProgressBar pbRefreshRound; // 刷新滚动图标

	private int startY; // 首次触摸点Y坐标
	private int headContentWidth; // 参照 head_cus_listview.xml布局根元素界定的宽
	private int headContentHeight; // 参照 head_cus_listview.xml布局根元素界定的高
	
	private boolean is_lastItem = false;
	private boolean is_end = false;

	private static final int DONE = 1; // 完成状态
	private static final int RELEASE_TO_REFRESH = 2; // 松开刷新状态
	private static final int PULL_TO_REFRESH = 3; // 上拉刷新状态
	private static final int REFRESHING = 4; // 刷新中状态
	/**
	 * Divides finger travel, so the footer moves a third as far as the finger.
	 */
	private static final int RATIO = 3;

	private int firstItemIndex; // 第一个可见条目索引

	private boolean isRecored = false; // 标志 是否记录了第一次Touch点坐标
	private boolean isBack = false; // 标志 是否从松开刷新回到上拉刷新
	private int refreshState; // 记录当前状态 :1,2,3,4值

	private OnRefreshListener refreshListener;

	public MyCusListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		Log.i(TAG, "init()...");

		// The inflated footer has no parent yet, so its height is unknown until it is measured by
		// hand.
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head_cus_listview, null);

		pbRefreshRound = (ProgressBar) footerView.findViewById(R.id.pbRefreshRound);
		txtHeadTip = (TextView) footerView.findViewById(R.id.txtHeadTip);
		txtLastRefresh = (TextView) footerView.findViewById(R.id.txtLastRefresh);

		// 手动为该footerView获取测量的宽度
		measureView(footerView);

		headContentWidth = footerView.getMeasuredWidth();
		headContentHeight = footerView.getMeasuredHeight();
		Log.i(TAG, "footerView宽:[" + headContentWidth + "],高:[" + headContentHeight + "]");

		// 内边距为负，相当于平移, 为"隐藏"" 准备
		footerView.setPadding(0, 0, 0, -headContentHeight);
		footerView.invalidate();
		// Added as a non-selectable footer with no data object, so it sits after the adapter rows
		// and counts in getCount.
		addFooterView(footerView, null, false);

		// 设置listview的滚动监听，方法定义在下部
		setOnScrollListener(this);

		// changefooterView is not called here, so the negative bottom padding set above is what
		// keeps the footer hidden at start.
		refreshState = DONE;
	}

	// 手动测量视图的宽度和高度
	private void measureView(View view)
	{
		Log.i(TAG, "measureView()...");

		// A freshly inflated view has no layout params, so full width and wrap-content height are
		// assumed.
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null){
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		

		// A parent spec of 0 is UNSPECIFIED, so the width is not forced to a fixed size.
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		// Only a fixed positive height is measured exactly; wrap or match heights are left
		// unspecified so the content decides.
		if (tempHeight > 0){
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		}else{
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		view.measure(width, height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every event still reaches the superclass at the end, so normal scrolling and clicks keep
		// working.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN: // 按下
			if (is_lastItem)
			{
				// 当首次触摸点为0(即为展示第一条目)是才进行处理。
				if (firstItemIndex == 0)
				{
					isRecored = true; // 标记开始触碰
					startY = (int) event.getY();
					Log.i(TAG, "从首次触摸点就开始记录...");
				}
				else
				{
					Log.i(TAG, "首次触摸时firstItemIndex不为0,不执行上拉刷新");
				}
				Log.i(TAG, "记录状态isRecored:" + isRecored);
			}
			break;

		case MotionEvent.ACTION_UP: // 松开按钮
			if (is_lastItem)
			{
				isRecored = false; // 标记已经停止触碰
				Log.i(TAG, "停止记录...,isRecored:" + isRecored);
				// A release before the threshold cancels, a release after it starts the refresh,
				// and a release while refreshing keeps the footer shown.
				if (refreshState == PULL_TO_REFRESH)
				{
					refreshState = DONE; // 切换到 完成状态
					changefooterView(); // 切换界面
					Log.i(TAG, "PULL_TO_REFRESH状态松手,回到原始状态");
				}
				else if (refreshState == RELEASE_TO_REFRESH)
				{
					refreshState = REFRESHING; // 切换到 刷新状态
					changefooterView(); // 切换界面
					onRefreshing(); // 刷新
					Log.i(TAG, "RELEASE_TO_REFRESH状态松手,进入REFRESHING状态");
				}
				else if (refreshState == REFRESHING) // 刷新状态，布局停留在最下方
				{
					if (firstItemIndex == 0)
					{
						footerView.setPadding(0, 0, 0, 0);
						Log.i(TAG, "REFRESHING状态松手,保持该状态,footerView仍在底部");
					}
					else
					{
						Log.i(TAG, "REFRESHING状态松手,保持该状态,footerView被推出底部");
					}
				}
			}
			break;

		case MotionEvent.ACTION_MOVE: // 滑动
			if (is_lastItem)
			{
				// startY - curY is positive when the finger has moved up from the recorded point.
				int curY = (int) event.getY(); // 移动时当前Y坐标
				// 如果未记录首次触碰点，且是要向上拉进行刷新时开始记录
				if (!isRecored && firstItemIndex == 0)
				{
					isRecored = true;
					Log.i(TAG, "从移动状态执行上拉刷新,开始记录...,isRecored:" + isRecored);
					startY = curY;
				}

				if (isRecored)
				{
					// 处于完成状态且向上拉时，切换到上拉刷新状态
					if (refreshState == DONE && ((startY - curY) > 0))
					{
						refreshState = PULL_TO_REFRESH;
						changefooterView(); // 更改界面
					}

					// 更新footerView的底部内边距；拉动距离足够则切换到松开刷新，回到起点则回到完成状态
					if (refreshState == PULL_TO_REFRESH)
					{
						// Bottom padding starts at minus the footer height and grows by a third of
						// the drag; e.g. with height 60 a 90-pixel drag gives 30 - 60 = -30.
						footerView.setPadding(0, 0, 0, ((startY - curY) / RATIO) - headContentHeight);
						// Release arms once a third of the drag reaches 1.5 times the footer
						// height; with height 60 that takes 270 pixels, since 270 / 3 = 90.
						// Integer division truncates the third first.
						if (((startY - curY) / RATIO) >= headContentHeight*1.5)
						{
							refreshState = RELEASE_TO_REFRESH;
							isBack = true;
							changefooterView();
						}
						else if ((startY - curY) <= 0)
						{
							refreshState = DONE;
							changefooterView();
						}
					}
					// 处于松开刷新状态时更新内边距，拉动距离不足则回到上拉刷新状态
					if (refreshState == RELEASE_TO_REFRESH)
					{
						footerView.setPadding(0, 0, 0, (startY - curY) / RATIO - headContentHeight);

						// Dropping back below the same threshold returns to PULL_TO_REFRESH, so
						// the arm point is the same in both directions.
						if ((startY - curY) / RATIO < headContentHeight*1.5)
						{
							refreshState = PULL_TO_REFRESH;
							changefooterView();
						}
					}

					//如果处于REFRESHING状态且是向上拉
					if(refreshState == REFRESHING&&((startY - curY) > 0))
					{
						// While refreshing, padding starts at zero and only grows, so the footer
						// stays fully shown.
						footerView.setPadding(0, 0, 0, (startY - curY) / RATIO);
					}
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 当状态为刷新时，调用刷新监听器
	 */
	private void onRefreshing()
	{
		if (refreshListener != null)
		{
			refreshListener.toRefresh();
		}
	}

	/**
	 * 实现了这个接口，才能调用到toRefresh()方法
	 */
	public interface OnRefreshListener
	{
		public void toRefresh();
	}

	/**
	 * Only one listener is kept; a new one replaces the old, and with none set a release into
	 * REFRESHING calls nothing.
	 */
	public void setOnRefreshListener(OnRefreshListener listener)
	{
		refreshListener = listener;
	}

	/**
	 * 执行完刷新后，回到完成状态并更新界面
	 */
	public void onRefreshFinished()
	{
		refreshState = DONE;
		changefooterView();
	}

	/**
	 * Only DONE and REFRESHING change the padding; the two pull states keep the padding that
	 * onTouchEvent set.
	 */
	private void changefooterView()
	{
		switch (refreshState)
		{
		case DONE:
			Log.i(TAG, "当前状态:DONE");
			isBack = false;
			// "隐藏"
			footerView.setPadding(0, -headContentHeight, 0, 0);
			pbRefreshRound.setVisibility(View.GONE);
			break;
		case PULL_TO_REFRESH:
			Log.i(TAG, "当前状态:PULL_TO_REFRESH");
			Log.i(TAG, "是否从松开刷新回到上拉刷新...isBack:" + isBack);
			break;
		case RELEASE_TO_REFRESH:
			Log.i(TAG, "当前状态:RELEASE_TO_REFRESH");
			break;
		case REFRESHING:
			// "显示"
			footerView.setPadding(0, 0, 0, 0);
			Log.i(TAG, "当前状态:REFRESHING");
			break;
		}
	}

	/**
	 * 以下是onScroll重载方法
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
		// getCount includes the footer, so the test passes only when the footer is the last
		// visible position and onScroll has set is_end.
		case OnScrollListener.SCROLL_STATE_IDLE: // 滚动停止
			//  true = last item 手指滑动到最底部时; false again once the list rests above it
			is_lastItem = (getLastVisiblePosition() == getCount() - 1) && is_end;
			System.out.println(getLastVisiblePosition() +" -------- " + (getCount()-1));
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		
		// is_end is set once the last visible position reaches visibleItemCount; e.g. with 8 rows
		// visible, position 7 leaves it false and 8 sets it. When false, is_lastItem is cleared
		// too.
		if(getLastVisiblePosition() < visibleItemCount ){
			is_lastItem = false;
			is_end = false;
		}else{
			is_end = true;
		}
		
		System.out.println("firstVisibleItem " + firstVisibleItem+" visibleItemCount " + visibleItemCount+" totalItemCount " + totalItemCount );
	}

}
