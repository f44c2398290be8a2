/*
 * Builds the account page: onCreate wires the title bar, rows and agreement links, then requests
 * user info and shows the logged-in or logged-out layout depending on whether the reply carries a
 * detail. Login opens LoginActivity with request code 100, but only when the agreement box is
 * ticked, and a successful result reloads the user info. Phone binding runs in a dialog whose
 * builder supplies the phone, code, send button and error views, which are kept in fields for the
 * later callbacks, so showBindDialog must run before sending a code or binding. A 60-second
 * countdown kept in countDownTimer throttles code sending and is cancelled on bind success, dialog
 * close and destroy. Logging out calls BrowserApplication.clearMoneyLogin and broadcasts EXITLOGON
 * through MoneyManager's message manager.
 */
package com.cy.browser.money.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.RootActivity;
import com.cy.browser.money.bean.UserInfoBean;
import com.cy.browser.money.enums.RefreshUMessageEnums;
import com.cy.browser.money.util.ImageLoader;
import com.cy.browser.money.util.LoadingDialogUtil;
import com.cy.browser.money.util.MoneyManager;
import com.cy.browser.money.view.BindPhoneDialog;
import com.cy.browser.money.view.MoneyCircleImageView;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.tormetra.publiccode.permission.StatusBarUtils;
import com.tormetra.publiccode.view.AgreementUtils;

import org.json.JSONObject;

/**
 * A single onClick dispatches every row, button and agreement link by view id.
 */
public class PersonalCenterActivity extends RootActivity
        implements View.OnClickListener {

    /**
     * Set to this in onCreate before loadUserInfo runs, because loadUserInfo passes it to
     * PreferenceHelper.
     */
    private Context context;

    private MoneyCircleImageView avatarView;
    private TextView titleView;
    private TextView accountView;

    private Button loginButton;

    private View dividerView;
    private RelativeLayout bindPhoneLayout; // 绑定手机号
    private RelativeLayout logoutLayout; // 退出登录
    private RelativeLayout privacyTipsLayout; // 隐私授权弹窗协议父容器
    private RelativeLayout agreementLayout; // 用户协议
    private TextView phoneLayoutHint;
    private RelativeLayout phoneRowLayout;


    private CheckBox agreeCheckBox; // 同意用户协议checkbox


    /**
     * Filled by showBindDialog from the dialog builder and replaced each time the dialog is shown
     * again; these fields are null until the dialog has been shown once.
     */
    private BindPhoneDialog bindDialog;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;

    /**
     * Replaced on every loadUserInfo call and dismissed by both the success and the error
     * callback.
     */
    private Dialog loadingDialog;
    private TextView errorView;
    /**
     * Created by startCountDown and cancelled on bind success, on dialog close and in onDestroy.
     */
    CountDownTimer countDownTimer;

    // 初始化标题栏
    private void initViews() {
        // The back arrow reaches the money_back_iv case in onClick, which calls finish.
        findViewById(R.id.money_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.money_back_tv)).setText(getString(R.string.personal_center_title));
    }

    private void findViews() {
        // 初始化头像
        avatarView = findViewById(R.id.money_avatar_iv);
        titleView = findViewById(R.id.money_title_text_tv);
        accountView = findViewById(R.id.money_account_text_tv);
        loginButton = findViewById(R.id.money_login_btn);
        loginButton.setOnClickListener(this);


        // 手机号绑定及退出登录相关view
        dividerView = findViewById(R.id.money_bind_phone_divider);
        bindPhoneLayout = findViewById(R.id.money_bind_phone_relative);
        bindPhoneLayout.setOnClickListener(this);
        phoneLayoutHint = findViewById(R.id.money_bind_phone_hint_tv);
        agreementLayout = findViewById(R.id.money_user_agreement_relative);
        phoneRowLayout = findViewById(R.id.money_phone_row_relative);
        logoutLayout = findViewById(R.id.money_logout_relative);
        // The text inside the bind-phone row has its own case in onClick, which clears the login
        // and reloads, while the row itself opens the bind dialog.
        findViewById(R.id.money_bind_phone_tv).setOnClickListener(this);
        findViewById(R.id.money_logout_btn).setOnClickListener(this);

        // 协议点击事件
        View regView = findViewById(R.id.money_activity_registered_Agreement);
        regView.setOnClickListener(this);
        View userView = findViewById(R.id.money_activity_user_Agreement);
        userView.setOnClickListener(this);
        findViewById(R.id.relative_useragreement_home).setOnClickListener(this);
        findViewById(R.id.relative_privacyagreement_home).setOnClickListener(this);

        privacyTipsLayout = findViewById(R.id.linear_privacy_tips_home);
        // Hidden until the user info shows a logged-out page; its checkbox is read by goToLogin.
        privacyTipsLayout.setVisibility(View.GONE); // 隐藏父容器

        agreeCheckBox = findViewById(R.id.privacy_user_agreement_cb); // 同意协议checkBox

        // 修改用户协议view顶部边距
        LinearLayout.LayoutParams userAgreementRowParams = (LinearLayout.LayoutParams) findViewById(R.id.relative_useragreement_home).getLayoutParams();
        // The params are changed in place without calling setLayoutParams, which still takes
        // effect because findViews runs from onCreate, before the first layout pass.
        userAgreementRowParams.topMargin = 0;

        TextView userAgreementText = findViewById(R.id.tv_useragreement);
        // setTextSize with a single argument uses sp units, while the margin below is converted
        // from 16 dp to pixels.
        userAgreementText.setTextSize(15);
        RelativeLayout.LayoutParams userAgreementTextParams = (RelativeLayout.LayoutParams) userAgreementText.getLayoutParams();
        userAgreementTextParams.leftMargin = BrowserUtils.dpToPx(16);

        // 修改隐私协议view文字大小和左边距
        TextView privacyAgreementText = findViewById(R.id.tv_privacyagreement);
        privacyAgreementText.setTextSize(15);
        RelativeLayout.LayoutParams privacyAgreementTextParams = (RelativeLayout.LayoutParams) privacyAgreementText.getLayoutParams();
        privacyAgreementTextParams.leftMargin = BrowserUtils.dpToPx(16);
    }

    /**
     * 登录
     */
    private void goToLogin() {
        // Request code 100 is the one onActivityResult matches; with the box unticked only a toast
        // is shown.
        if (agreeCheckBox.isChecked()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 100);
        } else {
            Toast.makeText(this, "请勾选同意服务协议及隐私政策", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login returns here without reloading.
        switch (resultCode) {
            // The default label is listed first, but Java still matches RESULT_OK by value, so any
            // other result code returns here.
            default:
                return;
            case RESULT_OK:
                break;
        }
        // Only code 100, from goToLogin, triggers a reload.
        switch (requestCode) {
            default:
                return;
            case 100:
                // 刷新页面数据
                loadUserInfo();
                break;
        }
    }

    //========================================== 绑定手机号逻辑开始 ==================================================================================

    // 发送验证码
    private void sendVerifyCode() {
        // This reads the dialog's phone field, so it depends on showBindDialog having set
        // phoneEdit.
        String params = "?num=" + phoneEdit.getText().toString() + "&sourceType=1";
        HttpClient2.get(this, "https://service.example/servicev3/sendvcode" + params,
                (success) -> onSendCodeResult(success),
                (error) -> {
                });
    }

    private void onSendCodeResult(String success) {
        try {
            JSONObject jsonObject = new JSONObject(success);
            int code = jsonObject.getInt("code");
            // A reply code of 1 means the code was sent; any other code shows the server's msg
            // when present, and a malformed body is only printed.
            if (code == 1) { // 发送验证码成功
                // 启动验证码倒计时
                startCountDown();
                errorView.setText("");
            } else {
                if (!jsonObject.isNull("msg")) {
                    String msg = jsonObject.getString("msg");
                    errorView.setText(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动倒计时
    private void startCountDown() {
        // The countdown runs 60 000 ms with 1 000 ms ticks, and the button shows whole seconds
        // left; for example, a tick at 45 500 ms shows 45.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override public void onTick(long millisUntilFinished) {
                // The button is disabled on every tick, so it can't send again while the countdown
                // runs.
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override public void onFinish() {
                // The button is re-enabled only when the phone field holds exactly 11 characters;
                // otherwise it stays disabled with the disabled background.
                if (phoneEdit.getText().toString().length() == 11) {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setBackgroundResource(R.drawable.send_code_enabled);
                } else {
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setBackgroundResource(R.drawable.send_code_disabled);
                }
                sendCodeButton.setText("重发");
            }
        }.start();
    }

    // 显示绑定手机号Dialog
    private void showBindDialog() {
        // A new builder and a new dialog are created on each call, so the fields below always
        // refer to the widgets of the dialog now showing.
        BindPhoneDialog.Builder builder = new BindPhoneDialog.Builder(context);
        builder.setStyle(6);
        builder.setActivity(this);
        bindDialog = builder.build();
        bindDialog.show();

        // 获取控件
        phoneEdit = builder.getPhoneEdit();
        sendCodeButton = builder.getSendCodeButton();
        errorView = builder.getErrorView();
        codeEdit = builder.getCodeEdit();
    }

    // 绑定手机号
    private void bindPhone() {
        // The value from getShearPlate is sent as parentid, together with the typed phone, the
        // code and the value from getMoneyLoginLd.
        String parentId = PreferenceHelper.getShearPlate(this);
        String params = "?num=" + phoneEdit.getText().toString() + "&code=" + codeEdit.getText().toString() +
                "&ld=" + PreferenceHelper.getMoneyLoginLd(context) + "&parentid=" + parentId;
        // No error callback is passed, so a failed request leaves the dialog open with no message.
        HttpClient2.post(this, "https://service.example/servicev3/bindphone" + params,
                (success) -> onBindResult(success));
    }

    // 绑定结果回调
    private void onBindResult(String success) {
        try {
            JSONObject jsonObject = new JSONObject(success);
            int code = jsonObject.getInt("code");
            if (code == 1) { // 绑定成功
                Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
                errorView.setText("");
                // On success the timer is cancelled and the keyboard hidden while the dialog
                // window is still up; then the page reloads and BINDSUCCESS is broadcast.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (bindDialog != null) {
                    hideKeyboard(bindDialog);
                    bindDialog.cancel();
                }

                // 刷新页面数据
                loadUserInfo();

                // 发送绑定成功消息
                MoneyManager.getInstance().getMessageManager().refresh(RefreshUMessageEnums.BINDSUCCESS);

            } else {
                if (!jsonObject.isNull("msg")) {
                    String msg = jsonObject.getString("msg");
                    errorView.setText(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //========================================== 绑定手机号逻辑结束 ==================================================================================

    //========================================== 加载用户逻辑开始 ==================================================================================

    private void loadUserInfo() {
        // Every call shows a new loading dialog, and each outcome below dismisses it.
        loadingDialog = LoadingDialogUtil.showLoading(this, "加载中...");

        String params = "?ld=" + PreferenceHelper.getMoneyLoginLd(context);
        HttpClient2.get(this, "https://service.example/servicev3/getuserinfo" + params,
                (success) -> onUserInfoLoaded(success),
                (error) -> onLoadError(error));
    }

    private void onLoadError(String error) {
        // A failure only closes the loading dialog; the views keep their previous state, which on
        // first load is the layout with the agreement box hidden.
        LoadingDialogUtil.dismissLoading(loadingDialog);
    }

    private void onUserInfoLoaded(String result) {
        try {
            // A code other than 1 leaves the views unchanged; a null or empty body makes Gson
            // return null, so getCode throws and the catch still dismisses the dialog.
            Gson gson = new Gson();
            UserInfoBean userInfoBean = gson.fromJson(result, UserInfoBean.class);
            if (userInfoBean.getCode() == 1) {
                handleUserDetail(userInfoBean);
            }

            LoadingDialogUtil.dismissLoading(loadingDialog);
        } catch (Exception e) {
            LoadingDialogUtil.dismissLoading(loadingDialog);
            e.printStackTrace();
        }
    }

    private void handleUserDetail(UserInfoBean userInfoBean) {
        UserInfoBean.Detail detail = userInfoBean.getDetail();
        // A reply without detail (no stored login) shows the login button and the agreement box.
        boolean loggedIn = detail != null;
        // Each view is set both ways, so one method serves the first load, the reload after login
        // or binding, and the reload after the login has been cleared.
        loginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        privacyTipsLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        dividerView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        phoneRowLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        logoutLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        titleView.setText(loggedIn ? detail.getNickname() : "");
        accountView.setText(loggedIn ? "ID:" + detail.getUserid() : "");
        // Both a logged-in reply with an empty or null phone and a logged-out reply show 未绑定.
        phoneLayoutHint.setText(loggedIn && !TextUtils.isEmpty(detail.getPhone()) ? detail.getPhone() : "未绑定");
        if (loggedIn) {
            // The avatar is loaded only when logged in.
            ImageLoader.loadImage(this, detail.getIconurl(), avatarView);
        }
    }

    // 隐藏软键盘
    private void hideKeyboard(Dialog dialog) {
        // peekDecorView returns null if the window's decor view was never created, and then
        // nothing is hidden.
        View view = dialog.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //========================================== 加载用户逻辑结束 ==================================================================================


    //========================================== view回调逻辑开始 ==================================================================================

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // findViews hides the agreement box before loadUserInfo, so the box appears only after a
        // reply without detail.
        initViews();
        findViews();
        // 检测登陆状态
        loadUserInfo();

        // The status bar takes the theme background colour, and the true flag is passed on to
        // StatusBarUtils.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.theme_bg_three), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise keep this page and the dialog's button for up to a minute.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.money_bind_phone_relative: // 绑定手机号
                showBindDialog();
                break;
            case R.id.money_logout_btn: // 退出登录
                // The login is cleared, EXITLOGON is broadcast and the page closes instead of
                // reloading.
                BrowserApplication.clearMoneyLogin();
                MoneyManager.getInstance().getMessageManager().refresh(RefreshUMessageEnums.EXITLOGON);
                Toast.makeText(context, "账户已注销", Toast.LENGTH_LONG).show();
                finish();
                break;
            case R.id.bind_phone_close: // 关闭绑定手机号Dialog
                // The countdown is cancelled so it stops updating the dialog's button, and the
                // keyboard is hidden before dismiss while the window is still attached.
                if (bindDialog != null) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    hideKeyboard(bindDialog);
                    bindDialog.dismiss();
                }
                break;
            case R.id.bind_phone_ok: { // 绑定手机号确定按钮
                // Phone lengths from 1 to 10 (for example 10) get the 11-digit toast, and 11 or
                // more go on to the code check, where 1 to 3 characters are rejected before
                // bindPhone runs.
                int phoneLength = phoneEdit.getText().toString().length();
                if (phoneLength == 0) {
                    Toast.makeText(context, "手机号不能为空，请重新输入", Toast.LENGTH_SHORT).show();
                } else if (phoneLength < 11) {
                    Toast.makeText(context, "手机号为11位，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    int codeLength = codeEdit.getText().toString().length();
                    if (codeLength == 0) {
                        Toast.makeText(context, "验证码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
                    } else if (codeLength < 4) {
                        Toast.makeText(context, "验证码为4位，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        bindPhone();
                    }
                }
                break;
            }
            // Unlike money_logout_btn, this keeps the page open and reloads it right after
            // clearing the login.
            case R.id.money_bind_phone_tv: // 注销登录并刷新页面数据
                BrowserApplication.clearMoneyLogin();
                loadUserInfo();
                MoneyManager.getInstance().getMessageManager().refresh(RefreshUMessageEnums.EXITLOGON);
                break;
            case R.id.money_send_verify_code_btn: // 发送验证码
                sendVerifyCode();
                break;
            case R.id.money_back_iv:
                finish();
                break;
            case R.id.money_login_btn: // 登录
                goToLogin();
                break;

            // The registration and user-agreement links pass 2, and the privacy links below pass
            // 1, each with BrowserApplication's night-mode flag.
            case R.id.money_activity_registered_Agreement: // 注册协议
            case R.id.relative_useragreement_home: // 用户协议
                AgreementUtils.openAgreement(this, 2, BrowserApplication.nightMode);
                break;
            case R.id.money_activity_user_Agreement:
            case R.id.relative_privacyagreement_home: // 隐私协议
                AgreementUtils.openAgreement(this, 1, BrowserApplication.nightMode);
                break;

            default:
                break;
        }
    }

}
