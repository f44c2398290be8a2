/*
 * Holds one static DownloadDao reference; each setDownloadDao call replaces the previous one.
 */
package com.cy.browser.utils;

import downloads.data.local.db.DownloadDao;

/**
 * Holds the download records store the controller opened, for code outside the controller.
 */
public class DownloadHelper {
    private static DownloadDao downloadDao;

    public static void setDownloadDao(DownloadDao dao) {
        downloadDao = dao;
    }
}
