/*
 * Hosts the app's main screen: a top navigation bar, a bottom tab strip and a content area where
 * each tab's fragment lives. initVariables creates the fragment map and fragment manager and
 * starts the storage-permission flow. loadData depends on those objects, so initVariables has to
 * run before it. The views are wired in initViews, and loadData then adds the first two fragments
 * and shows tab 0. After that, every tab change, whether from the strip or from switchTab, goes
 * through onSelectedTab, which resizes the nav bar and swaps the visible fragment. Each resume
 * re-reads the login state and re-arms the single jump allowed through jumpto.
 */
package com.gardevik.kkxz.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.gardevik.common.BaseActivity;
import com.gardevik.filemanager.StoragePaths;
import com.gardevik.kkxz.JSInterface.NativeProxy;
import com.gardevik.kkxz.activity.LoginActivity;
import com.gardevik.kkxz.activity.SearchFirstActivity;
import com.gardevik.kkxz.activity.UserInfoActivity;
import com.gardevik.kkxz.fragment.DataFragment;
import com.gardevik.kkxz.fragment.HomeFragement;
import com.gardevik.kkxz.fragment.NormFragment;
import com.gardevik.kkxz.fragment.OwnerFragment;
import com.gardevik.kkxz.fragment.TopicFragment;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.service.FileDownloadService;
import com.gardevik.kkxz.service.login.UserLogin;
import com.gardevik.kkxz.view.BottomTabStrip;
import com.gardevik.kkxz.view.FragNavBar;
import com.gardevik.norm.R;
import com.gardevik.util.FileUtil;
import com.gardevik.util.Toaster;
import com.gardevik.yuntu.mallandroid.activity.StoreActivity;

import java.util.List;

public class MainActivity extends BaseActivity implements NativeProxy.INativeProxyCallback ,BottomTabStrip.OnTabViewSelectionListener
{

    private FragNavBar fragNavBar;
    private BottomTabStrip tabview;
    /**
     * Nav bar height captured once at first layout; it is used to restore the bar after the owner
     * tab collapses it to 0.
     */
    private int frabarHeight;
    private Button backToNewBtn;
    /**
     * Fragments keyed by tab index; an entry exists only once that tab has been created.
     */
    private SparseArray<Fragment> mFragments;
    private  FragmentManager mFragmentManager;
    /**
     * Kept separately so the owner tab can be refreshed on selection and on resume; it stays null
     * until tab 4 is first created.
     */
    private OwnerFragment ownerFragment;

	/**
	 * Lets jumpto act once per resume: jumpto clears it and onResume sets it again.
	 */
	private boolean singleLogin = true;
    private static final int REQUEST_CODE_PERMISSION_SD = 100;
    private static final int REQUEST_CODE_PERMISSION_OTHER = 101;
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long mExitTime;

    /**
     * With both storage permissions already held, the folders are created at once. Otherwise a
     * request goes out, and the folders are created later in the listener's onSucceed.
     */
    private void canCreatFile()
    {
        if (AndPermission.hasPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}))
        {
            FileUtil.createFolder(StoragePaths.getInstance().getNewDir());
            FileUtil.createFolder(StoragePaths.getInstance().getCacheDir());
            FileUtil.createFolder(StoragePaths.getInstance().getExternalDir());
        } else
        {
            AndPermission.with(this)
                    .requestCode(REQUEST_CODE_PERMISSION_SD)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .rationale(rationaleListener).callback(listener).send();
        }
    }

    /**
     * Runs when the user has denied the permission before: the dialog's positive button resumes
     * the pending request and the negative one cancels it.
     */
    private RationaleListener rationaleListener = new RationaleListener()
    {
        @Override
        public void showRequestPermissionRationale(int i, final Rationale rationale)
        {
            AlertDialog.build(MainActivity.this).setTitle("").setMessage("您已拒绝过SD卡读写权限，如果没有授权您将无法下载及阅读文档,请把权限赐给我吧！")
                    .setPositiveButton("", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface

                                            dialog, int which)
                {
                    rationale.resume();
                }
            }).setNegativeButton("", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    rationale.cancel();
                }
            }).show();
        }
    };

    private PermissionListener listener = new PermissionListener()
    {
        @Override
        public void onSucceed(int requestCode, List<String>
                grantPermissions)
        {
            // Only the SD request code leads to folder creation here; the callback creates the new
            // and cache dirs but not the external dir.
            if (requestCode == REQUEST_CODE_PERMISSION_SD)
            {
                FileUtil.createFolder(StoragePaths.getInstance().getNewDir());
                FileUtil.createFolder(StoragePaths.getInstance().getCacheDir());
            } else if (requestCode == REQUEST_CODE_PERMISSION_OTHER)
            {
                Toaster.show(MainActivity.this,
                        "创建文件夹失败", 2, 1);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions)
        {
            // Only a permanent denial leads to the settings dialog; an ordinary denial is left
            // alone and the request can be made again next time.
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions))
            {
                AndPermission.defaultSettingDialog(MainActivity.this, REQUEST_CODE_SETTING)
                        .setTitle("").setMessage("我们需要的读写SD卡权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则资料下载及阅读将无法使用.")
                        .setPositiveButton("").show();
            }
        }
    };

    @Override
	protected void initVariables()
	{
        mFragments = new SparseArray<>();
		mFragmentManager = getSupportFragmentManager();
        // The permission request may be asynchronous, so folder creation can finish after this
        // method returns.
        canCreatFile();
        getWebViewPool().setSupportPullToRefresh(true);
	}

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main);
        fragNavBar = (FragNavBar) findViewById(R.id.toolBar);
        fragNavBar.setOnSearchViewClickListener(new FragNavBar.OnSearchViewClickListener()
        {
            @Override
            public void onClick()
            {
                Intent intent = new Intent(MainActivity.this,SearchFirstActivity.class);
                // Passes the nav bar's current hot word to the search screen under the "result"
                // key.
                intent.putExtra("result",fragNavBar.getCurrentHotWord());
                startActivity(intent);
            }
        });
        fragNavBar.setOnRightButtonClickListener(new FragNavBar.OnRightButtonClickListener()
        {
            @Override
            public void onClick()
            {
                // A loaded user opens their profile; anyone else is sent to login.
                if(UserChange.getInstance().getCurrentUserModel().isloaded())
                {
                    Intent intent = new Intent(MainActivity.this,UserInfoActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        fragNavBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener is removed on the first pass so the height is read only once. If it
                // stayed attached, collapsing the bar to 0 for the owner tab would overwrite
                // frabarHeight with 0, and other tabs could no longer restore the bar.
                fragNavBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                frabarHeight = fragNavBar.getHeight();
            }
        });
        tabview = (BottomTabStrip) findViewById(R.id.tabviewlayout);
		tabview.setOnTabViewSelectionListener(this);
        backToNewBtn = (Button) findViewById(R.id.fab);
        //点击跳转
        backToNewBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the store screen on its "home" tab.
                StoreActivity.startTab(MainActivity.this,"home");
            }
        });
    }

	@Override
	protected void loadData()
	{
	    // Tabs 0 and 1 are added together up front; later tabs are created lazily by
	    // setTabSelection.
	    FragmentTransaction transaction =   mFragmentManager.beginTransaction();
        for(int i = 0;i < 2;++i)
        {
            mFragments.put(i,getFragment(i));
            transaction.add(R.id.content,mFragments.get(i));
        }
        transaction.commit();
        // Hides both added fragments and shows tab 0, so only the home fragment is visible at
        // start.
        setTabSelection(0);
	}

    /**
     * Maps a tab index 0–4 to a new fragment; any other index gives null. Creating tab 4 also
     * stores it in ownerFragment.
     */
    private Fragment getFragment(int index)
    {
        Fragment fragment = null;
        switch (index)
        {
            case 0:
                fragment = new HomeFragement();
                break;
            case 1:
                fragment = new DataFragment();
                break;
            case 2:
                fragment = new NormFragment();
                break;
            case 3:
                fragment = new TopicFragment();
                break;
            case 4:
                fragment = ownerFragment = new OwnerFragment();
                break;
        }
        return fragment;
    }

	@Override
	public void onSelectedTab(int position)
	{
		// The owner tab collapses the nav bar to height 0, and every other tab restores the height
		// measured at first layout. The size change is posted to the bar's message queue with a 1
		// ms delay instead of being applied inline.
		if(position == BottomTabStrip.TAB_OWNER)
		{

            fragNavBar.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragNavBar.getLayoutParams();
                    params.height = 0;
                    fragNavBar.setLayoutParams(params);
                }
            },1);
            // On the first visit to this tab the field is still null, because setTabSelection
            // below creates the fragment, so no update happens then.
            if(ownerFragment != null)
            ownerFragment.updateUserState();
		}
        else if(position == BottomTabStrip.TAB_DATA)
        {
            fragNavBar.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragNavBar.getLayoutParams();
                    params.height  = frabarHeight;
                    fragNavBar.setLayoutParams(params);
                }
            },1);
        }
        else
        {
            fragNavBar.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragNavBar.getLayoutParams();
                    params.height  = frabarHeight;
                    fragNavBar.setLayoutParams(params);
                }
            },1);
        }
        setTabSelection(position);
	}

    /**
     * Hides every fragment created so far; only the selected one is shown again afterwards.
     */
    private void hideFragments(FragmentTransaction transaction)
    {
        for(int i = 0;i < mFragments.size();++i)
        {
            transaction.hide(mFragments.valueAt(i));
        }
    }

    /**
     * Works in a single transaction: hide everything, then show the selected fragment, creating
     * and adding it on first use. For example, on the first selection of index 2 the map holds
     * only 0 and 1, so a NormFragment is created and added; later selections just show it.
     */
    private void setTabSelection(int index)
    {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        if(mFragments.get(index) == null)
        {
            mFragments.put(index,getFragment(index));
            transaction.add(R.id.content,mFragments.get(index));
        }
        else
        {
            transaction.show(mFragments.get(index));
        }
        transaction.commit();
    }

	@Override
	public void jumpto(String pageid)
	{
		//判断正常登录跳转
		if (singleLogin)
		{
			// Only the "login" page is started for a result, with request code 101. For any other
			// page the activity starts only if the factory returned an intent.
			Intent intent = NativeProxy.activityIntentFactory(this, pageid, null);
            if(pageid.equals("login"))
            {
                startActivityForResult(intent, 101);
            }
            else if (intent != null) {
                startActivity(intent);
            }
			// Cleared even when no activity was started, so any further jumpto calls do nothing
			// until the next onResume.
			singleLogin = false;
		}
	}

	@Override
	public void jumpto(String pageid, String extra)
	{

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the main screen also stops the file download service and cancels the nav bar's
        // timer.
        Intent intent = new Intent(this,FileDownloadService.class);
        stopService(intent);
        fragNavBar.cancleTimer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // AndPermission 1.1 reports the result to the callback given to the request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed()
    {
        // A second press within 2000 ms leaves the screen. Example: a press at t=10000 with
        // mExitTime=0 gives a gap over 2000, so the hint shows and mExitTime becomes 10000. A
        // press at t=11500 gives a gap of 1500, so super runs. A gap of exactly 2000 also counts
        // as a second press.
        if((System.currentTimeMillis()-mExitTime) > 2000){
            Toast.makeText(this, "再按一次返回新版", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Returning from login or profile screens refreshes the user display, and singleLogin is
        // re-armed for the next jumpto.
        getUserState();
        singleLogin = true;
    }

    private void getUserState() {
        UserModel model = UserChange.getInstance().getCurrentUserModel();
        // An empty id or token counts as logged out. The owner tab and nav icon are updated with
        // the current model before resetUserInfo runs, so they show it as it was before the reset.
        if (model.getId().isEmpty() || model.getToken().isEmpty())
        {
            if (ownerFragment != null)
                ownerFragment.updateUI(UserChange.getInstance().getCurrentUserModel());
            fragNavBar.updateUserIcon(model);
            UserChange.getInstance().resetUserInfo();
            return;
        }
        // The callback is registered before checkUser is called. It refreshes the owner tab from
        // the current model and the nav icon from the model it receives.
        UserLogin.getIns().setCheckUserIdentify(new UserLogin.IcheckUserIdentify()
        {
            @Override
            public void getUserIdentify(UserModel model)
            {
                if (ownerFragment != null)
                    ownerFragment.updateUI(UserChange.getInstance().getCurrentUserModel());
                fragNavBar.updateUserIcon(model);
            }
        });
        UserLogin.getIns().checkUser();
    }

    public void switchTab(int pos)
    {
        // Used for programmatic switching: the strip's selection is cleared, the same path as a
        // user tap runs, and then the strip is marked at the new position.
        tabview.clearSelection();
        onSelectedTab(pos);
        tabview.setSeletion(pos);
    }
}
