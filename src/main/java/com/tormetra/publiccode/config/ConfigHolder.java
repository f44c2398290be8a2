/*
 * Static slot for the current ConfigBuilder; it is null until setConfig is first called, and each
 * later call replaces it.
 */
package com.tormetra.publiccode.config;

/**
 * Holds the storage settings in use, replaced when the storage changes.
 */
public class ConfigHolder {
    public static ConfigBuilder config;

    public static void setConfig(ConfigBuilder config) {
        ConfigHolder.config = config;
    }
}
