/*
 * Single-method callback receiving an int code whose meaning is set by the caller.
 */
package com.tormetra.publiccode.interfaces;

/**
 * Receives a result code.
 */
public interface ResultCallback {
    void onResult(int code);
}
