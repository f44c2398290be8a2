/*
 * Process-wide static flag, false by default and reset by NovelTranscoder.init.
 */
package com.tormetra.publiccode.noveltranscode;

/**
 * True while the current page is shown in novel reading mode.
 */
public class NovelTranscodeConfig {
    public static boolean enabled;
}
