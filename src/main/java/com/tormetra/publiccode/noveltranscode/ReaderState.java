/*
 * Process-wide static flag, false by default and reset by NovelTranscoder.init.
 */
package com.tormetra.publiccode.noveltranscode;

/**
 * True while the novel reader is open.
 */
public class ReaderState {
    public static boolean isReading;
}
