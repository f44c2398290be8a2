/*
 * Runs the personal centre screen, which handles third-party login, registering that login with
 * the server, and logout. A login tap is allowed only after the agreement box is ticked, and it
 * starts platform authorization. authListener posts the platform data to the server, and
 * handleAuthInfo stores the reply in the fields userInfo, loginResultJson, userId, collectCount
 * and loginMode. Depending on the reply's losetype, it either finishes the login, opens a restore
 * dialog that leads to cancelLogout, or opens a conflict dialog. A finished login goes through
 * notifyLoginSuccess to loginHandler, which saves the profile and switches the screen to its
 * logged-in state.
 */
package com.cy.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.utils.ConfigManager;
import com.cy.browser.utils.PreferenceHelper;
import com.tormetra.publiccode.interfaces.IntCallback;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.permission.CallbackManager;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.tormetra.publiccode.view.AccountDialog;
import com.tormetra.publiccode.view.AgreementViewer;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心界面
 */
public class UserCentreActivity extends RootActivity implements View.OnClickListener{

	/**
	 * Ticked state gates both login buttons through isAgreementChecked; nothing in this class
	 * ticks it.
	 */
	private CheckBox agreementCheckBox;//协议复选框
	private TextView registeredAgreementText;//注册协议
	private TextView userAgreementText;//用户协议
	private RelativeLayout privacyTipsLayout;

	private RelativeLayout wxLoginLayout;//微信登录布局
	private RelativeLayout qqLoginLayout;//qq登录布局
	private RelativeLayout logoutLayout;//退出按钮布局

	/**
	 * Kept so showLoginDialog and showConflictDialog do not build a second dialog while one is
	 * still showing.
	 */
	private AccountDialog loginDialog;
	private AccountDialog conflictDialog;

	private TextView statusText;//登录状态文字
	private ImageView avatarView;//登录状态头像
	/**
	 * Stays -1 until onCreate reads the "from" extra, which defaults to 0, and is later handed to
	 * ConfigManager.updateLogin after a login.
	 */
	private int sourceFrom = -1;

	//登录过渡效果布局
	private RelativeLayout loadingLayout;

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity, and
	 * handleMessage runs there. Only notifyLoginSuccess sends to it, putting the name and icon URL
	 * in the message bundle.
	 */
	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String name = (String) data.get("name");
			String iconurl = (String) data.get("iconurl");
			SHARE_MEDIA platform = (SHARE_MEDIA) msg.obj;
			PreferenceHelper.setUsername(getApplicationContext(),name);
			PreferenceHelper.setUserIcon(getApplicationContext(),iconurl);
			// Must follow the setUsername call above, because state 2 reads the name back from
			// preferences.
			setLoginState(2);
			//收藏盒子保险箱登陆
			Intent intent = new Intent();
			intent.setAction("collection_safe");
			UserCentreActivity.this.sendBroadcast(intent);
			loadingLayout.setVisibility(View.GONE);
			//设置头像
			if (!TextUtils.isEmpty(iconurl)) {
				Glide.with(UserCentreActivity.this).load(iconurl).into(avatarView);
			}

			// Runs last, after the screen already shows the logged-in state, and passes the
			// sourceFrom value read in onCreate.
			ConfigManager.getInstance().updateLogin(1, null, UserCentreActivity.this, sourceFrom);

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		Intent intent = getIntent();
		sourceFrom = intent.getIntExtra("from", 0);
	}

	private void initViews() {
		RelativeLayout backButton = findViewById(R.id.backLay);
		TextView titleTextView = findViewById(R.id.title_title_tv);
		titleTextView.setText("个人中心");

		wxLoginLayout = findViewById(R.id.wx_login_layout);
		qqLoginLayout = findViewById(R.id.qq_login_layout);
		logoutLayout = findViewById(R.id.logout_layout);

		loadingLayout = findViewById(R.id.loading_layout);
		statusText = findViewById(R.id.login_status_text);//登录状态文字
		avatarView = findViewById(R.id.avatar_image);//登录状态头像

		loadingLayout.setVisibility(View.GONE);

		wxLoginLayout.setOnClickListener(this);
		qqLoginLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);

		initAgreementViews();
		// State 1 restores the screen from preferences; when the stored login type is 0, the
		// layout is left as inflated.
		setLoginState(1);
		// The login dialog built in showLoginDialog reports back through this shared callback, which
		// onDestroy clears. Any result goes to cancelLogout, which asks the server to restore the
		// account.
		CallbackManager.getInstance().setCallback(new IntCallback() {
			@Override
			public void onResult(int result) {
				cancelLogout();
			}
		});
	}

	private void initAgreementViews() {
		this.registeredAgreementText = this.findViewById(R.id.money_activity_registered_Agreement);
		this.registeredAgreementText.setOnClickListener(this);
		this.userAgreementText = this.findViewById(R.id.money_activity_user_Agreement);
		this.userAgreementText.setOnClickListener(this);
		privacyTipsLayout = this.findViewById(R.id.linear_privacy_tips_home);
		this.agreementCheckBox = this.findViewById(R.id.privacy_user_agreement_cb);
	}

	/**
	 * Returns true only when the box is ticked; otherwise it shows a toast and both login paths
	 * stop.
	 */
	private boolean isAgreementChecked() {
		if (this.agreementCheckBox.isChecked()) {
			return true;
		} else {
			Toast.makeText(UserCentreActivity.this, "请仔细阅读服务协议及隐私政策后勾选同意", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	private void showLoginDialog() {
		// Builds a fresh type 3 dialog whenever none is showing, replacing any earlier dismissed
		// one. This is the restore dialog that handleAuthInfo opens for losetype 1.
		if (this.loginDialog == null || !this.loginDialog.isShowing()) {
			AccountDialog.Builder dialogBuilder = new AccountDialog.Builder(this);
			dialogBuilder.setType(3);
			dialogBuilder.setOwner(this);
			this.loginDialog = dialogBuilder.build();
			this.loginDialog.show();
		}
	}

	/**
	 * Shared login state: handleAuthInfo writes these fields, and notifyLoginSuccess and
	 * cancelLogout read them.
	 */
	private Map<String, String> userInfo;//登录后的用户信息
	private String loginResultJson = "";
	private int collectCount = -1;
	/**
	 * 1 for a WEIXIN login, 2 for any other platform; onComplete sets it before the server request
	 * is sent.
	 */
	private int loginMode = 1;
	/**
	 * Holds the server's "uid" from the last auth reply. It is separate from the local userId
	 * inside onComplete.
	 */
	private String userId = "";

	private void cancelLogout() {
		// Acts only while the restore dialog is open, so a callback result at any other time does
		// nothing.
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
			// Appends a random value from 0 to 99, so two requests for the same uid usually differ
			// in URL.
			String url = "https://api.example/browser/cancellogout?uid="+userId+"&v="+new Random().nextInt(100);
			HttpClient2.get(UserCentreActivity.this, url, response -> {
				handleCancelLogoutResponse(response);
			});
		}
	}

	private void showConflictDialog(int loginMode) {
		if (this.conflictDialog == null || !this.conflictDialog.isShowing()) {
			AccountDialog.Builder dialogBuilder = new AccountDialog.Builder(this);
			// Type 2 with the current loginMode, opened by handleAuthInfo for any losetype other
			// than 0 or 1.
			dialogBuilder.setType(2);
			dialogBuilder.setLoginMode(loginMode);
			dialogBuilder.setOwner(UserCentreActivity.this);
			this.conflictDialog = dialogBuilder.build();
			this.conflictDialog.show();
		}
	}

	/**
	 * 3 is logged out, 2 is just logged in from the saved name, and 1 restores from the stored
	 * login type. Any other value changes nothing.
	 */
	private void setLoginState(int status) {
		switch (status) {
			case 3://处于未登录状态
				statusText.setText("立即登录,保存收藏网址");
				logoutLayout.setVisibility(View.GONE);
				wxLoginLayout.setVisibility(View.VISIBLE);
				qqLoginLayout.setVisibility(View.VISIBLE);
				setPrivacyTipsVisible(1);
				break;
			case 2:
				statusText.setText(PreferenceHelper.getUsername(getApplicationContext()));
				logoutLayout.setVisibility(View.VISIBLE);
				wxLoginLayout.setVisibility(View.GONE);
				qqLoginLayout.setVisibility(View.GONE);
				setPrivacyTipsVisible(0);
				break;
			case 1:
				// A stored type of 1 or 2, written by handleAuthInfo, counts as logged in; logout
				// writes 0.
				if(PreferenceHelper.getUserLoginType(getApplicationContext()) != 0){
					statusText.setText(PreferenceHelper.getUsername(getApplicationContext()));
					logoutLayout.setVisibility(View.VISIBLE);
					wxLoginLayout.setVisibility(View.GONE);
					qqLoginLayout.setVisibility(View.GONE);
					setPrivacyTipsVisible(0);
					String url = PreferenceHelper.getUserIcon(this);
					if (url != null && !url.isEmpty()) {
						Glide.with(this).load(url).into(avatarView);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 设置隐私协议及复选框显隐藏
	 * @param visibility 0 隐藏，其他值显示
	 */
	private void setPrivacyTipsVisible(int visibility) {
		privacyTipsLayout.setVisibility(visibility == 0 ? View.GONE : View.VISIBLE);
	}

	private void handleCancelLogoutResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// A missing code reads as 0, which takes the failure branch.
			int code = json.optInt("code", 0);
			if(code == 1){
				notifyLoginSuccess();
			}else{
				// Shows the server's "msg" when it is present and non-empty, otherwise a generic
				// retry text. A parse failure is only logged.
				if(!json.isNull("msg") && !json.getString("msg").isEmpty()){
					Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "操作失败请重试", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyLoginSuccess() {
		// Returns quietly when no auth reply has filled these fields yet; for example,
		// loginResultJson starts as "".
		if(loginResultJson.isEmpty() || userInfo.isEmpty() || userId.isEmpty()){
			return;
		}
		// The count and the user id are saved here, before the message is sent. The profile itself
		// is saved later, in loginHandler.
		AppConfig.incrementCollectAppListCount(this);
		AppConfig.setUserId(getApplicationContext(), userId);//用户登录保存用户id
		String name = userInfo.get("name");
		String iconurl = userInfo.get("iconurl");
		// Hands the profile to loginHandler, so the preference writes and view updates happen in
		// handleMessage.
		Message message = loginHandler.obtainMessage();
		Bundle data = new Bundle();// 存放数据
		data.putString("name", name);
		data.putString("iconurl", iconurl);
		data.putInt("count", collectCount);
		message.obj = SHARE_MEDIA.WEIXIN;
		message.setData(data);
		loginHandler.sendMessage(message);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_user_centre_new;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to UMShareAPI, which handles the results of the
		// authorization screens that getPlatformInfo opens.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(1070, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.wx_login_layout:
				if (isAgreementChecked()) {
					// Checks that the platform app is installed before starting authorization. The
					// loading overlay stays visible until a listener callback or the server reply
					// hides it.
					if(DeviceUtils.isAppInstalled(this,"wx")){
						UMShareAPI.get(UserCentreActivity.this).getPlatformInfo(UserCentreActivity.this, SHARE_MEDIA.WEIXIN,authListener);
						loadingLayout.setVisibility(View.VISIBLE);
					}else {
						Toast.makeText(UserCentreActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.qq_login_layout:
				if (isAgreementChecked()) {
					if(DeviceUtils.isAppInstalled(this,"qq")){
						UMShareAPI.get(UserCentreActivity.this).getPlatformInfo(UserCentreActivity.this, SHARE_MEDIA.QQ,authListener);
						loadingLayout.setVisibility(View.VISIBLE);
					}else {
						Toast.makeText(UserCentreActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.backLay:
				Intent intent = new Intent();
				setResult(1070, intent);
				finish();
				break;
			case R.id.money_activity_registered_Agreement:
				AgreementViewer.show(this, 2, BrowserApplication.nightMode);
				break;
			case R.id.money_activity_user_Agreement:
				AgreementViewer.show(this, 1, BrowserApplication.nightMode);
				break;
			case R.id.logout_layout:
				// Logout is local only: the screen switches first, then the stored type, name,
				// icon, user id and post flag are reset.
				setLoginState(3);
				//退出登录
				avatarView.setImageResource(R.drawable.ic_head_default);
				PreferenceHelper.setUserLoginType(getApplicationContext(), 0);
				PreferenceHelper.setUsername(getApplicationContext(),null);
				PreferenceHelper.setUserIcon(getApplicationContext(),null);
				// "0" is the value that onComplete treats as having no stored user id.
				AppConfig.setUserId(getApplicationContext(), "0");
				PreferenceHelper.setUserIsPost(getApplicationContext(),false);
				Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
				break;

		}
	}

	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			//授权开始的回调
		}

		// Parses the server login reply and chooses the next step. Besides uid and collectcount,
		// the fields read are code and losetype.
		private void handleAuthInfo(Map data, String result) {
			try {
				loginResultJson = result;
				//用户信息
				userInfo = data;
				JSONObject response = new JSONObject(loginResultJson);
				userId = response.optString("uid","");
				// "collectcount" is required: getInt throws when it is missing, and the catch
				// below ends the handling and hides the loading overlay.
				collectCount = response.getInt("collectcount");
				int resultCode = response.optInt("code",0);
				int losetype = response.optInt("losetype",0);
				// Only code 1 counts as success; any other code just hides the overlay. The stored
				// login type is written unless losetype is 2. For example, loginMode 2 with
				// losetype 0 stores 2 and then finishes the login.
				if(resultCode == 1){
					if(loginMode == 1 && losetype != 2){
						PreferenceHelper.setUserLoginType(UserCentreActivity.this, 1);
					}else{
						if(losetype != 2){
							PreferenceHelper.setUserLoginType(UserCentreActivity.this, 2);
						}
					}
					// losetype 0 finishes at once. losetype 1 opens the restore dialog, and the
					// login completes only if cancelLogout's request returns code 1.
					if(losetype == 0){ //正常登录
						notifyLoginSuccess();
					}else if(losetype == 1){
						loadingLayout.setVisibility(View.GONE);
						showLoginDialog();
						return;
					}else{
						loadingLayout.setVisibility(View.GONE);
						showConflictDialog(loginMode);
					}
				}else{
					loadingLayout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				loadingLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			//授权成功的回调

			//请求登录接口参数
			Map<String,RequestBody> param = new HashMap<>();
			//请求tag
			MediaType mediaType = MediaType.parse("text/plain");
			// "1" for WEIXIN, "2" for every other platform. The same tag goes into the "type"
			// part, the sign and the URL.
			String login_tag = "";
			//参数为1 wx 2 qq
			if(platform == SHARE_MEDIA.WEIXIN){
				param.put("type",RequestBody.create(mediaType, String.valueOf(1)));
				login_tag = "1";
			}else {
				param.put("type",RequestBody.create(mediaType, String.valueOf(2)));
				login_tag = "2";
			}
			// Set before the request so that handleAuthInfo and showConflictDialog see the
			// platform of this login.
			loginMode = platform == SHARE_MEDIA.WEIXIN ? 1 : 2;
			//添加包名参数
			param.put("packageName",RequestBody.create(mediaType, getPackageName()));

			// 获取登录需要的参数
			Set<String> keys = data.keySet();
			// Copies every entry the platform returned into a text/plain part; a key whose part
			// cannot be built is logged and skipped.
			for(String key : keys){
				try {
					param.put(key,RequestBody.create(mediaType, data.get(key)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Local variable that shadows the field. It uses the stored id, or the platform's
			// "openid" when the stored id is "0".
			String userId = AppConfig.getUserId(getApplicationContext());
			if(userId.equals("0")){
				userId = data.get("openid");
			}
			// Signs with the same user id and tag that the request carries.
			String sign = ConfigManager.getInstance().getSign(userId, login_tag);

			// sign、usertype、packagename参数
			String url = PreferenceStore.getInstance().getValidDomain()+"/AppSettings.ashx?type=22&sign="+sign+"&usertype="+login_tag+"&packagename="+getPackageName();
			// A failed request hides the loading overlay, as a failure reply does.
			HttpClient2.post(UserCentreActivity.this,url,param, response -> {
				// Runs handleAuthInfo with this platform's data map and the raw reply text.
				handleAuthInfo(data,response);
			}, error -> loadingLayout.setVisibility(View.GONE));
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			//授权失败的回调
			String msg = ""+t.getMessage();
			loadingLayout.setVisibility(View.GONE);
			// Messages that contain "2008" get the install prompt for the platform; any other
			// error only hides the overlay.
			if(msg.contains("2008")){
				if(platform == SHARE_MEDIA.WEIXIN){
					Toast.makeText(UserCentreActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(UserCentreActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
				}
			}
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			//授权取消的回调
			loadingLayout.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what UMShareAPI holds for this activity, and the shared callback that holds it.
		UMShareAPI.get(this).release();
		CallbackManager.getInstance().setCallback(null);
	}

}
