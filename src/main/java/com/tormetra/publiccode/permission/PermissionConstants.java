/*
 * Holds the permission arrays callers request and one shared note dialog explaining the current
 * request. createPermissionDialog replaces the stored dialog on each call, so only the latest note
 * can be fetched and dismissed through getPermissionDialog.
 */
package com.tormetra.publiccode.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * The permission sets the app asks for, and the note shown at the top of the screen while the
 * system asks for one of them.
 */
public class PermissionConstants {
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /** Once granted, the app does not run without them. */
    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private static Dialog permissionDialog;

    /**
     * Builds the note for the request (5002 is the camera, any other code storage); it stays
     * reachable through getPermissionDialog so the request's result can dismiss it.
     */
    public static Dialog createPermissionDialog(Context context, int requestCode) {
        TextView text = new TextView(context);
        // The padding comes from DeviceUtils.adaptPx for 16 and is used on all four sides.
        int padding = DeviceUtils.adaptPx(context, 16);
        text.setPadding(padding, padding, padding, padding);
        text.setText(requestCode == 5002 ? "相机权限使用说明：用于扫描二维码" : "存储权限使用说明：用于下载文件、保存图片和网页数据");
        permissionDialog = new Dialog(context);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.setContentView(text);
        // Untitled and at the top of the screen, as the note is shown while the system's request
        // is up.
        permissionDialog.getWindow().setGravity(Gravity.TOP);
        return permissionDialog;
    }

    /**
     * Null until the first createPermissionDialog call.
     */
    public static Dialog getPermissionDialog() {
        return permissionDialog;
    }
}
