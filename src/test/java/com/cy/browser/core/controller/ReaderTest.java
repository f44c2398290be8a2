/*
 * Drives the novel reader through the browser's controller while the static ReaderState.isReading
 * flag is raised. A scanned address comes back as an activity result and loads into the current
 * tab's reader web view. That turns read mode on, sets the fiction bean and lets volume-down be
 * consumed. The test then checks that the page view attaches as the reader's first child and is
 * removed again. It also checks that the reader menu toggles the bottom menu bar, and that reload
 * drops read mode and the fiction bean. The flag is static, so it is reset after every test.
 */
package com.cy.browser.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cy.browser.BrowserActivity;
import com.cy.browser.R;
import com.cy.browser.host.Host;
import com.cy.browser.yuedu.page.PageView;
import com.tormetra.publiccode.noveltranscode.ReaderState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** J44: the novel reader mode's calls on the browser, while the reader library has the reader open. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @After
    public void closeReader() {
        // The flag is static and survives the test, so lowering it here keeps later tests in the
        // same JVM from starting with an open reader.
        ReaderState.isReading = false;
    }

    @Test
    public void scannedChapterOpensInTheReaderVolumeKeysTurnPagesAndThePageViewLaysOverIt() {
        // The camera permission is granted before the start, so the camera button can go straight
        // to the scan activity checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BrowserActivity browser = Host.start();
        Controller controller = ReflectionHelpers.getField(browser, "mainController");
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // With the reader flag still down, volume-down is not consumed; the same key is expected
        // to return true once a chapter is open in read mode.
        assertFalse(browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        ReaderState.isReading = true;

        // A scanned chapter address opens in the reader of the current tab.
        browser.findViewById(R.id.camera_button).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(browser).getNextStartedActivityForResult();
        // The scan result is delivered with result code 90 and the address under the "result"
        // extra, the form this browser reads from the scan activity.
        shadowOf(browser).receiveResult(scan.intent, 90, new Intent().putExtra("result", "http://127.0.0.1/book/1.html"));
        Host.settle();
        Tab tab = controller.getCurrentTab();
        WebView reader = tab.getReaderWebView();
        assertEquals("http://127.0.0.1/book/1.html", shadowOf(reader).getLastLoadedUrl());
        assertTrue(tab.isReadMode());
        assertNotNull(controller.getFictionBean());
        assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));

        controller.showPageView();
        // The page view is expected as child 0 of the reader web view, and the controller must
        // hand out that same instance.
        PageView page = (PageView) reader.getChildAt(0);
        assertSame(page, controller.getPageView());
        controller.clearPageView();
        // After clearing, the reader web view has no children left.
        assertEquals(0, reader.getChildCount());

        TabPageController ui = ReflectionHelpers.getField(browser, "tabPageController");
        controller.setReaderMenu(true);
        // The reader menu is the tab page controller's bottom more-menu bar, so its showing state
        // is checked there.
        assertTrue(ui.bottomMoreMenuBar.isShowing());
        controller.closeReaderMenu();
        assertFalse(ui.bottomMoreMenuBar.isShowing());

        // Reloading leaves the chapter for the plain page.
        controller.reload();
        // A reload leaves read mode and drops the fiction bean.
        assertFalse(tab.isReadMode());
        assertNull(controller.getFictionBean());
    }
}
