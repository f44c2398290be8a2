/*
 * Starts UserAgreementActivity carrying the chosen document and theme as the "type" and "night"
 * extras; the activity is only the launching context.
 */
package com.tormetra.publiccode.view;

import android.app.Activity;
import android.content.Intent;

import com.tormetra.publiccode.UserAgreementActivity;

public class AgreementUtils {

    /**
     * Opens the user agreement (type 2) or the privacy policy (type 1), dark when night is set.
     */
    public static void openAgreement(Activity activity, int type, boolean night) {
        Intent intent = new Intent(activity, UserAgreementActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("night", night);
        activity.startActivity(intent);
    }
}
