/*
 * A mutable static name, so changing it changes the folder for every later caller.
 */
package com.tormetra.publiccode.utils;

/**
 * Name of the app's folder in the app-specific external files folder.
 */
public class PathConstants {
    public static String folderName = "browser";
}
