package com.cy.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cy.browser.core.controller.*;
import com.cy.browser.host.Host;
import com.sun.net.httpserver.HttpServer;
import com.tc.lib.core.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class T2DlScratchTest {
    @Test
    public void dl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "hello file".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/a.zip";
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        BrowserActivity b = Host.start();
        Controller c = (Controller) ReflectionHelpers.getField(b, "mainController");
        shadowOf(c.getTabManager().getCurrentTab().getWebView()).getDownloadListener().onDownloadStart(url, "ua", null, "application/zip", 10);
        Host.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " state " + android.os.Environment.getExternalStorageState() + " net " + com.cy.browser.utils.BrowserUtils.isNetworkConnected(b) + " db " + ReflectionHelpers.getField(c, "downloadDb") + " showing " + c.isDialogShowing());
        System.out.println("dialog " + d + " showing " + (d != null && d.isShowing()));
        List<String> t = new ArrayList<>();
        Host.texts(d.getWindow().getDecorView(), t);
        System.out.println("dtexts " + t);
        d.findViewById(R.id.btn_download_now).performClick();
        for (int i = 0; i < 30; i++) { Host.settle(); Thread.sleep(100); }
        List<String> t2 = new ArrayList<>();
        Host.texts(b.getWindow().getDecorView(), t2);
        System.out.println("btexts " + t2);
        DownloadManagerActivity dm = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        Host.settle();
        List<String> t3 = new ArrayList<>();
        Host.texts(dm.getWindow().getDecorView(), t3);
        System.out.println("dmtexts " + t3);
        server.stop(0);
    }
}
