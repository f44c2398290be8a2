package com.tormetra.publiccode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.permission.ExternalLinkDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingDialogShowsItsTipAndDismisses() {
        ExternalLinkDialog.showLoadingDialog(activity, "Loading…");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading…", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
        ExternalLinkDialog.dismissLoadingDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void builtLoadingDialogShowsTheTipLineOnlyForType1() {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(activity);
        builder.setType(1);
        LoadingDialog dialog = builder.build();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tipTextView).getVisibility());
        dialog.cancel();
        assertFalse(dialog.isShowing());
        builder.setType(0);
        assertEquals(View.GONE, builder.build().findViewById(R.id.tipTextView).getVisibility());
    }
}
