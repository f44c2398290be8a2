/*
 * Tests the account page of a user whose login ld is already stored. The page asks the local
 * server for user info with that ld and shows nickname and id. It starts the agreement screen with
 * a type extra, binds a phone through a dialog and logs out. The user reply is a template whose %s
 * slot stays empty at first and later gains a phone field, so the refresh after binding shows the
 * number. The request log proves the exact queries sent.
 */
package com.cy.browser.money.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.browser.R;
import com.cy.browser.host.Host;
import com.cy.browser.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J35: the account page of a logged-in user: user info, agreements, bind phone, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    private static String text(PersonalCenterActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserOpensAgreementsBindsPhoneAndLogsOut() {
        Host.serve();
        Host.requests.clear();
        // A stored ld makes the page send ld=L1 with its user-info request.
        PreferenceHelper.setMoneyLoginLd(RuntimeEnvironment.getApplication(), "L1");
        String user = "{\"code\":1,\"detail\":{\"nickname\":\"Ann\",\"userid\":\"u9\"%s}}";
        Host.replies.put("/servicev3/getuserinfo", String.format(user, ""));
        PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        Host.waitFor(() -> text(page, R.id.money_title_text_tv).equals("Ann"));
        assertEquals("ID:u9", text(page, R.id.money_account_text_tv));
        // Without a phone field the bind hint keeps this literal text.
        assertEquals("未绑定", text(page, R.id.money_bind_phone_hint_tv));
        // A logged-in page hides the login button.
        assertFalse(page.findViewById(R.id.money_login_btn).isShown());
        assertTrue(Host.requests.contains("/servicev3/getuserinfo?ld=L1"));

        page.findViewById(R.id.relative_useragreement_home).performClick();
        // The user agreement row starts its screen with type 2 and the privacy row with type 1.
        assertEquals(2, shadowOf(page).getNextStartedActivity().getIntExtra("type", 0));
        page.findViewById(R.id.relative_privacyagreement_home).performClick();
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("type", 0));

        Host.replies.put("/servicev3/sendvcode", "{\"code\":1}");
        Host.replies.put("/servicev3/bindphone", "{\"code\":1}");
        page.findViewById(R.id.money_bind_phone_relative).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        Button send = bind.findViewById(R.id.money_send_verify_code_btn);
        ((EditText) bind.findViewById(R.id.bind_phone_number)).setText("13800138000");
        send.performClick();
        // The send button turning disabled marks that the send-code reply has been handled.
        Host.waitFor(() -> !send.isEnabled());
        ((EditText) bind.findViewById(R.id.bind_phone_code)).setText("1234");
        // The new reply carries the phone before confirming, so the page refresh after binding
        // shows the number.
        Host.replies.put("/servicev3/getuserinfo", String.format(user, ",\"phone\":\"13800138000\""));
        bind.findViewById(R.id.bind_phone_ok).performClick();
        Host.waitFor(() -> text(page, R.id.money_bind_phone_hint_tv).equals("13800138000"));
        assertFalse(bind.isShowing());
        // The bind request must carry number, code, ld and parentid in this order.
        assertTrue(Host.requests.contains("/servicev3/bindphone?num=13800138000&code=1234&ld=L1&parentid=-1"));

        page.findViewById(R.id.money_logout_btn).performClick();
        assertEquals("账户已注销", ShadowToast.getTextOfLatestToast());
        // Logout clears the stored ld to an empty string and finishes the page.
        assertEquals("", PreferenceHelper.getMoneyLoginLd(page));
        assertTrue(page.isFinishing());
    }
}
