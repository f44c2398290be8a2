/*
 * Passes its arguments unchanged to AgreementUtils.openAgreement, so both start the same screen.
 */
package com.tormetra.publiccode.view;

import android.app.Activity;

public class AgreementViewer {

    /**
     * Same as AgreementUtils.openAgreement: type 2 user agreement, type 1 privacy policy.
     */
    public static void show(Activity activity, int type, boolean night) {
        AgreementUtils.openAgreement(activity, type, night);
    }
}
