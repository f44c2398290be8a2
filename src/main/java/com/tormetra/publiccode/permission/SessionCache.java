/*
 * One app-wide slot of any type; readers must cast what they take from it.
 */
package com.tormetra.publiccode.permission;

/**
 * Data kept for the current session only; the app drops it when it goes to the background.
 */
public class SessionCache {
    public static Object current;
}
