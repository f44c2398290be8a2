// Stand-in for the Tencent QQ open SDK, which no registry serves: sign-in goes through the Umeng share stand-in.
package com.tencent.tauth;

public class Tencent {
    /**
     * Ignored here, while the QQ SDK records it.
     */
    public static void setIsPermissionGranted(boolean granted) {
    }
}
