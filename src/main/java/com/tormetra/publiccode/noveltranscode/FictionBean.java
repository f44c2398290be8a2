package com.tormetra.publiccode.noveltranscode;

/**
 * The novel a tab shows in reader mode.
 */
public class FictionBean {
}
