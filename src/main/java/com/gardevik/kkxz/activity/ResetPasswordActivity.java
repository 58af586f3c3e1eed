/*
 * Resets an account password using a verification code. The code button starts a 60-second
 * countdown and asks RegistService for a reset-type code for the entered account. The reset button
 * validates the four fields and sends a RegisterModel through resetAction. The outcome arrives
 * through the IServiceResponse callback set just before that call, which either closes the screen
 * or restores the button. Focus changes give early feedback on the account length and on whether
 * the two passwords match. All setup happens in onCreate, and the three BaseActivity hooks are
 * empty.
 */
package com.gardevik.kkxz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.model.user.RegisterModel;
import com.gardevik.kkxz.service.register.RegistService;
import com.gardevik.kkxz.view.CustomCountDownTimer;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.norm.R;
import com.gardevik.util.Toaster;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity implements View.OnFocusChangeListener{
    private String userName;
    private String passWord;
    View tipView;

    private CustomCountDownTimer customCountDownTimer;
    EditText userNameEdit;
    EditText passWordEdit;
    EditText RpassWordEdit;
    EditText checkNumEdit;

    private String RepassWord;
    private String checkNum;
    /**
     * A single map is reused for every code request, and each request writes the type and account
     * keys again.
     */
    private Map<String,String> checkCodeQuery=new HashMap<String, String>();

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpassword_layout);
        DetailNavBar detailNavBar=(DetailNavBar)findViewById(R.id.toolbar);
        detailNavBar.setTitle(getResources().getString(R.string.resetpassword_title));
        detailNavBar.setToolBarStyle(DetailNavBar.COMMON_STYLE);

        tipView=findViewById(R.id.tiplayout);
        tipView.setVisibility(View.GONE);

        final Button timeBtn = (Button) findViewById(R.id.check_btn);
        // The timer runs 60000 ms in 1000 ms steps on timeBtn, which gives 60 one-second ticks,
        // and uses the given text as its label.
        customCountDownTimer = new CustomCountDownTimer(60000, 1000, timeBtn, "点击获取");
        timeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userNameEdit is assigned later in onCreate, but before any click can happen.
                // Only an empty account is refused here. The countdown starts before the request
                // is sent, whatever the request's outcome turns out to be.
                if(!userNameEdit.getText().toString().equals("")) {
                    customCountDownTimer.start();
                    checkCodeQuery.put("type","reset");
                    checkCodeQuery.put("account", userNameEdit.getText().toString());
                    RegistService.getIns().getCheckCode(checkCodeQuery);
                }else{
                    Toaster.show(ResetPasswordActivity.this,"请输入完整手机号!");
                }
            }
        });
        userNameEdit=(EditText)findViewById(R.id.username);
        passWordEdit=(EditText)findViewById(R.id.password);
        passWordEdit.setOnFocusChangeListener(this);
        RpassWordEdit=(EditText)findViewById(R.id.Repassword);
        checkNumEdit=(EditText)findViewById(R.id.check_text);
        checkNumEdit.setOnFocusChangeListener(this);
        final Button resetButton = (Button) findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userName=userNameEdit.getText().toString();
                passWord=passWordEdit.getText().toString();
                RepassWord=RpassWordEdit.getText().toString();
                checkNum=checkNumEdit.getText().toString();
                if(userName!=null&&passWord!=null&&RepassWord!=null&&checkNum!=null) {
                    if (!userName.equals("") && !passWord.equals("") && !RepassWord.equals("") && !checkNum.equals("")) {
                        // The two passwords must match exactly. For example, abc123 and abc123
                        // proceed, while abc123 and abc124 show the mismatch toast and send
                        // nothing.
                        if(passWord.equals(RepassWord)) {
                            final RegisterModel registerModel = new RegisterModel(userName, passWord, checkNum);
                            // The callback is set on the shared RegistService instance before
                            // resetAction runs, so it is in place when this request's result
                            // arrives.
                            RegistService.getIns().setIServiceResponse(new RegistService.IServiceResponse() {
                                @Override
                                public void serviceResult(boolean result) {
                                    // On success the screen closes. On failure the user stays on
                                    // the screen and can retry with the same field values.
                                    if (result) {
                                        Toaster.show(ResetPasswordActivity.this, "操作成功,请重新登录");
                                        ResetPasswordActivity.this.finish();
                                    } else {
                                        Toaster.show(ResetPasswordActivity.this, "操作失败,请重试");
                                    }
                                    tipView.setVisibility(View.GONE);
                                    resetButton.setVisibility(View.VISIBLE);
                                }
                            });
                            RegistService.getIns().resetAction(registerModel);
                            // While the request is pending, the tip layout is shown and the reset
                            // button is hidden, which prevents a second submission. The callback
                            // reverses both in every outcome.
                            tipView.setVisibility(View.VISIBLE);
                            resetButton.setVisibility(View.GONE);
                        }else{
                            Toaster.show(ResetPasswordActivity.this,"两次输入密码不一致,请检查");
                        }
                    } else {
                        Toaster.show(ResetPasswordActivity.this, "请输入完整!");
                    }
                }else{
                    Toaster.show(ResetPasswordActivity.this,"请输入完整!");
                }
            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus){
            if(view==passWordEdit){
                userName=userNameEdit.getText().toString();
                // Fewer than 11 characters counts as incomplete. For example, 1380013 (7
                // characters) is cleared and given the warning background, while any entry of 11
                // or more characters passes. The characters themselves are not checked.
                if(userName!=null&&userName.length()<11) {
                    Toaster.show(this, "请输入完整手机号!");
                    userNameEdit.setText("");
                    userNameEdit.setBackgroundResource(R.drawable.waringshape);
                }else{
                    userNameEdit.setBackgroundResource(R.drawable.bg_edittext);
                }
            }
            if(view==checkNumEdit){
                String passWord1=passWordEdit.getText().toString();
                String passWord2=RpassWordEdit.getText().toString();
                // On a mismatch, only the repeat field is cleared, so the user re-enters just that
                // one.
                if(!passWord1.equals(passWord2)){
                    Toaster.show(this,"两次输入密码不一致,请检查");
                    RpassWordEdit.setText("");
                    RpassWordEdit.setBackgroundResource(R.drawable.waringshape);
                }else{
                    RpassWordEdit.setBackgroundResource(R.drawable.bg_edittext);
                }
            }
        }
    }
}
