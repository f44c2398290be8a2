/*
 * Signs in through the user centre reached from the bottom menu, with a sign-in app package
 * installed and a social account preset in UMShareAPI.account. open starts the browser, installs
 * the package, queues the AppSettings reply and walks the menu to the avatar button. It then
 * builds UserCentreActivity from the intent that click started. Each test ticks the agreement box,
 * taps a sign-in option and follows the reply. With losetype 1, a confirmed AccountDialog ends
 * signed in as u7 and logout resets the user. With losetype 2, a conflict message shows and the
 * user stays signed out. A code-0 reply or a failed request only clears the loading overlay. setUp
 * and tearDown clear the static state a run leaves behind.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.cy.browser.host.Host;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.utils.PreferenceHelper;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.view.AccountDialog;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** J33: sign-in in the user centre opened from the more menu. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    /** Opens the user centre from the menu with the given sign-in app installed and account signed in. */
    private static UserCentreActivity open(String pkg, String reply) {
        BrowserActivity browser = Host.start();
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        // Registers a package with the given name in the shadow package manager, so the app sees
        // that sign-in app as installed.
        shadowOf(browser.getPackageManager()).installPackage(app);
        UMShareAPI.account = Map.of("openid", "o1", "name", "Ann");
        Host.replies.put("/AppSettings.ashx", reply);
        browser.findViewById(R.id.bottom_menu).performClick();
        // settle lets the menu open before the avatar button inside it is looked up.
        Host.settle();
        browser.findViewById(R.id.menu_avatar_button).performClick();
        // The avatar click only records an intent in the shadow, so the user centre is built and
        // set up from that intent here.
        return Robolectric.buildActivity(UserCentreActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
    }

    /** A run of the app starts with its settings store read afresh. */
    @Before
    public void setUp() {
        // Clears the static instance field so no store built for an earlier test's app is reused.
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Cleared so the preset openid and name do not reach a later test.
        UMShareAPI.account = null;
    }

    @Test
    public void weChatSignInRestoresAccountBeingDeletedThenLogsOut() {
        UserCentreActivity centre = open("com.tencent.mm", "{\"code\":1,\"uid\":\"u7\",\"collectcount\":3,\"losetype\":1}");
        Host.replies.put("/browser/cancellogout", "{\"code\":1}");
        centre.findViewById(R.id.wx_login_layout).performClick();
        // The first tap, with the agreement box unticked, only shows this toast. The box has to be
        // ticked before a sign-in goes ahead.
        assertEquals("请仔细阅读服务协议及隐私政策后勾选同意", ShadowToast.getTextOfLatestToast());
        centre.findViewById(R.id.privacy_user_agreement_cb).performClick();
        centre.findViewById(R.id.wx_login_layout).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AccountDialog);
        ShadowDialog.getLatestDialog().findViewById(com.tormetra.publiccode.R.id.account_dialog_confirm).performClick();
        // The logout row appears only once the confirmed sign-in has finished, so the assertions
        // below wait on it.
        Host.waitFor(() -> centre.findViewById(R.id.logout_layout).isShown());
        TextView status = centre.findViewById(R.id.login_status_text);
        assertEquals("Ann", status.getText().toString());
        // The uid u7 from the AppSettings reply becomes the stored user id, and the login type
        // becomes 1.
        assertEquals("u7", AppConfig.getUserId(centre));
        assertEquals(1, PreferenceHelper.getUserLoginType(centre));

        centre.findViewById(R.id.logout_layout).performClick();
        // Logout resets the user id to the string "0" and the login type to 0, the signed-out
        // values the other tests check too.
        assertEquals("0", AppConfig.getUserId(centre));
        assertEquals(0, PreferenceHelper.getUserLoginType(centre));
        assertTrue(centre.findViewById(R.id.wx_login_layout).isShown());
    }

    @Test
    public void qqSignInConflictNamesQqAndStaysLoggedOut() {
        // A reply with losetype 2 leads to the conflict dialog and no sign-in, so the user id
        // stays "0".
        UserCentreActivity centre = open("com.tencent.mobileqq", "{\"code\":1,\"uid\":\"u8\",\"collectcount\":0,\"losetype\":2}");
        centre.findViewById(R.id.privacy_user_agreement_cb).performClick();
        centre.findViewById(R.id.qq_login_layout).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AccountDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.tormetra.publiccode.R.id.account_dialog_message);
        assertEquals("该QQ账号登录冲突，请更换账号后重试", message.getText().toString());
        assertEquals("0", AppConfig.getUserId(centre));
        assertFalse(centre.findViewById(R.id.logout_layout).isShown());
    }

    /** A failure reply without collectcount, then a failed request: each ends with the loading overlay gone. */
    @Test
    public void failedSignInHidesTheLoadingOverlay() {
        UserCentreActivity centre = open("com.tencent.mm", "{\"code\":0,\"msg\":\"busy\"}");
        centre.findViewById(R.id.privacy_user_agreement_cb).performClick();
        // There are two rounds. The first gets the queued code-0 reply. The reply is then removed,
        // so the second request has no canned answer and fails. Both rounds must end with the
        // overlay hidden.
        for (int i = 0; i < 2; i++) {
            centre.findViewById(R.id.wx_login_layout).performClick();
            // The overlay is shown right on the tap, before any reply arrives.
            assertTrue(centre.findViewById(R.id.loading_layout).isShown());
            Host.waitFor(() -> !centre.findViewById(R.id.loading_layout).isShown());
            Host.replies.remove("/AppSettings.ashx");
        }
        assertEquals("0", AppConfig.getUserId(centre));
    }
}
