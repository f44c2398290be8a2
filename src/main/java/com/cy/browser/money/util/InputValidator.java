/*
 * Checks a typed phone number, showing a short toast and returning false at the first failed
 * check. Spaces at either end are trimmed before both checks.
 */
package com.cy.browser.money.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Checks the phone number typed for a login code; tells the user what is wrong.
 */
public class InputValidator {

    /** True for an 11-digit mainland mobile number (starting with 1). */
    public static boolean checkPhoneNumber(String phone, Context context) {
        if (phone == null || phone.trim().isEmpty()) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The pattern must match the whole trimmed string: 12345678901 passes, while 23456789012
        // (wrong first digit) and any 10- or 12-digit number fail.
        if (!phone.trim().matches("1\\d{10}")) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
