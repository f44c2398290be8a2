/*
 * Tests the scan button. scan clicks it, takes the scanner activity started for result and sets
 * ZxingCaptureActivity.scannedText. It then builds the scanner, which finishes at once, and hands
 * its result back to the browser with receiveResult. The first test loads a scanned link and
 * rejects an empty code with a toast. The second walks the camera permission path: a request with
 * a dialog, a denial, a settings dialog on the next click, then a direct start once granted.
 * scanner drains the started-for-result queue until it finds the scanner.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.cy.browser.host.Host;
import com.cy.browser.view.dialog.CameraPermissionDialog;
import com.tormetra.publiccode.permission.PermissionConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J42: the scan button opens the QR scanner and its result is loaded in the current tab. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private static void scan(BrowserActivity browser, String text) {
        browser.findViewById(R.id.camera_button).performClick();
        ShadowActivity.IntentForResult request = scanner(browser);
        // scannedText is set before the scanner is built, so its setup finishes with this text as
        // its result.
        ZxingCaptureActivity.scannedText = text;
        Activity scanner = Robolectric.buildActivity(ZxingCaptureActivity.class, request.intent).setup().get();
        // The scanner finishes during setup, so its result code and intent are ready to pass back.
        assertTrue(scanner.isFinishing());
        shadowOf(browser).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Host.settle();
    }

    @Test
    public void scannedLinkLoadsAndAnEmptyCodeIsRejected() {
        // Granting CAMERA up front lets the click start the scanner without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BrowserActivity browser = Host.start();
        assertTrue(browser.findViewById(R.id.camera_button).isShown());
        scan(browser, "http://qr.example/page");
        assertEquals("http://qr.example/page", shadowOf(Host.shownWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
        scan(browser, "");
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCameraTheScanAsksFirstAndAfterADenialPointsToTheSettings() {
        BrowserActivity browser = Host.start();
        View scan = browser.findViewById(R.id.camera_button);
        scan.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(browser).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertTrue(PermissionConstants.getPermissionDialog().isShowing());
        // The denial is fed back with request code 5002 and the same permission array; the dialog
        // must close and no scanner may have started.
        browser.onRequestPermissionsResult(5002, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(PermissionConstants.getPermissionDialog().isShowing());
        assertNull(scanner(browser));

        scan.performClick();
        // assertSame shows that the second click made no new request: the last recorded request is
        // still the first, and a CameraPermissionDialog shows instead.
        assertSame(asked, shadowOf(browser).getLastRequestedPermission());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CameraPermissionDialog && ShadowDialog.getLatestDialog().isShowing());

        // once granted in the settings, the scan opens the scanner
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.performClick();
        assertNotNull(scanner(browser));
    }

    /** The scanner started for a result since the last look, or null. */
    private static ShadowActivity.IntentForResult scanner(BrowserActivity browser) {
        // Each call removes an entry, so other activities started for result are skipped and
        // dropped, and a later call sees only newer starts.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(browser).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(ZxingCaptureActivity.class.getName())) return r;
        }
        return null;
    }
}
