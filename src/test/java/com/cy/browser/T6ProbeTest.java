package com.cy.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cy.browser.host.Host;
import com.cy.browser.utils.PreferenceHelper;
import com.tormetra.publiccode.permission.AppConfig;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class T6ProbeTest {
    static void wait(java.util.function.BooleanSupplier c) throws Exception {
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) { Thread.sleep(50); Host.settle(); }
    }

    @Test
    public void probeUca() throws Exception {
        BrowserActivity b = Host.start();
        b.findViewById(R.id.bottom_menu).performClick();
        Host.settle();
        b.findViewById(R.id.menu_avatar_button).performClick();
        Host.settle();
        Intent next = shadowOf(b).getNextStartedActivity();
        System.out.println("PROBE next=" + next);
        PackageInfo wx = new PackageInfo(); wx.packageName = "com.tencent.mm";
        shadowOf(b.getPackageManager()).installPackage(wx);
        Map<String, String> acc = new HashMap<>();
        acc.put("openid", "o1"); acc.put("name", "Ann"); acc.put("iconurl", "");
        UMShareAPI.account = acc;
        Host.replies.put("/AppSettings.ashx", "{\"code\":1,\"uid\":\"u7\",\"collectcount\":3,\"losetype\":1}");
        Host.replies.put("/browser/cancellogout", "{\"code\":1}");
        Activity uc = Robolectric.buildActivity(UserCentreActivity.class, next).setup().get();
        uc.findViewById(R.id.wx_login_layout).performClick();
        System.out.println("PROBE toast=" + ShadowToast.getTextOfLatestToast());
        ((CheckBox) uc.findViewById(R.id.privacy_user_agreement_cb)).performClick();
        uc.findViewById(R.id.wx_login_layout).performClick();
        wait(() -> ShadowDialog.getLatestDialog() != null);
        System.out.println("PROBE dialog=" + ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(com.tormetra.publiccode.R.id.account_dialog_confirm).performClick();
        wait(() -> AppConfig.getUserId(uc).equals("u7"));
        System.out.println("PROBE uid=" + AppConfig.getUserId(uc) + " type=" + PreferenceHelper.getUserLoginType(uc) + " status=" + ((TextView) uc.findViewById(R.id.login_status_text)).getText()
          + " logoutShown=" + uc.findViewById(R.id.logout_layout).isShown());
        uc.findViewById(R.id.logout_layout).performClick();
        System.out.println("PROBE uid=" + AppConfig.getUserId(uc) + " type=" + PreferenceHelper.getUserLoginType(uc) + " status=" + ((TextView) uc.findViewById(R.id.login_status_text)).getText()
          + " wxShown=" + uc.findViewById(R.id.wx_login_layout).isShown());
    }
}
