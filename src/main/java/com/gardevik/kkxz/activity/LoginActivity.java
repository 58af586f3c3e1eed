/*
 * Collects a user name and password and logs in through two paths. UserLogin reports its result to
 * identifyListener, and an account API hands its success data to AccountService. A loaded user
 * closes the page with RESULT_OK and a refresh extra for the caller; otherwise the progress view
 * is hidden and the button shown again. Registration is started for a result and may return an
 * account and password, which are logged in at once, while password reset is started without a
 * result. Every pause hides the soft keyboard.
 */
package com.gardevik.kkxz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardevik.util.Toaster;
import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.model.user.UserLoginData;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.service.login.UserLogin;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.service.AccountService;
import com.gardevik.yuntu.mallandroid.service.api.AccountApi;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;
import com.gardevik.yuntu.mallandroid.dto.ResultDTO;
import com.gardevik.yuntu.mallandroid.helper.ApiClient;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 用户登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 当前用户
     */
    private UserModel currentUser;
    /**
     * 进度View
     */
    private View tipView;
    /**
     * 用户名和密码输入框
     */
    private EditText userName,passWord;

    /**
     * 登陆按钮
     */
    private Button login;

    /**
     * Outcome of a login, by the button or after registering. Either outcome restores the button,
     * and only a loaded user closes the page.
     */
    private final UserLogin.IcheckUserIdentify identifyListener = new UserLogin.IcheckUserIdentify() {
        @Override
        public void getUserIdentify(UserModel userModel) {
            currentUser = userModel;

            if(currentUser.isloaded()) {
                tipView.setVisibility(View.GONE);
                login.setVisibility(View.VISIBLE);

                // This intent only carries the login=refresh extra back to the caller; no
                // HtmlActivity is started from it.
                Intent data = new Intent(LoginActivity.this, HtmlActivity.class);
                data.putExtra("login", "refresh");
                setResult(Activity.RESULT_OK,data);
                finish();
            } else {
                tipView.setVisibility(View.GONE);
                login.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Called before setContentView because a window feature has to be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_layout);
        DetailNavBar toolBar = (DetailNavBar)findViewById(R.id.toolbar);
        toolBar.setTitle("用户登录");
        toolBar.setToolBarStyle(DetailNavBar.COMMON_STYLE);
        tipView = findViewById(R.id.tiplayout);
        login = (Button) findViewById(R.id.login_btn);
        // Progress starts hidden; the button and progress view swap places while a login is
        // pending.
        tipView.setVisibility(View.GONE);
        login.setOnClickListener(this);
        Button registBtn = (Button) findViewById(R.id.regist_btn);
        registBtn.setOnClickListener(this);
        Button forgotBtn = (Button) findViewById(R.id.forgot_btn);
        forgotBtn.setOnClickListener(this);
        userName = (EditText) findViewById(R.id.username);
        passWord = (EditText) findViewById(R.id.password);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 comes from the registration screen started in onClick.
        switch (requestCode) {
            case 0:
                if(resultCode == RESULT_OK) {
                    Toast.makeText(this, "Send SMS RESULT_OK", Toast.LENGTH_SHORT).show();
                } else if (resultCode == RESULT_CANCELED){
                    // A registration that returns CANCELED with a non-empty account and password
                    // and canlogin set to true is treated as ready to log in.
                    if(null != intent) {
                        Bundle bundle = intent.getExtras();
                        String account = bundle.getString("account");
                        String password = bundle.getString("password");
                        boolean isLogin = bundle.getBoolean("canlogin");
                        if(!account.isEmpty() && !password.isEmpty() && isLogin) {
                            // Unlike the button path, this skips loginNewVersion.
                            UserLogin.getIns().setCheckUserIdentify(identifyListener);
                            UserLoginData uLoginData = new UserLoginData(account,password,"app");
                            UserLogin.getIns().login(uLoginData);
                            login.setVisibility(View.GONE);
                            tipView.setVisibility(View.VISIBLE);
                        }
                    }

                }
                break;
            case 1:
                if(resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Call RESULT_CANCELED", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * The View parameter matches the signature that a layout onClick attribute needs.
     */
    public void onBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Both fields must be non-empty; isEmpty does not trim, so whitespace counts as
                // content.
                if(!userName.getText().toString().isEmpty() && !passWord.getText().toString().isEmpty()) {
                    UserLoginData uLoginData = new UserLoginData(userName.getText().toString(),passWord.getText().toString(),"app");
                    UserLogin.getIns().login(uLoginData);
                    login.setVisibility(View.GONE);
                    tipView.setVisibility(View.VISIBLE);
                    // Registered after login() is called.
                    UserLogin.getIns().setCheckUserIdentify(identifyListener);
                    // The second login runs alongside the first and reports only to
                    // AccountService; its result does not change this page.
                    loginNewVersion(userName.getText().toString(), passWord.getText().toString());
                } else {
                    Toaster.show(LoginActivity.this,"请输入完整");
                }
                break;
            case R.id.regist_btn:
                Intent intent = new Intent(this,UserRegistActivity.class);
                // Started for result 0 so that onActivityResult can log in with the newly
                // registered account.
                startActivityForResult(intent, 0);
                break;
            case R.id.forgot_btn:
                Intent resetIntent = new Intent(this,ResetPasswordActivity.class);
                startActivity(resetIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the credentials to the account API. On a successful result the data map goes to
     * AccountService.login, while a null body, a failed result or a network error changes nothing.
     */
    private void loginNewVersion(final String username, String password) {
        final AccountService accountService = AccountServiceImpl.getInstance();

        ApiClient.createService(AccountApi.class).loginWithPassword(username, password).enqueue(new retrofit2.Callback<ResultDTO>() {
            @Override
            public void onFailure(Call<ResultDTO> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
                ResultDTO dto = response.body();
                if (dto != null && dto.isSuccess()) {
                    Map map = (Map)dto.getData();
                    accountService.login(map);
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so the keyboard is hidden whenever the page leaves the foreground.
        closedBoard();
    }

    protected void closedBoard(){
        InputMethodManager inputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and a view has focus. That
        // view's window token names the window, and HIDE_NOT_ALWAYS leaves a keyboard that was
        // forced open.
        if (inputMethodManager.isActive()) {
            View focusView=this.getCurrentFocus();
            if (focusView!=null) {
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
