/*
 * Registration screen where the user enters a phone account, the password twice and a verification
 * code. The check-code button starts a 60-second countdown and asks RegistService for a signup
 * code. The register button checks the four fields, puts a result callback on the RegistService
 * singleton, then starts registration and waits behind a tip view. Focus changes give early
 * warnings about a short account or mismatched passwords. The back key or a successful
 * registration return the account, password and a canlogin flag to the caller as result extras.
 */
package com.gardevik.kkxz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;

import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.data.EventManager;
import com.gardevik.kkxz.model.user.RegisterModel;
import com.gardevik.kkxz.service.register.RegistService;
import com.gardevik.kkxz.view.CustomCountDownTimer;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.norm.R;
import com.gardevik.util.Toaster;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：注册
 */
public class UserRegistActivity extends BaseActivity implements
		OnFocusChangeListener {
	private String userName;
	private String passWord;
	private String RepassWord;
	private String checkNum;
	EditText userNameEdit;
	EditText passWordEdit;
	EditText RpassWordEdit;
	EditText checkNumEdit;
	private CustomCountDownTimer customCountDownTimer;
	/**
	 * Reused for every code request; each click overwrites the same two keys.
	 */
	private Map<String,String> checkCodeQuery = new HashMap<String,String>();
	/**
	 * Set by the registration callback and read by the back-key handler and onBackwithValue to
	 * tell the caller whether login can follow.
	 */
	boolean registSuccess = false;
	/**
	 * 显示提示框
	 */
	private View tipView;

	/**
	 * Only after a successful registration is the intent given FLAG_ACTIVITY_CLEAR_TOP and login
	 * extras and passed to NavUtils.navigateUpTo; the activity finishes either way.
	 */
	public void onBackwithValue() {
		if(registSuccess){
			Intent intent = getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("account", "13000000000");
			intent.putExtra("password", "PASSWORD_PLACEHOLDER");
			NavUtils.navigateUpTo(this, intent);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);

		DetailNavBar bar = (DetailNavBar) findViewById(R.id.toolbar);
		bar.setTitle(getResources().getString(R.string.regist_title));
		bar.setToolBarStyle(DetailNavBar.COMMON_STYLE);
		tipView=findViewById(R.id.tiplayout);
		tipView.setVisibility(View.GONE);
		// 验证码按钮
		final Button checkBtn = (Button) findViewById(R.id.check_btn);
		// Built with a 60000 ms total, a 1000 ms tick, the check-code button and a text; start()
		// runs on each accepted click.
		customCountDownTimer = new CustomCountDownTimer(60 * 1000L, 1000L, checkBtn, "点击获取");
		checkBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a non-empty account starts the countdown and sends the signup code request;
				// an empty field just shows a toast and nothing is sent.
				if(userNameEdit.getText().toString()!=null&&!userNameEdit.getText().toString().equals("")){
					customCountDownTimer.start();
					checkCodeQuery.put("type", "signup");
					checkCodeQuery.put("account", userNameEdit.getText().toString());
					RegistService.getIns().getCheckCode(checkCodeQuery);
				}else{
					Toaster.show(UserRegistActivity.this, "请输入完整手机号!");
				}
				
			}
		});
		
		userNameEdit = (EditText) findViewById(R.id.username);
		passWordEdit = (EditText) findViewById(R.id.password);
		// The password and check-code fields both report focus to onFocusChange, which validates
		// the field filled in before each of them.
		passWordEdit.setOnFocusChangeListener(this);
		
		RpassWordEdit = (EditText) findViewById(R.id.passwordagain);
		

		checkNumEdit = (EditText) findViewById(R.id.check_text);

		checkNumEdit.setOnFocusChangeListener(this);
		final Button registBtn = (Button) findViewById(R.id.regist_btn);
		registBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {				
				userName = userNameEdit.getText().toString();
				passWord = passWordEdit.getText().toString();
				RepassWord = RpassWordEdit.getText().toString();
				checkNum = checkNumEdit.getText().toString();
				// Any empty field stops submission with a toast; a request is sent only when all
				// four are filled and the two passwords match.
				if(userName==null||passWord==null||RepassWord==null||checkNum==null){
					Toaster.show(UserRegistActivity.this, "请输入完整!");
					return;
				}else{
					if(userName.equals("")||passWord.equals("")||RepassWord.equals("")||checkNum.equals("")){
						Toaster.show(UserRegistActivity.this, "请输入完整!");
						return;
					}else {
						if(passWord.equals(RepassWord)){
							RegisterModel info = new RegisterModel(userName,passWord,checkNum);
							
							// The callback is placed on the shared service before registerAction
							// runs, so the outcome of this request reaches this activity.
							RegistService.getIns().setIServiceResponse(new RegistService.IServiceResponse() {
								
								@Override
								public void serviceResult(boolean success) {
									// On success, the account, password and canlogin=true go back
									// as extras on the launching intent. The analytics event is
									// sent only when EventManager has a key for it, and then the
									// activity finishes.
									if(success){
										registSuccess = true;
										Bundle bundle = new Bundle();				
										bundle.putString("account", userNameEdit.getText().toString());
										bundle.putString("password", passWordEdit.getText().toString());
										bundle.putBoolean("canlogin", registSuccess);	
										try{
											if (EventManager.event.containsKey("注册")) {
												MobclickAgent.onEvent(UserRegistActivity.this,
														EventManager.event.get("注册"));
											}
									       }catch(Exception e){}
										UserRegistActivity.this.setResult(Activity.RESULT_CANCELED,
												getIntent().putExtras(bundle));
										
										finish();
									}else{
										registSuccess = false;
									}
									
									tipView.setVisibility(View.GONE);
									registBtn.setVisibility(View.VISIBLE);
								}				
							});
							RegistService.getIns().registerAction(info);
							
							// While the request is pending, the tip view replaces the register
							// button, which blocks a second submission. serviceResult brings the
							// button back on success and on failure alike.
							tipView.setVisibility(View.VISIBLE);
							registBtn.setVisibility(View.GONE);
						}
						else {
							Toaster.show(UserRegistActivity.this, "两次输入密码不一致,请检查");
							return;
						}
					}
				}
			}
		});

	}

	/**
	 * These base class hooks are left empty; all views and listeners are wired directly in
	 * onCreate.
	 */
	@Override
	protected void loadData() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

	}

	@Override
	protected void initVariables() {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus triggers checks. Entering the password field with an account under 11
		// characters, such as 7 digits, clears the account and gives it the warning background; 11
		// or more restores the normal one.
		if (hasFocus) {
			if (v == passWordEdit) {
				userName = userNameEdit.getText().toString();

				if (userName != null && userName.length() < 11) {
					Toaster.show(this, "请输入完整手机号!");

					userNameEdit.setText("");
					userNameEdit.setBackgroundResource(R.drawable.waringshape);
				} else {
					userNameEdit.setBackgroundResource(R.drawable.bg_edittext);
				}
			}
			// Entering the code field compares both passwords; on a mismatch the repeat field is
			// cleared and marked, otherwise its normal background is restored.
			if (v == checkNumEdit) {
				
				if (!passWordEdit.getText().toString().equals(RpassWordEdit.getText().toString())) {
					Toaster.show(this, "两次输入密码不一致,请检查");
					RpassWordEdit.setText("");
					RpassWordEdit.setBackgroundResource(R.drawable.waringshape);
				} else {
					RpassWordEdit.setBackgroundResource(R.drawable.bg_edittext);
				}
			

			}
		}
	
	}

	// 监听退出按键 用于返回事件的传递
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the current field values and registSuccess as result extras, finishes and
		// consumes the key; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			
			bundle.putString("account", userNameEdit.getText().toString());
			bundle.putString("password", passWordEdit.getText().toString());
			bundle.putBoolean("canlogin", registSuccess);		
			
			setResult(Activity.RESULT_CANCELED, getIntent().putExtras(bundle));
			finish();		
			return true;
		} else {
			Log.d("asda", "asd");
		}
		return super.onKeyDown(keyCode, event);
	}


	
}
