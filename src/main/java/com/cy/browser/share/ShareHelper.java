/*
 * Opens the Umeng share board for a web page, a local image file or a web link, listing WeChat
 * moments, WeChat, QQ and Sina Weibo. Each entry point builds its own listener that toasts on
 * success and on cancel. Each picks a thumbnail, falling back to a bundled default image, and
 * starts a ShareAction on the passed context, which must therefore be an Activity. shareWebPage
 * hands off to shareWebLink when it has no URL, and those two both write the static shareImage.
 */
package com.cy.browser.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.cy.browser.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

public class ShareHelper {
  /**
   * Passed as the title when shareWebPage has no URL; the description is then empty, so this text
   * also becomes the description.
   */
  public static String defaultShareText = "一款超好用的浏览器！快去下载吧~";
  /**
   * Link shared in place of the page when shareWebPage gets an empty URL.
   */
  public static String appUrl = "https://appgallery.huawei.com/app/YOUR_APP_ID";

  /**
   * Last thumbnail built by shareWebPage or shareWebLink; each call overwrites it before use, and
   * shareFile uses its own local instead.
   */
  private static UMImage shareImage;

  /**
   * Fixes which platforms the board lists and their order; the context is not read, so each call
   * returns a new array with the same four entries.
   */
  public static SHARE_MEDIA[] getShareMedia(Context context) {
    return new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
      SHARE_MEDIA.SINA};
  }

  //分享网页
  public static void shareWebPage(final Context context, String pageTitle, String url, Bitmap thumb) {
    // A null or empty URL shares the app link instead, with the default text as title and the
    // bundled thumbnail.
    if (TextUtils.isEmpty(url)) {
      shareWebLink(context, defaultShareText, "", appUrl, "", "");
      return;
    }
    UMShareListener listener = new UMShareListener() {
      @Override
      public void onStart(SHARE_MEDIA shareMedia) {
      }

      @Override
      public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
      }

      @Override
      public void onError(SHARE_MEDIA share_media, Throwable throwable) {
      }

      @Override
      public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
      }
    };

    String title = "";
    // The title falls back to the app name, so a null pageTitle shares as the app_name string; the
    // same value is also used as the description.
    if (!TextUtils.isEmpty(pageTitle)) {
      title = pageTitle;
    } else {
      title = context.getString(R.string.app_name);
    }
    // A recycled bitmap can't be drawn, so it is treated like a missing one and the bundled image
    // is used.
    if (thumb != null && !thumb.isRecycled()) {
      shareImage = new UMImage(context, thumb);
    } else {
      shareImage = new UMImage(context, R.drawable.share_default_image);
    }

    UMWeb web = new UMWeb(url);
    web.setTitle(title);//标题
    web.setDescription(title);
    web.setThumb(shareImage);  //缩略图
    SHARE_MEDIA[] media = getShareMedia(context);
    // The cast makes an Activity context a precondition; open shows the board, and the platform
    // the user picks shares directly with the listener attached.
    new ShareAction((Activity) context)
      .withMedia(web)
      .setDisplayList(media)
      .setCallback(listener)
      .open();
  }

  public static void shareFile(Context context, File file) {
    UMShareListener listener = new UMShareListener() {
      @Override
      public void onStart(SHARE_MEDIA shareMedia) {
      }

      @Override
      public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
      }

      @Override
      public void onError(SHARE_MEDIA share_media, Throwable throwable) {
      }

      @Override
      public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
      }
    };
    UMImage shareImage;
    // A null or nonexistent file falls back to the bundled default image rather than aborting the
    // share.
    if (file != null && file.exists()) {
      shareImage = new UMImage(context, file);
    } else {
      shareImage = new UMImage(context, R.drawable.share_default_image);
    }
    SHARE_MEDIA[] media = getShareMedia(context);
    // Shares the image alone, with no web wrapper, title or description.
    new ShareAction((Activity) context).withMedia(shareImage)
      .setDisplayList(media)
      .setCallback(listener)
      .open();
  }

  public static void shareWebLink(final Context context, String title, String description, String url, String thumbUrl, String type) {
    UMShareListener umShareListener = new UMShareListener() {
      @Override
      public void onStart(SHARE_MEDIA share_media) {
      }

      @Override
      public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
        if ("play".equals(type)){
        }
      }

      @Override
      public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // A message containing 2008 triggers an install-the-client toast: WeChat for the two
        // WeChat platforms, QQ for every other platform including Sina. Other errors are silent.
        if (throwable.getMessage().contains("2008")) {
          if ((share_media == SHARE_MEDIA.WEIXIN) || (share_media == SHARE_MEDIA.WEIXIN_CIRCLE)) {
            Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_LONG).show();
          }
        }
      }

      @Override
      public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
      }
    };

    String shareTitle = title;
    if (TextUtils.isEmpty(shareTitle)) {
      shareTitle = context.getString(R.string.app_name);
    }
    // An empty description falls back to the resolved title, so a link with neither shows the app
    // name as both title and description.
    if (TextUtils.isEmpty(description)) {
      description = shareTitle;
    }
    // A non-empty thumbUrl is handed to UMImage as a string; otherwise the bundled image is used.
    if (TextUtils.isEmpty(thumbUrl)) {
      shareImage = new UMImage(context, R.drawable.share_default_image);
    } else {
      shareImage = new UMImage(context, thumbUrl);
    }
    UMShareAPI shareAPI = UMShareAPI.get(context);
    // Checked once before the board opens, so a Sina install made while the board is showing is
    // not seen.
    final boolean isSinaInstall = shareAPI.isInstall((Activity) context, SHARE_MEDIA.SINA);

    UMWeb umWeb = new UMWeb(url);
    umWeb.setTitle(shareTitle);
    umWeb.setThumb(shareImage);  //缩略图
    umWeb.setDescription(description);
    final ShareAction shareAction = new ShareAction((Activity) context);
    shareAction.withMedia(umWeb)
      .setDisplayList(getShareMedia(context))
      .setCallback(umShareListener)
      .setShareboardclickCallback(new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
          // Only the combination of Sina plus type "play" is blocked when Sina is missing. Every
          // other pick, including Sina without "play", is shared.
          if (!isSinaInstall && (share_media.equals(SHARE_MEDIA.SINA)&&"play".equals(type))) {
            Toast.makeText(context, "分享失败，请安装新浪微博", Toast.LENGTH_SHORT).show();
          } else {
            shareAction.setPlatform(share_media).share();
          }
        }
      }).open();

  }
}
