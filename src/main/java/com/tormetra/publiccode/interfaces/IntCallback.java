/*
 * Single-method callback taking one int; CallbackManager keeps one for dialog results.
 */
package com.tormetra.publiccode.interfaces;

/**
 * Receives one int result.
 */
public interface IntCallback {
    void onResult(int value);
}
