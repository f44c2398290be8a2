/*
 * A plain static flag, false until set; nothing here resets it.
 */
package com.tormetra.publiccode.util;

/**
 * Set once the ad SDK has been initialised; the start-up ad waits for it.
 */
public class AdStatus {
    public static boolean ready;
}
