/*
 * Checks how `ExternalLinkDialog.handleExternalLink` treats a non-web link opened from a page.
 * Depending on stored rules and a caller-supplied scheme map, it prompts, opens the link with
 * `ACTION_VIEW`, drops it, or leaves it alone. `setUp` clears the static rule store and the static
 * open dialog so no test inherits them. `open` reports a prompt only when the number of shown
 * dialogs grew, and `nextOpened` consumes the next launched view intent.
 */
package com.tormetra.publiccode.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.tormetra.publiccode.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ExternalLinkDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(DomainRuleStore.class, "instance", null);
        ReflectionHelpers.setStaticField(ExternalLinkDialog.class, "optionDialog", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Handles the link; returns the prompt it showed, or null when none. */
    private Dialog open(String page, String link, HashMap<String, String> allowed) {
        int shown = ShadowDialog.getShownDialogs().size();
        ExternalLinkDialog.handleExternalLink(activity, page, link, allowed);
        return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
    }

    private Dialog open(String page, String link) {
        return open(page, link, new HashMap<>());
    }

    private void choose(Dialog prompt, int id) {
        // The button is found through the dialog's window, and the prompt must be closed after the
        // click.
        prompt.getWindow().findViewById(id).performClick();
        assertFalse(prompt.isShowing());
    }

    private String nextOpened() {
        Intent i = shadowOf(activity).getNextStartedActivity();
        if (i == null) return null;
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    public void alwaysChoiceOpensTheLinkAndTheSitesNextLinkWithoutAsking() {
        // "Always" opens the link and remembers the site, so the next `tel:` link there opens
        // without a prompt, even with an upper-case host and an `http` page.
        choose(open("https://a.example/page", "tel:1"), R.id.oauth_always);
        assertEquals("tel:1", nextOpened());
        assertNull(open("http://A.example/other", "tel:2"));
        assertEquals("tel:2", nextOpened());
    }

    @Test
    public void neverChoiceDropsTheSitesNextLinksOfThatSchemeOnly() {
        // "Never" drops this link and later `weixin:` links from the same site without asking.
        choose(open("https://b.example/", "weixin://pay"), R.id.oauth_no);
        assertNull(nextOpened());
        assertNull(open("https://b.example/x", "weixin://again"));
        assertNull(nextOpened());
        // another scheme on the same site, and the same scheme on another site, still ask
        choose(open("https://b.example/", "tel:3"), R.id.oauth_always);
        assertEquals("tel:3", nextOpened());
        choose(open("https://c.example/", "weixin://pay"), R.id.oauth_cancel);
        assertNull(nextOpened());
        // saving the second rule kept the first one
        assertNull(open("https://b.example/", "weixin://pay"));
        assertNull(open("https://b.example/", "tel:4"));
        assertEquals("tel:4", nextOpened());
    }

    @Test
    public void onceOpensWithoutRememberingAndOpenPromptIsNotStacked() {
        Dialog prompt = open("https://d.example/", "sms:5");
        // While a prompt is open, a second link shows no further prompt, and the next view intent
        // is still the first link's.
        assertNull(open("https://d.example/", "sms:6"));
        choose(prompt, R.id.oauth_once);
        assertEquals("sms:5", nextOpened());
        // "Once" does not remember its choice: the next link from the site prompts again, and
        // cancelling opens nothing.
        choose(open("https://d.example/", "sms:7"), R.id.oauth_cancel);
        assertNull(nextOpened());
    }

    @Test
    public void allowedSchemesAreLeftToTheCallerOrOpenedForPartnerSites() {
        HashMap<String, String> allowed = new HashMap<>();
        allowed.put("intent", "alipays");
        assertNull(open("https://e.example/", "intent://x", allowed));
        assertNull(nextOpened());
        // An `alipays:` link opens without a prompt from a `partner.example` subdomain, but
        // prompts from any other site.
        assertNull(open("https://shop.partner.example/", "alipays://pay", allowed));
        assertEquals("alipays://pay", nextOpened());
        assertTrue(open("https://e.example/", "alipays://pay", allowed).isShowing());
    }
}
