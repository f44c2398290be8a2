/*
 * Immutable result row from HitDatabase. For an ad hit md5 is set and selector is null; for a CSS
 * hit it is the other way round. hitCount holds the stored count, or the sum across targets for
 * ads.
 */
package com.tormetra.publiccode.entity;

/**
 * Hit count of one ad (by md5) or one CSS selector on a page.
 */
public class HitEntity {
    private final String md5;
    private final String selector;
    private final int hitCount;

    public HitEntity(String md5, String selector, int hitCount) {
        this.md5 = md5;
        this.selector = selector;
        this.hitCount = hitCount;
    }

    public String getMd5() {
        return md5;
    }

    public String getSelector() {
        return selector;
    }

    public int getHitCount() {
        return hitCount;
    }
}
