/*
 * Signs the user in either through a WeChat or QQ authorization via UMShareAPI or by phone number
 * and SMS code, then stores the returned session values and reports back to the caller. A WeChat
 * or QQ click shows the loading layer and asks UMShareAPI for platform info; authListener posts
 * the returned fields to the authlogin endpoint and handles the reply. The phone path opens a
 * phone dialog, requests a code, opens a code dialog, and sends number and code once the code
 * input completes. Both success paths save ld, userid and login type, refresh the message manager
 * and call ConfigManager.updateLogin; unless from is 1, they also return RESULT_OK with the
 * launching intent and finish.
 */
package com.cy.browser.money.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.browser.R;
import com.cy.browser.RootActivity;
import com.cy.browser.money.enums.RefreshUMessageEnums;
import com.cy.browser.money.util.InputValidator;
import com.cy.browser.money.util.LoadingDialogUtil;
import com.cy.browser.money.util.LogUtils;
import com.cy.browser.money.util.MoneyManager;
import com.cy.browser.money.view.BindPhoneDialog;
import com.cy.browser.money.view.VerificationCodeInput;
import com.cy.browser.utils.ConfigManager;
import com.cy.browser.utils.PreferenceHelper;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.tormetra.publiccode.permission.StatusBarUtils;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LoginActivity extends RootActivity implements View.OnClickListener {

    private RelativeLayout phoneLayout;
    private RelativeLayout qqLayout;
    private TextView wxText;
    private ProgressBar progressBar;
    private RelativeLayout loadingLayout;
    private EditText phoneInput;
    /**
     * Set by showCodeDialog from the code dialog's builder; its completion listener is what starts
     * the phone login request.
     */
    private VerificationCodeInput codeInput;
    private BindPhoneDialog codeDialog;
    private BindPhoneDialog phoneDialog;
    /**
     * Stays -1 only until onCreate, which reads the "from" extra with a default of 0; the value 1
     * makes every success path and back press skip setResult and finish.
     */
    private int from = -1;
    /**
     * The launching intent, reused unchanged or with extras added as the result data passed to
     * setResult.
     */
    private Intent intent;


    /**
     * Receives the outcome of getPlatformInfo for both platforms; every callback except onStart
     * hides the loading layer that onClick showed.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // 授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            loadingLayout.setVisibility(View.GONE);

            // 调取接口

            Map<String, RequestBody> params = new HashMap<>();
            // Every field is sent as a text/plain part, including numbers such as the type.
            MediaType textType = MediaType.parse("text/plain");
            int type;
            // Any platform other than SHARE_MEDIA.WEIXIN is sent as type 2, which here can only be
            // QQ because onClick only requests those two.
            if (platform == SHARE_MEDIA.WEIXIN) {
                type = 1;
            } else {
                type = 2;
            }
            params.put("type",
                    RequestBody.create(textType, type + ""));
            params.put("parentid", RequestBody.create(textType, PreferenceHelper.getShearPlate(LoginActivity.this)));
            params.put("deviceid", RequestBody.create(textType, DeviceUtils.getDeviceId(LoginActivity.this)));

            // Platform fields are added after type, parentid and deviceid, so a returned key with
            // one of those names would replace the value put above.
            for (String key : data.keySet()) {
                params.put(key, RequestBody.create(textType, data.get(key)));
            }

            HttpClient2.post(LoginActivity.this, "https://api.example/servicev3/authlogin",
                    params, response -> {

                LogUtils.log("LoginActivity", "登录成功==" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");
                    // The code is compared as a string, so a numeric 1 in the JSON still matches
                    // because getString converts it to "1".
                    if (code.equals("1")) {
                        // Third-party logins always mark the user as not newly registered, unlike
                        // the phone path, which reads isfirst.
                        PreferenceHelper.setFirstRegister(LoginActivity.this, false);
                        JSONObject result = json.getJSONObject("result");
                        String ld = result.getString("ld");

                        PreferenceHelper.setMoneyLoginLd(LoginActivity.this, ld);
                        String userid = result.getString("userid");
                        AppConfig.setUserId(LoginActivity.this, userid);
                        if (platform == SHARE_MEDIA.WEIXIN) {
                            Toast.makeText(LoginActivity.this, "微信登录成功", Toast.LENGTH_SHORT).show();
                            // Login type 1 marks WeChat and 2 marks QQ; the phone path stores 3.
                            PreferenceHelper.setMoneyUserLoginType(LoginActivity.this, 1);
                        } else {
                            Toast.makeText(LoginActivity.this, "QQ登录成功", Toast.LENGTH_SHORT).show();
                            PreferenceHelper.setMoneyUserLoginType(LoginActivity.this, 2);
                        }
                        // iconurl comes from the platform data, not from the server reply, and is
                        // null if the platform did not return that key.
                        String iconurl = data.get("iconurl");
                        PreferenceHelper.setUserIcon(LoginActivity.this, iconurl);
                        String isglngold = result.getString("isglngold");
                        String isbindphone = result.getString("isbindphone");
                        String isbindqq = result.getString("isbindqq");
                        String isbindwx = result.getString("isbindwx");
                        // Each bind flag counts as set only for the exact string "true", while the
                        // exchange flag needs "1"; any other value, such as "1" for a bind flag,
                        // counts as false.
                        updateBindState("true".equals(isbindphone),"true".equals(isbindqq),"true".equals(isbindwx),"1".equals(isglngold));
                        MoneyManager.getInstance().getMessageManager().refresh(
                                RefreshUMessageEnums.LOGINSUCESS);
                        // finish does not stop this callback, so updateLogin below still runs
                        // after the result is set.
                        if (intent != null && from != 1) {
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        ConfigManager.getInstance().updateLogin(1, null, LoginActivity.this, from);


                    } else {
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // A malformed reply or a missing field in result ends here with only a stack
                    // trace, after any preferences already written above.
                    e.printStackTrace();
                }
            }, error -> {
                // On a network error the user sees only a generic retry toast; the built message
                // is not shown.
                String msg = "result: str:" + error;
                Toast.makeText(LoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
            });
        }


        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            // Appending "" turns a null message into the text "null", so the contains check below
            // cannot throw.
            String error = t.getMessage() + "";
            loadingLayout.setVisibility(View.GONE);
            // An install prompt is shown only when the error text contains "2008"; any other
            // failure just hides the loading layer with no message.
            if (error.contains("2008")) {
                if (platform == SHARE_MEDIA.WEIXIN) {
                    Toast.makeText(LoginActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // 授权取消的回调
            loadingLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Of the four flags, only isShowExchange is written, to preferences; it decides later whether
     * the exchange entry is shown.
     */
    private void updateBindState(boolean isBindPhone, boolean isBindQq, boolean isBindWx, boolean isShowExchange){
        PreferenceHelper.setShowExchange(this,isShowExchange);
    }

    private void handleCheckLogin(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            LogUtils.log("LoginActivity", "登录成功str==" + response);
            if (code.equals("1")) {
                // Passing 1 closes both the code dialog and the phone dialog behind it.
                dismissDialogs(1);
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                hideKeyboard();
                // optJSONObject returns null when result is absent, so the getString right after
                // it throws and the catch below only prints the trace, after the toast has already
                // been shown.
                JSONObject result = json.optJSONObject("result");
                String ld = result.getString("ld");
                String userid = result.getString("userid");
                String isfirst = result.optString("isfirst");
                // Only an exact "0" clears the first-register flag; a missing isfirst reads as ""
                // and sets it to true.
                if ("0".equals(isfirst)) {
                    PreferenceHelper.setFirstRegister(LoginActivity.this, false);
                } else {
                    PreferenceHelper.setFirstRegister(LoginActivity.this, true);
                }
                PreferenceHelper.setMoneyLoginLd(LoginActivity.this, ld);
                AppConfig.setUserId(LoginActivity.this, userid);
                PreferenceHelper.setMoneyUserLoginType(LoginActivity.this, 3);
                String isglngold = result.getString("isglngold");
                String isbindphone = result.getString("isbindphone");
                String isbindqq = result.getString("isbindqq");
                String isbindwx = result.getString("isbindwx");
                updateBindState("true".equals(isbindphone),"true".equals(isbindqq),"true".equals(isbindwx),"1".equals(isglngold));
                String title = "";
                String content = "";
                String tip1 = "";
                JSONObject con = json.optJSONObject("content");
                if (con != null) {
                    title = con.optString("title");
                    content = con.optString("content");
                    tip1 = con.optString("tip1");
                }
                if (intent != null && from != 1) {
                    // Title, content and tip1 are added to the result only when the reply has a
                    // content object with a non-empty title; otherwise the intent goes back
                    // without them.
                    if (!TextUtils.isEmpty(title) && con != null) {
                        intent.putExtra("title", title);
                        intent.putExtra("content", content);
                        intent.putExtra("tip1", tip1);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                ConfigManager.getInstance().updateLogin(1, null, LoginActivity.this, from);
                MoneyManager.getInstance().getMessageManager().refresh(
                        RefreshUMessageEnums.LOGINSUCESS);
            } else {
                // A server msg that is present and non-empty is shown through LoadingDialogUtil; a
                // null or empty msg falls back to the generic toast.
                if (!json.isNull("msg") && !json.getString("msg").isEmpty()) {
                    LoadingDialogUtil.showMessage(this,json.getString("msg"));
                }else {
                    Toast.makeText(this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces codeDialog and codeInput each time it runs; state is 1 after a successful send and
     * 0 after a failed one, and is passed on to the dialog unchanged.
     */
    private BindPhoneDialog showCodeDialog(String phone, int state) {
        BindPhoneDialog.Builder builder = new BindPhoneDialog.Builder(this);
        builder.setStyle(27);
        builder.setActivity(this);
        builder.setPhone(phone, state);
        codeDialog = builder.build();
        codeDialog.show();
        codeInput = builder.getCodeInput();
        codeInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                // Reads the number from the phone dialog's field, so the phone dialog must have
                // been opened first or phoneInput is null here.
                checkLogin(phoneInput, content);
            }
        });
        return codeDialog;
    }

    private void checkLogin(EditText phoneInput, String code) {
        // An invalid number stops the request; the validator gets this activity, so any user
        // message comes from the validator itself.
        if (!InputValidator.checkPhoneNumber(phoneInput.getText().toString(), this)) {
            return;
        }

        String parentId = PreferenceHelper.getShearPlate(LoginActivity.this);
        String url = "https://api.example/servicev3/checklogin?num="
                + phoneInput.getText().toString() + "&parentid=" + parentId + "&code=" + code + "&deviceid=" + DeviceUtils.getDeviceId(this);

        // Only a success callback is given, so a network failure leaves the dialogs open with no
        // message from this class.
        HttpClient2.get(this, url, response -> {
            handleCheckLogin(response);
        });
    }

    private void handleSendCode(int type, EditText phoneInput, String response) {
        try {

            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            if (code == 1) {
                // Type 1 comes from the send-code button and opens the code dialog; type 0 comes
                // from the resend button inside it and only shows a message.
                if (type == 1) {

                    showCodeDialog(phoneInput.getText().toString(), 1);
                }
                LoadingDialogUtil.showMessage(this, "验证码已发送");
            } else {
                // A failure reply without msg shows nothing and, for type 1, does not open the
                // code dialog either.
                if (!json.isNull("msg")) {
                    String msg = json.getString("msg");
                    if (type == 1) {
                        showCodeDialog(phoneInput.getText().toString(), 0);
                    }
                    LoadingDialogUtil.showMessage(this, msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The number is not validated here; the send-code button checks it before calling, the resend
     * path does not.
     */
    private void sendVerificationCode(EditText phoneInput, int type) {
        HttpClient2.get(this, "https://api.example/servicev3/sendvcode" + "?num="
                + phoneInput.getText().toString() + "&sourceType=0", response -> {

            handleSendCode(type, phoneInput, response);
        });

    }

    /**
     * The parameter shadows the from field. With 0, which the cancel button uses, an open code
     * dialog is closed alone and the phone dialog stays; with 1, or when no code dialog is
     * showing, the phone dialog is closed too.
     */
    private void dismissDialogs(int from) {
        if (codeDialog != null && codeDialog.isShowing()) {
            // The keyboard is hidden before dismiss while the dialog window still has its decor
            // view.
            hideKeyboard(codeDialog);
            codeDialog.dismiss();
            if (from == 0) {
                return;
            }
        }
        if (phoneDialog != null && phoneDialog.isShowing()) {
            hideKeyboard(phoneDialog);
            phoneDialog.dismiss();
        }
    }

    private void initViews() {
        phoneLayout = findViewById(R.id.login_btn_phone);
        qqLayout = findViewById(R.id.login_btn_qq);
        wxText = findViewById(R.id.login_btn_wx);
        progressBar = findViewById(R.id.progress_bar);
        loadingLayout = findViewById(R.id.loading_layout);
        // Only these four views get the listener here; the dialog button ids handled in onClick
        // must reach it some other way.
        findViewById(R.id.login_btn_back).setOnClickListener(this);
        wxText.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
    }

    private void hideKeyboard() {

        // peekDecorView does not create the decor, so it returns null if the window has none yet,
        // and then nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void hideKeyboard (Dialog dialog) {
        View view = dialog.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Replaces phoneDialog and phoneInput; later send-code and login steps read the number from
     * this phoneInput.
     */
    private BindPhoneDialog showPhoneDialog() {

        BindPhoneDialog.Builder builder = new BindPhoneDialog.Builder(this);
        builder.setStyle(26);
        builder.setActivity(this);
        phoneDialog = builder.build();
        phoneDialog.show();
        phoneInput =  builder.getPhoneInput();
        return phoneDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is saved before initViews, and from is read just after; from stays -1 only
        // until this method returns.
        intent = getIntent();
        initViews();
        from = getIntent().getIntExtra("from",0);
        StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.status_color),true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn_wx:
                loadingLayout.setVisibility(View.VISIBLE);
                // The loading layer stays visible until authListener gets onComplete, onError or
                // onCancel.
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.login_btn_qq:
                loadingLayout.setVisibility(View.VISIBLE);
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.login_btn_phone:
                showPhoneDialog();
                break;
            case R.id.login_btn_back:
                this.finish();
                break;
            case R.id.btn_send_code:
                // phoneInput is set only once showPhoneDialog has run, so this button works only
                // from inside the phone dialog.
                if (!InputValidator.checkPhoneNumber(phoneInput.getText().toString(), this)) {
                    return;
                }
                sendVerificationCode(phoneInput,1);
                break;
            case R.id.login_btn_code:
                // The resend path skips the number check and passes type 0, so no new code dialog
                // is opened.
                sendVerificationCode(phoneInput,0);
                break;
            case R.id.login_dialog_cancel:
                dismissDialogs(0);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Like the success paths, going back returns RESULT_OK with the launching intent unless
        // from is 1.
        if (intent != null && from != 1) {
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // UMShareAPI has to receive the activity result so that authListener is told the outcome
        // of a WeChat or QQ authorization.
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance tied to this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }



}
