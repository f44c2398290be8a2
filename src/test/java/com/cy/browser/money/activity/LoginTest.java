/*
 * Tests logging in from the account page. openLogin() checks the agreement box, presses login and
 * builds LoginActivity from the intent that was started for a result. Replies on the local server
 * decide each outcome, and the request log confirms the exact query the app sent. The phone path
 * fills the code boxes and waits for the login to finish with RESULT_OK. That result is then
 * delivered to the account page, which must show the nickname. The QQ and WeChat paths read
 * UMShareAPI.account, a static field cleared after each test.
 */
package com.cy.browser.money.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.browser.R;
import com.cy.browser.host.Host;
import com.cy.browser.utils.PreferenceHelper;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** J34: login from the account page's login button, after ticking the agreement box. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A JSON member with no enclosing braces, spliced into the checklogin and authlogin replies;
     * the stored login ld is expected to be its "L1".
     */
    private static final String RESULT = "\"result\":{\"ld\":\"L1\",\"userid\":\"u9\",\"isfirst\":\"0\",\"isglngold\":\"1\","
            + "\"isbindphone\":\"false\",\"isbindqq\":\"false\",\"isbindwx\":\"false\"}";
    private PersonalCenterActivity centre;
    private Intent request;

    private LoginActivity openLogin() {
        Host.serve();
        Host.requests.clear();
        // A success code with no detail, so the first user-info request does not log anyone in.
        Host.replies.put("/servicev3/getuserinfo", "{\"code\":1}");
        centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // Waits until the checkbox is shown, because clicking a view that is not shown would not
        // match what a user can do.
        Host.waitFor(() -> centre.findViewById(R.id.privacy_user_agreement_cb).isShown());
        centre.findViewById(R.id.privacy_user_agreement_cb).performClick();
        centre.findViewById(R.id.money_login_btn).performClick();
        // Kept in a field so the login result can later be delivered to the account page with this
        // same request.
        request = shadowOf(centre).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LoginActivity.class, request).setup().get();
    }

    @After
    public void tearDown() {
        // The field is static; clearing it keeps the account map out of other tests.
        UMShareAPI.account = null;
    }

    @Test
    public void phoneCodeLoginReturnsToAccountPageWhichShowsTheUser() {
        LoginActivity login = openLogin();
        Host.replies.put("/servicev3/sendvcode", "{\"code\":1}");
        Host.replies.put("/servicev3/checklogin", "{\"code\":\"1\"," + RESULT + ",\"content\":{\"title\":\"T\"}}");
        login.findViewById(R.id.login_btn_phone).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.login_phone_input)).setText("13800138000");
        phone.findViewById(R.id.btn_send_code).performClick();
        // Once the code is sent, a new dialog with the code inputs replaces the phone dialog; the
        // wait is over when the latest dialog is no longer that one.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != phone);
        ViewGroup code = ShadowDialog.getLatestDialog().findViewById(R.id.login_code_input);
        // Four boxes get 0, 1, 2 and 3, which the request below must carry as code=0123.
        for (int i = 0; i < 4; i++) {
            ((EditText) code.getChildAt(i)).setText("" + i);
        }
        Host.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("T", shadowOf(login).getResultIntent().getStringExtra("title"));
        assertEquals("L1", PreferenceHelper.getMoneyLoginLd(login));
        // Phone login stores login type 3; the WeChat path later stores 1.
        assertEquals(3, PreferenceHelper.getMoneyUserLoginType(login));
        // The request log is checked for the full query in this exact parameter order, ending with
        // the device id.
        assertTrue(Host.requests.contains("/servicev3/checklogin?num=13800138000&parentid=-1&code=0123&deviceid="
                + DeviceUtils.getDeviceId(login)));

        // The reply is changed before the result is delivered, so the account page's refresh is
        // expected to pick up the nickname Ann.
        Host.replies.put("/servicev3/getuserinfo", "{\"code\":1,\"detail\":{\"nickname\":\"Ann\",\"userid\":\"u9\"}}");
        shadowOf(centre).receiveResult(request, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        TextView name = centre.findViewById(R.id.money_title_text_tv);
        Host.waitFor(() -> name.getText().toString().equals("Ann"));
    }

    @Test
    public void failedQqLoginStaysOpenAndWeChatLoginStoresTheAccount() {
        LoginActivity login = openLogin();
        // The account map supplies the icon URL that a successful WeChat login must store as the
        // user icon.
        UMShareAPI.account = Collections.singletonMap("iconurl", "http://img.example/a.png");
        Host.replies.put("/servicev3/authlogin", "{\"code\":\"0\"}");
        login.findViewById(R.id.login_btn_qq).performClick();
        // A "0" code from authlogin must show this toast text and leave the login screen open.
        Host.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // The same endpoint now succeeds, so the WeChat button finishes the screen with RESULT_OK.
        Host.replies.put("/servicev3/authlogin", "{\"code\":\"1\"," + RESULT + "}");
        login.findViewById(R.id.login_btn_wx).performClick();
        Host.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, PreferenceHelper.getMoneyUserLoginType(login));
        assertEquals("http://img.example/a.png", PreferenceHelper.getUserIcon(login));
    }
}
