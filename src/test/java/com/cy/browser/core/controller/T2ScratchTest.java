package com.cy.browser.core.controller;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;

import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.R;
import com.cy.browser.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class T2ScratchTest {
    @Test
    public void find() {
        BrowserActivity b = Host.start();
        b.findViewById(R.id.bottom_menu).performClick();
        Host.settle();
        View tools = b.findViewById(R.id.menu_tools);
        System.out.println("tools " + tools + " shown " + (tools != null && tools.isShown()));
        tools.performClick();
        Host.settle();
        EditText in = b.findViewById(com.tormetra.publiccode.R.id.find_input);
        System.out.println("input " + in + " shown " + (in != null && in.isShown()) + " flag3 " + BrowserApplication.hasFlagThree);
        in.setText("abc");
        Host.settle();
        b.findViewById(com.tormetra.publiccode.R.id.find_close).performClick();
        Host.settle();
        System.out.println("after close flag3 " + BrowserApplication.hasFlagThree + " input " + b.findViewById(com.tormetra.publiccode.R.id.find_input));
    }

    @Test
    public void full() {
        BrowserActivity b = Host.start();
        b.findViewById(R.id.bottom_menu).performClick();
        Host.settle();
        b.findViewById(R.id.menu_fullscreen).performClick();
        Host.settle();
        System.out.println("fs " + FullScreenUtils.isFullScreen() + " f7 " + BrowserApplication.hasFlagSeven + " flags " + Integer.toHexString(b.getWindow().getAttributes().flags));
        List<String> t = new ArrayList<>();
        Host.texts(b.getWindow().getDecorView(), t);
        System.out.println("texts " + t);
    }
}
