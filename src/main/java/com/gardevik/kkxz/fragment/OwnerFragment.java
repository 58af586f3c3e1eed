/*
 * Builds the account screen: it inflates the layout, hooks every clickable row to onClick, and
 * shows the current user model (name, coin count, VIP badge and expiry) plus sign-in and share
 * task text. Most clicks open another activity, and many are gated on the login state and on a
 * loaded UiconfigModel. updateUI sets the shared fields iconurl and buyvipUrl. It also starts a
 * background icon download, whose Bitmap comes back through a Handler, and a task reload that
 * re-renders through taskCallBack. A document badge is shown or hidden through MessageCenter
 * actions 1 and 2, and the documents screen opens only after storage permission is granted.
 */
package com.gardevik.kkxz.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.common.BaseFragment;
import com.gardevik.kkxz.activity.AboutUsActivity;
import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.activity.HtmlActivity;
import com.gardevik.kkxz.activity.LoginActivity;
import com.gardevik.kkxz.activity.PurchaseActivity;
import com.gardevik.kkxz.activity.RecentOpenFileActivity;
import com.gardevik.kkxz.activity.RewardInfoActivity;
import com.gardevik.kkxz.activity.UserInfoActivity;
import com.gardevik.kkxz.data.EventManager;
import com.gardevik.kkxz.data.GShareAction;
import com.gardevik.kkxz.data.MessageCenter;
import com.gardevik.kkxz.data.SPOperator;
import com.gardevik.kkxz.main.MainActivity;
import com.gardevik.kkxz.model.purchase.WeChatPruchaseData;
import com.gardevik.kkxz.model.task.MoreSignInTask;
import com.gardevik.kkxz.model.task.TaskDetail;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.service.QQServicer;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.kkxz.service.login.UserLogin;
import com.gardevik.kkxz.service.purchase.PurchaseService;
import com.gardevik.kkxz.service.task.TaskService;
import com.gardevik.kkxz.view.BottomTabStrip;
import com.gardevik.kkxz.view.CircleImageView;
import com.gardevik.kkxz.view.CommonDialog;
import com.gardevik.norm.R;
import com.gardevik.util.DateUtil;
import com.gardevik.util.StringUtil;
import com.gardevik.util.Toaster;
import com.jauker.widget.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class OwnerFragment extends BaseFragment implements View.OnClickListener, MessageCenter.IMessageListener {

	/**
	 * Request codes given to AndPermission and compared in the permission callbacks to tell which
	 * request finished; REQUEST_CODE_SETTING goes to the settings dialog shown for permissions
	 * that are always denied.
	 */
	private static final int REQUEST_CODE_PERMISSION_SD = 100;
	private static final int REQUEST_CODE_PERMISSION_OTHER = 101;
	private static final int REQUEST_CODE_SETTING = 300;

	/**
	 * Per-row counter labels, written only through the public setters below, so those setters need
	 * getView to have run first.
	 */
	private TextView noti_num, doc_num, mask_num, coll_num, att_num, coupon_num;

	private TextView userName, viptimeText, KKBCount, KKVIP, buyKKB, buyKKBCode, task_share_num, sign_shuoming, task_progress;
	private CircleImageView userIcon;
	private ImageView vip_image;

	private RelativeLayout myOrder, recentlyOpen, noti_View, doc_View, mask_View, collec_View, att_View, coupon_Code, qq_service, share_us, aboutus, task_share;

	/**
	 * Written by updateUI from the third entry of the user's icon list, then read by the download
	 * thread that setUserIconImg starts.
	 */
	private String iconurl;
	private ImageButton sign_btn;
	private ProgressBar progressBar;
	/**
	 * Stays null until updateUI runs with a loaded UiconfigModel; toPruchase(VIP) passes it on,
	 * and toPurchaseActivity starts nothing when StringUtil.isEmpty reports it empty.
	 */
	private String buyvipUrl = null;
	/**
	 * Selector values for toPruchase, compared with == against its argument.
	 */
	private static int VIP = 0;
	private static int RECHARGE = 1;
	private static int RECHARGECODE = 2;

	/**
	 * Badges keyed by row view id; getView stores only the R.id.document entry, which update and
	 * showRedPoint then read.
	 */
	private SparseArray<BadgeView> mRedPoint = new SparseArray<>();

	/**
	 * Runs each time TaskService reports task data requested through updateTaskState, and rewrites
	 * the sign-in and share texts; the null checks let it skip any view getView has not assigned
	 * yet.
	 */
	private TaskService.ITaskCallBack taskCallBack = new TaskService.ITaskCallBack() {
		@Override
		public void udpateTaskStatus() {
			MoreSignInTask moreSignInTask = TaskService.getIns().getMoreSignInTask();
			if (moreSignInTask != null && sign_shuoming != null) {
				// The loop looks at indexes 1 through size-2, so the first and last entries are
				// never read; the first incomplete one gives the remaining days as its total minus
				// the current count. Example: count 5, entry 1 complete, entry 2 incomplete with
				// total 7, so the result is 2. If every examined entry is complete, or there are
				// fewer than three entries, the result stays 0.
				int curSignCount = moreSignInTask.getCount();
				int lastNeedSignCount = 0;
				for (int i = 1, len = moreSignInTask.getSequence().size()-1; i < len; i++) {
					TaskDetail taskDetail = moreSignInTask.getSequence().get(i);
					if (taskDetail.isComplete()) {
						continue;
					}
					lastNeedSignCount = taskDetail.getTotal() - curSignCount;
					break;
				}

				// HTML text telling the consecutive sign-in days this month and the days still
				// needed for the extra reward, with both numbers highlighted; Html.fromHtml turns
				// the font and bold tags into styled text.
				String temp = String.format("本月已连续签到<font color='#f9b700'> %d </font><b>天</b><br/>距离获取额外奖励还差<font color='#f9b700'> %d </font><b>天</b>", curSignCount, lastNeedSignCount);
				sign_shuoming.setText(Html.fromHtml(temp));
			}

			TaskDetail taskDetail = TaskService.getIns().getShareTask();
			// While the share task is incomplete, the stored flag is set back to true, so the next
			// time the task shows as complete the inner block runs once and sets the flag false
			// again.
			if (taskDetail != null && task_share_num != null && task_progress != null) {
				String temp = String.format("分享文章，赢取<font color='#f9b700'> %d </font>枚快看币", taskDetail.getReward());
				task_share_num.setText(Html.fromHtml(temp));
				if (taskDetail.isComplete()) {
					task_progress.setText("");
					if (SPOperator.isShareTaskRewardShowable()) {
						SPOperator.setShareTaskRewardShowable(false);
						if (EventManager.event.containsKey("") && getActivity() != null) {
							MobclickAgent.onEvent(getActivity(), EventManager.event.get(""));
						}
					}
				} else {
					SPOperator.setShareTaskRewardShowable(true);
					String temp2 = String.format("", taskDetail.getCount(), taskDetail.getTotal());
					task_progress.setText(temp2);
				}
			}
		}
	};


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		hasFragmentBar = false;
        // Subscribes to actions 2 and 1, which update handles; onDetach unregisters, so delivery
        // lasts only while the fragment is attached.
        MessageCenter.getInstance().register(2, this);
		MessageCenter.getInstance().register(1, this);
	}


	@Override
	public void onClick(View view) {
		// Read once per click; the cases that need a URL or task do nothing when it is null, even
		// for a logged-in user.
		UiconfigModel uiconfigModel = UiconfigService.getInstance().getUiconfigModel();
		switch (view.getId()) {

			case R.id.portrait:
				UserModel userModel = UserChange.getInstance().getCurrentUserModel();
				// The portrait uses the model's isloaded flag and opens login without a toast,
				// while the other gated rows check UserChange.getLoadState and show the
				// login-first toast.
				if (userModel.isloaded()) {
					Intent intent = new Intent(getContext(), UserInfoActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    toLogin(false);
                }
				break;

			case R.id.KKVIP:
				toPruchase(VIP);
				break;

			case R.id.KKB_recharge:
				toPruchase(RECHARGE);
				break;

			// Redeeming a code needs a login here, while the VIP and recharge rows go straight to
			// toPruchase.
			case R.id.KKB_rechargecode:
				if (UserChange.getInstance().getLoadState()) {
					toPruchase(RECHARGECODE);
				} else {
					toLogin(true);
				}
				break;

			case R.id.sign_btn:
				if (UserChange.getInstance().getLoadState()) {
					if (uiconfigModel != null) {
						toSignIn();
					}
				} else {
					toLogin(true);
				}
				break;

			case R.id.myorder_btn:
				if (UserChange.getInstance().getLoadState()) {
					if (uiconfigModel != null) {
						toOrderInfo(uiconfigModel.getUserOrderUrl());
					}
				} else {
					toLogin(true);
				}
				break;

			case R.id.recent_btn:
				toRecentOpen();
				break;

			case R.id.notification:
				if (UserChange.getInstance().getLoadState()) {
					if (uiconfigModel != null) {
						toWebInfo(uiconfigModel.getUserMessageUrl(), null);
					}
				} else {
					toLogin(true);
				}
				break;

			case R.id.task_share:
				if (UserChange.getInstance().getLoadState()) {
					if (uiconfigModel != null) {
						toShareArticle();
					}
				} else {
					toLogin(true);
				}
				break;

			case R.id.document:
				// Opening documents goes through the storage permission check, which calls
				// toMydocument once both read and write access are granted.
				checkStoragePermission();
				break;

			case R.id.coupon:
				if (UserChange.getInstance().getLoadState()) {
					if (uiconfigModel != null) {
						toWebInfo(uiconfigModel.getUserCouponUrl(), null);
					}
				} else {
					toLogin(true);
				}
				break;

			case R.id.collection:
				if (UserChange.getInstance().getLoadState()) {
					if (uiconfigModel != null) {
						// The bundle carrying EXTRA_REFRESH_ON_RESUME is merged into the intent by
						// toWebInfo.
						Bundle bundle = new Bundle();
						bundle.putBoolean(HtmlActivity.EXTRA_REFRESH_ON_RESUME, true);
						toWebInfo(uiconfigModel.getUserFavoritesUrl(), bundle);
					}
				} else {
					toLogin(true);
				}
				break;

			case R.id.qq_btn:
				QQServicer.connectUs(getActivity());
				break;

			case R.id.share_btn:
				toShare();
				break;

			case R.id.aboutus:
				toAboutUs();
				break;

		}

	}

	@Override
	public void update(int action, Object data) {

        // Action 1 hides the document badge and action 2 shows it; toMydocument sends action 1, so
        // opening the documents screen clears the dot.
        switch (action) {
            case 1:
                mRedPoint.get(R.id.document).setVisibility(View.INVISIBLE);
                break;

            case 2:
                mRedPoint.get(R.id.document).setVisibility(View.VISIBLE);
                break;


		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MessageCenter.getInstance().unregister(this);
	}

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every clickable row is given this fragment as its listener, and onClick tells them apart
		// by view id.
		View contentView = inflater.inflate(R.layout.myfragment_layout, null);

		progressBar = (ProgressBar) contentView.findViewById(R.id.progess);

		userIcon = (CircleImageView) contentView.findViewById(R.id.portrait);
		userIcon.setOnClickListener(this);
		vip_image = (ImageView) contentView.findViewById(R.id.vip_image);

		userName = (TextView) contentView.findViewById(R.id.username);

		KKVIP = (TextView) contentView.findViewById(R.id.KKVIP);
		KKVIP.setOnClickListener(this);
		viptimeText = (TextView) contentView.findViewById(R.id.membertime);

		KKBCount = (TextView) contentView.findViewById(R.id.KKBcount);

		buyKKB = (TextView) contentView.findViewById(R.id.KKB_recharge);
		buyKKB.setOnClickListener(this);

		buyKKBCode = (TextView) contentView.findViewById(R.id.KKB_rechargecode);
		buyKKBCode.setOnClickListener(this);

		myOrder = (RelativeLayout) contentView.findViewById(R.id.myorder_btn);
		myOrder.setOnClickListener(this);

		recentlyOpen = (RelativeLayout) contentView.findViewById(R.id.recent_btn);
		recentlyOpen.setOnClickListener(this);

		noti_View = (RelativeLayout) contentView.findViewById(R.id.notification);
		noti_View.setOnClickListener(this);

		doc_View = (RelativeLayout) contentView.findViewById(R.id.document);
		mRedPoint.put(R.id.document, (BadgeView) doc_View.findViewById(R.id.document_point));
		doc_View.setOnClickListener(this);

		mask_View = (RelativeLayout) contentView.findViewById(R.id.mask);
		mask_View.setOnClickListener(this);

		collec_View = (RelativeLayout) contentView.findViewById(R.id.collection);
		collec_View.setOnClickListener(this);

		att_View = (RelativeLayout) contentView.findViewById(R.id.attention);
		att_View.setOnClickListener(this);

		coupon_Code = (RelativeLayout) contentView.findViewById(R.id.coupon);
		coupon_Code.setOnClickListener(this);

		qq_service = (RelativeLayout) contentView.findViewById(R.id.qq_btn);
		qq_service.setOnClickListener(this);

		share_us = (RelativeLayout) contentView.findViewById(R.id.share_btn);
		share_us.setOnClickListener(this);

		aboutus = (RelativeLayout) contentView.findViewById(R.id.aboutus);
		aboutus.setOnClickListener(this);

		task_share = (RelativeLayout) contentView.findViewById(R.id.task_share);
		task_share.setOnClickListener(this);

		noti_num = (TextView) contentView.findViewById(R.id.noti_num);

		doc_num = (TextView) contentView.findViewById(R.id.document_num);

		mask_num = (TextView) contentView.findViewById(R.id.mask_num);

		coll_num = (TextView) contentView.findViewById(R.id.collection_num);
		att_num = (TextView) contentView.findViewById(R.id.attention_num);

		coupon_num = (TextView) contentView.findViewById(R.id.coupon_num);

		sign_shuoming = (TextView) contentView.findViewById(R.id.sign_shuoming);

		task_share_num = (TextView) contentView.findViewById(R.id.task_share_num);

		task_progress = (TextView) contentView.findViewById(R.id.task_progress);

		sign_btn = (ImageButton) contentView.findViewById(R.id.sign_btn);
		sign_btn.setOnClickListener(this);

		// Starts hidden; updateUserState and code redemption show it while a request is pending.
		progressBar.setVisibility(View.INVISIBLE);

		// Shows whatever user model is cached at once, then shows the badge if the stored
		// preference allows it.
		updateUI(UserChange.getInstance().getCurrentUserModel());

		showRedPoint();
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any exception from the event lookup or logging is swallowed, so resuming the fragment
		// always carries on.
		try {
			if (EventManager.event.containsKey(""))
				MobclickAgent.onEvent(getActivity(), EventManager.event.get(""));
		} catch (Exception e){}
	}

	public void setNoti_num(String noti_num) {
		this.noti_num.setText(noti_num);
	}

	public void setDoc_num(String doc_num) {
		this.doc_num.setText(doc_num);
	}

	public void setMask_num(String mask_num) {
		this.mask_num.setText(mask_num);
	}

	public void setColl_num(String coll_num) {
		this.coll_num.setText(coll_num);
	}

	public void setAtt_num(String attCount) {
		this.att_num.setText(attCount);
	}

	public void setCoupon_num(String coupon_num) {
		this.coupon_num.setText(coupon_num);
	}

	public void setUserName(String userName) {
		this.userName.setText(userName);
	}

	/**
	 * Each call starts a new thread, because the network read cannot run on the main thread; the
	 * Bitmap, which may be null, is posted with what 0 so the Handler sets it on its own thread.
	 */
	public void setUserIconImg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap userIconImg = getURLimage(iconurl);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = userIconImg;
				Log.d("icon", "loadicon2");
				handle.sendMessage(msg);
			}
		}).start();
	}

	public void setVipstateText(String vipstateText) {

	}

	public void setViptimeText(String viptimeText) {
		this.viptimeText.setText(viptimeText);
	}

	public void setKKBCount(String KKBCount) {
		this.KKBCount.setText(KKBCount);
	}

	/**
	 * Uses a 6-second connect timeout and no caching. Returns null when connecting or reading
	 * throws, and also when BitmapFactory cannot decode the stream.
	 */
	public Bitmap getURLimage(String url) {
		Bitmap bmp = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(6000);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.connect();
			InputStream is = con.getInputStream();
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			Log.d("icon", "loadicon1");
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	public void updateUserState() {
		// With no token (null or empty), the user info is reset and the logged-out model is drawn
		// at once. Otherwise a server check runs and its callback hides the progress bar and draws
		// the returned model.
		progressBar.setVisibility(View.VISIBLE);
		if (UserChange.getInstance().getUserToken() == null || UserChange.getInstance().getUserToken().equals("")) {
			progressBar.setVisibility(View.INVISIBLE);
			UserChange.getInstance().resetUserInfo();
			updateUI(UserChange.getInstance().getCurrentUserModel());
		} else {
			UserLogin.getIns().checkUser();
			UserLogin.getIns().setCheckUserIdentify(new UserLogin.IcheckUserIdentify() {
				@Override
				public void getUserIdentify(UserModel userModel) {
					progressBar.setVisibility(View.INVISIBLE);
					updateUI(userModel);
				}
			});
		}

	}

	/**
	 * Draws either the logged-in or the logged-out state and then always reloads tasks, so
	 * taskCallBack may later rewrite the sign-in and share texts set here.
	 */
	public void updateUI(UserModel userModel) {
		UiconfigModel uiconfigModel = UiconfigService.getInstance().getUiconfigModel();
		if (userModel.isloaded()) {
			String[] iconList;
			iconList = UserChange.getInstance().getIconList();
			if (iconList != null) {
				// Index 2 of the icon list is the URL downloaded for the portrait; no download
				// starts when the list is null.
				iconurl = iconList[2];
				setUserIconImg();
			}
			setUserName(userModel.getName());
			setKKBCount("" + userModel.getKKBcount());

			String vipstate = "";
			String vipTime = "";

			// VIP types 1 and 9 show the normal badge, 2 platinum and 3 diamond, and 0 hides it;
			// any other value leaves the badge and the empty expiry text as they were. The expiry
			// string must be a decimal number, or Long.parseLong throws NumberFormatException,
			// which nothing here catches.
			if (userModel.getVipType() == 0) {
				vipstate = "";
				vipTime = "";
				vip_image.setVisibility(View.INVISIBLE);
			} else if (userModel.getVipType() == 1) {
				vipstate = "";
				vip_image.setVisibility(View.VISIBLE);
				vip_image.setImageDrawable(getResources().getDrawable(R.drawable.normalvip));
				vipTime = "" + DateUtil.formatWith(Long.parseLong(userModel.getExpiresTime()), DateUtil.DATE_FORMAT);

			} else if (userModel.getVipType() == 2) {
				vipstate = "";
				vip_image.setVisibility(View.VISIBLE);
				vip_image.setImageDrawable(getResources().getDrawable(R.drawable.platinumvip));
				vipTime = "" + DateUtil.formatWith(Long.parseLong(userModel.getExpiresTime()), DateUtil.DATE_FORMAT);

			} else if (userModel.getVipType() == 3) {
				vipstate = "";
				vip_image.setVisibility(View.VISIBLE);
				vip_image.setImageDrawable(getResources().getDrawable(R.drawable.diamondsvip));
				vipTime = "" + DateUtil.formatWith(Long.parseLong(userModel.getExpiresTime()), DateUtil.DATE_FORMAT);

			} else if (userModel.getVipType() == 9) {
				vipstate = "";
				vip_image.setVisibility(View.VISIBLE);
				vip_image.setImageDrawable(getResources().getDrawable(R.drawable.normalvip));
				vipTime = "" + DateUtil.formatWith(Long.parseLong(userModel.getExpiresTime()), DateUtil.DATE_FORMAT);
			}

			if (uiconfigModel != null) {
				KKVIP.setText(userModel.getVipType()==3?"":"");
				// Type 3 points the VIP button at the renew URL and every other type at the buy
				// URL; the logged-out branch also uses the buy URL.
				buyvipUrl = userModel.getVipType()==3?uiconfigModel.getUserRenewVIPUrl():uiconfigModel.getUserBuyVIPUrl();
			}

			setVipstateText(vipstate);
			setViptimeText(vipTime);

		} else {
			vip_image.setVisibility(View.INVISIBLE);
			userIcon.setImageDrawable(getResources().getDrawable(R.drawable.user_default));
			// The logged-out state asks the user to tap the avatar to log in, and says signing in
			// earns rewards after login and sharing articles earns coins.
			setUserName("点击头像登录");
			setKKBCount("");
			setVipstateText("");
			setViptimeText("");
			sign_shuoming.setText("登录后，签到有奖励~");
			task_share_num.setText("分享文章赢快看币");
			task_progress.setText("");
			if (uiconfigModel != null) {
				KKVIP.setText("");
				buyvipUrl = uiconfigModel.getUserBuyVIPUrl();
			}
		}

		updateTaskState(taskCallBack);
	}

	/**
	 * Created at field setup with no Looper argument, so it posts to the Looper of the thread that
	 * builds the fragment; what 0 carries the downloaded portrait Bitmap.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Log.d("icon", "loadicon3");
					Bitmap bitmap = (Bitmap) msg.obj;
					userIcon.setImageBitmap(bitmap);
					break;
			}
		}
	};

	private void toSetting(){
	}

	private void toSignIn() {
		// Signs in only when no sign-in task is known or it is still incomplete. On success it
		// opens RewardInfoActivity with REWARD_SIGNIN and calls updateUserState, which redraws the
		// user and reloads tasks.
		TaskDetail signInTask = TaskService.getIns().getSignInTask();
		if (signInTask == null || !signInTask.isComplete()) {
			TaskService.getIns().signIn(new TaskService.ITaskCallBack() {
				@Override
				public void udpateTaskStatus() {
					if (EventManager.event.containsKey("") && getActivity() != null) {
						MobclickAgent.onEvent(getActivity(), EventManager.event.get(""));
					}

					Intent intent = new Intent(getContext(), RewardInfoActivity.class);
					intent.putExtra(RewardInfoActivity.ExtraType, RewardInfoActivity.REWARD_SIGNIN);
					startActivity(intent);
					updateUserState();
				}
			});
		} else {
			Toaster.show(getContext(), "", 0, 1);
		}
	}

	private void toShareArticle() {
		// The cast throws ClassCastException if the host activity is not MainActivity; when an
		// activity is present it switches to the home tab.
		MainActivity mainActivity = (MainActivity)getActivity();
		if (mainActivity != null) {
			mainActivity.switchTab(BottomTabStrip.TAB_HOME);
		}
	}

	/**
	 * Passes the callback to getAllTasks; with taskCallBack, the sign-in and share texts refresh
	 * once the tasks come back.
	 */
	public void updateTaskState(TaskService.ITaskCallBack taskCallBack) {
		TaskService.getIns().getAllTasks(taskCallBack);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// AndPermission 1.1 reports the result to the callback given to the request.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Shown after an earlier denial, with text saying that without SD read/write access documents
	 * cannot be downloaded or read; resume asks again and cancel drops the request.
	 */
	private RationaleListener rationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			AlertDialog.build(getActivity())
					.setTitle("")
					.setMessage("您已拒绝过SD卡读写权限，如果没有授权您将无法下载及阅读文档,请把权限赐给我吧！")
					.setPositiveButton("", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, int which) {
							rationale.resume();
						}
					})
					.setNegativeButton("", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, int which) {
							rationale.cancel();
						}
					}).show();
		}
	};

	/**
	 * On success, only REQUEST_CODE_PERMISSION_SD opens the documents screen.
	 */
	private PermissionListener listener = new PermissionListener() {
		// Permissions granted
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			if (requestCode == REQUEST_CODE_PERMISSION_SD) {
				toMydocument();
			} else if (requestCode == REQUEST_CODE_PERMISSION_OTHER) {
				Toaster.show(getActivity(), "", 2, 1);
			}
		}

		// Permissions denied
		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// The settings dialog appears only for permissions denied permanently; an ordinary
			// denial just ends the flow.
			if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
				AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING).setTitle("")
						.setMessage("我们需要的读写SD卡权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则资料下载及阅读将无法使用.")
						.setPositiveButton("").show();
			}
		}
	};

	private void checkStoragePermission() {
		// Both write and read storage permissions must already be held to skip the request;
		// otherwise one request covers both, with the rationale and the callback attached.
		if (AndPermission.hasPermission(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
			toMydocument();
		} else {
			AndPermission.with(this).requestCode(REQUEST_CODE_PERMISSION_SD).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).rationale(rationaleListener).callback(listener).send();
		}
	}

	/**
	 * Can only show the badge, never hide it, and only when the stored preference allows it and
	 * getView has stored the badge.
	 */
	private void showRedPoint() {
        BadgeView badgeView = mRedPoint.get(R.id.document);
        if (badgeView != null && SPOperator.isDownloadFileTipDotShowable()) {
            badgeView.setVisibility(View.VISIBLE);
		}
	}

	private void toMydocument() {
		// Action 1 comes back to this fragment's update, which hides the document badge before the
		// activity starts.
		MessageCenter.getInstance().notify(1);
		Intent intent = new Intent(getContext(), DownloadFilesActivity.class);
		getContext().startActivity(intent);
	}

	private void toRecentOpen() {
		Intent intent = new Intent(getContext(), RecentOpenFileActivity.class);
		getContext().startActivity(intent);
	}

	private void toOrderInfo(String url) {
		Intent intent = new Intent(getContext(), HtmlActivity.class);
		intent.putExtra("Url", url);
		// Same as toWebInfo, but it also adds a Style extra with value 3.
		intent.putExtra("Style", 3);
		getContext().startActivity(intent);
	}

	private void toWebInfo(String url, @Nullable Bundle bundle) {
		Intent intent = new Intent(getContext(), HtmlActivity.class);
		intent.putExtra("Url", url);
		if (null != bundle) intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

	private void toAboutUs() {
		Intent intent = new Intent(getContext(), AboutUsActivity.class);
		getContext().startActivity(intent);
	}

	private void toLogin(boolean needToast) {
		if (needToast) {
			// With needToast, a login_first message is shown before LoginActivity opens.
			Toaster.show(getContext(), getString(R.string.login_first), 0, 1);
		}
		Intent intent = new Intent(getContext(), LoginActivity.class);
		getContext().startActivity(intent);
	}

	private void toShare() {
		new GShareAction(getActivity()).WithTitle("").WithText(getString(R.string.norm_onestance)).open(false);
	}

	private void toPruchase(int into) {
		UiconfigModel uiconfigModel = UiconfigService.getInstance().getUiconfigModel();
		// Nothing happens for any selector while the UiconfigModel is null, code redemption
		// included, even though that path reads no URL from it.
		if (uiconfigModel != null) {
			if (into == VIP)
				toPurchaseActivity(buyvipUrl);
			else if (into == RECHARGE)
				toPurchaseActivity(uiconfigModel.getUserBuyCoinUrl());
			else if (into == RECHARGECODE)
				KKBCodePurchsae();
		}
	}

	private void toPurchaseActivity(String purchaseUrl) {
		if (!StringUtil.isEmpty(purchaseUrl)) {
			Intent intent = new Intent(getContext(), PurchaseActivity.class);
			intent.putExtra("Url", purchaseUrl);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Opens an input dialog for a coin code. The left button sends a non-empty code, and the
	 * editor is closed whether or not anything was sent.
	 */
	private void KKBCodePurchsae() {

		final CommonDialog dialog = new CommonDialog(getContext(), CommonDialog.DialogType.INPUT);
		dialog.bulider().setTitle("")
				.setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!dialog.getInputText().equals("")) {
					progressBar.setVisibility(View.VISIBLE);
					dialog.editClose();
					// The listener is set before purchaseKKBbyCode so that its result reaches this
					// dialog's handler; a success calls updateUserState to refresh the coin count,
					// and both outcomes hide the progress bar.
					PurchaseService.getIns().setWexinBuyListener(new PurchaseService.IWexinPurchase() {
						@Override
						public void onPurchaseSucess(WeChatPruchaseData data) {

						}

						@Override
						public void purchaseKKBCode(boolean issucess, String msg) {

							progressBar.setVisibility(View.INVISIBLE);
							if (issucess) {
								Toaster.show(getContext(), "", 1, 1);
								updateUserState();
							} else {
								Toaster.show(getContext(), "", 1, 1);
							}
						}

						@Override
						public void getZhiFuBaoUrl(String msg) {

						}
					});
					PurchaseService.getIns().purchaseKKBbyCode(dialog.getInputText());
				}
				dialog.editClose();
			}
		}).show();
		// The right button only closes the editor; it is attached after show, on the same dialog
		// object.
		dialog.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.editClose();
			}
		});
	}
}
