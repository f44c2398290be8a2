/*
 * Adjusts an activity's system bars: navigation bar color, status bar color and whether status bar
 * icons are drawn dark. setStatusBarColor sets the color and calls setStatusBarDarkMode, which
 * picks a path by RomUtils.getRomType: a MIUI or Flyme path through reflection on vendor window
 * fields, or the standard system UI flags. Reflection failures are caught rather than thrown, and
 * the vendor paths report success only through a boolean.
 */
package com.tormetra.publiccode.permission;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tormetra.publiccode.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 设置导航栏黑暗背景
     * @param activity
     */
    public static void setNavigationBarDark(Activity activity, boolean dark) {
        // > = Android API 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                //****虚拟导航栏****//
                //获取Activity的Window
                Window win = activity.getWindow();
                //取消设置透明状态栏，使 ContentView 内容不再覆盖状态栏
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置虚拟导航栏颜色
                if (dark) {
                    // Only black or white is set; these Window calls need API 21, which the outer
                    // check guards.
                    win.setNavigationBarColor(Color.BLACK);
                } else {
                    win.setNavigationBarColor(Color.WHITE);
                }
                //*****end*****//
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 设置状态栏的黑色模式还是白色模式
     *
     * @param activity
     * @param lightStatusBar 是否白色模式
     */
    @SuppressWarnings("deprecation")
    private static void setLightStatusBarUi(Activity activity, boolean lightStatusBar) {
        View decorView = activity.getWindow().getDecorView();
        if (lightStatusBar) {
            // 黑色模式
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else
            // 白色模式
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the framework has no such dimen, and the method then
            // returns 0.
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将应用的状态栏字体设置为 深色/浅色 模式
     *
     * @param activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return
     */
    private static boolean setMeizuStatusBarDark(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static field, hence the null target; meizuFlags is read from this
                // window's params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Toggles one bit, e.g. value 0b0100 with bit 0b0001 becomes 0b0101 for dark
                    // and stays 0b0100 when clearing.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed params take effect only once they are written back to the window.
                activity.getWindow().setAttributes(lp);
                // Reached only if every reflective step succeeded; missing fields on other ROMs
                // throw into the empty catch and leave false.
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * MIUI 设置状态栏字体颜色
     *
     * @param activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return
     */
    public static boolean setMiuiStatusBarDark(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // Static field, so the argument passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏亮色且黑色字体
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    setExtraFlags.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                // Without the MIUI classes the standard flags below are never tried and false is
                // returned.
                return false;
            }
            try {
                // On newer MIUI with API 23 or above the standard light-status-bar flags are
                // applied as well; errors here are ignored and true is still returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && RomUtils.isNewMiui()) {
                    if (dark) {
                        //状态栏亮色且黑色字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    } else {
                        //清除黑色字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            } catch (Exception e) {
            }
            return true;
        }
        // A null window returns false without touching any flags.
        return false;
    }
    /**
     * 设置沉浸式状态栏
     * @param activity
     * @param statusBarColor
     * @param isStatusBarDarkMode
     */
    public static void setStatusBarColor(Activity activity, int statusBarColor,  boolean isStatusBarDarkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added
            // before setStatusBarColor has a visible effect; the icon mode is set in between.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarDarkMode(activity,isStatusBarDarkMode);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * 设置Activity 状态栏字体图标颜色的模式
     *
     * @param dark true表示把状态栏字体及图标颜色设置为深色
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        // > = Android API 4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Rom types other than 1, 2 or 3 leave the icons unchanged.
            switch (RomUtils.getRomType()) {
                case 1: // MIUI
                    setMiuiStatusBarDark(activity, dark);
                    break;
                case 2: // Flyme
                    setMeizuStatusBarDark(activity, dark);
                    break;
                case 3:
                    setLightStatusBarUi(activity,dark);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 返回状态栏颜色，默认黑色
     * @param activity
     * @return
     */
    public static int getStatusBarColor(Activity activity) {
        int color = activity.getResources().getColor(R.color.black);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上手机
            color = activity.getWindow().getStatusBarColor();
        }
        return color;
    }
}
