/*
 * Shows two dialogs for a video player and finds downloaded videos on disk. The capture dialog
 * grabs the player's current frame into the shared screenshot field and previews it. Its two
 * buttons save a copy of that frame, either to the app's image directory or to DCIM/Camera, each
 * on a background thread, and dismissing the dialog recycles the frame. The download dialog checks
 * storage permission and the network, sizes itself by layout type and network kind, and reports
 * the user's choice through PlayEntry with a task item from createVideoTaskItem. The two lookup
 * methods build a path under the download manager's root and return the file only if it exists.
 */
package com.cy.browser.webViewVideo

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.jzvd.Jzvd
import com.cy.browser.R
import com.cy.browser.ads.AdManager
import com.cy.browser.event.PlayEntry
import com.cy.browser.play.PlayUiHelper
import com.cy.browser.utils.ActivityUtils
import com.cy.browser.utils.BrowserStrings
import com.cy.browser.utils.BrowserUtils
import com.cy.browser.utils.PreferenceHelper
import com.cy.browser.utils.StorageUtils
import com.cy.browser.utils.media.MediaScanHelper
import com.tormetra.publiccode.permission.AppConfig
import com.tormetra.publiccode.permission.Analytics
import com.tormetra.publiccode.view.CustomDialog
import com.media.cache.VideoDownloadManager
import com.media.cache.model.VideoTaskItem
import com.media.cache.u1911.u14ab_2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.UUID
import kotlin.concurrent.thread
import kotlin.jvm.JvmStatic

object DownloadVideoUtil {
    /**
     * Replaced by each showDownloadDialog call and read by that dialog's button handlers when they
     * are clicked.
     */
    private var downDialog: CustomDialog? = null
    /**
     * Replaced by each showScreenCaptureDialog call and read by its close handlers when they are
     * clicked.
     */
    private var captureDialog: CustomDialog? = null
    /**
     * Frame taken when the capture dialog opens. The dialog owns it until its dismiss listener
     * recycles it and sets the field back to null.
     */
    private var screenshot: Bitmap? = null
    /**
     * True only for a dialog opened with from == 4, so that dismissing it clicks the start layout
     * a second time.
     */
    private var clickOnDismiss = false

    /**
     * Opens a full-screen translucent dialog that previews the player's current frame, and returns
     * at once when the activity is null or finishing. The dismiss listener and the from == 4 click
     * are set up before the frame is read, so the preview shows whatever the texture view holds
     * after that click.
     */
    @JvmStatic
    fun showScreenCaptureDialog(
        activity: Activity?,
        startLayoutBottom: RelativeLayout,
        from: Int,
        myJzvdStd: MyJzvdStd
    ) {
        if (activity == null || activity.isFinishing) return
        // The dialog is shown first, then its window is stretched to the display's full width and
        // height and given its content.
        captureDialog = CustomDialog(activity, R.style.Translucent_NoTitle).also { dialog ->
        dialog.show()
        val window = dialog.window
        if (window != null) {
            val wm = activity.windowManager
            val display = wm.defaultDisplay
            val lp = window.attributes
            lp.width = display.width
            lp.height = display.height
            window.attributes = lp
            window.setContentView(R.layout.capture_video_dialog)
            // Taps on the backdrop close the dialog.
            window.findViewById<RelativeLayout>(R.id.rl_capture_dialog_empty).setOnClickListener {
                captureDialog!!.dismiss()
            }
            val rl = window.findViewById<RelativeLayout>(R.id.rl_capture_dialog)
            // An empty listener makes the card clickable, so taps on it are consumed and do not
            // reach the backdrop's closing listener.
            rl.setOnClickListener { }
            val ivShot = window.findViewById<ImageView>(R.id.iv_shot)
            // When the full-screen orientation is portrait (1), the preview is 220 dp wide and
            // 386 dp tall. Otherwise the two sizes swap.
            if (Jzvd.FULLSCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ivShot.layoutParams.height = BrowserUtils.dpToPx(386)
            ivShot.layoutParams.width = BrowserUtils.dpToPx(220)
            } else {
            ivShot.layoutParams.height = BrowserUtils.dpToPx(220)
            ivShot.layoutParams.width = BrowserUtils.dpToPx(386)
            }
            val tvSaveImage = window.findViewById<TextView>(R.id.tv_save_image)
            val tvDownload = window.findViewById<TextView>(R.id.tv_download)
            window.findViewById<ImageView>(R.id.ibClose).setOnClickListener {
                captureDialog!!.dismiss()
            }
            tvDownload.setOnClickListener {
                // Without storage permission only a toast appears and the button stays active, so
                // the user can try again after granting it.
                if (!ActivityUtils.hasStoragePermission()) {
                    Toast.makeText(activity, activity.getString(R.string.storage_empty_not_download), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The button is relabelled and made unclickable before the write starts, so a
                // second tap cannot save the same frame again.
                tvDownload.text = "已存入图片管理"
                tvDownload.setBackgroundResource(R.drawable.bg_btn_captrue_download)
                tvDownload.isClickable = false
                // File writing and media scanning run off the UI thread, on a copy of the frame that
                // closing the dialog cannot recycle. Only the refresh is posted back to it.
                val shot = screenshot?.let { it.copy(it.config, false) }
                thread {
                    File(BrowserStrings.imageDir).mkdirs()
                    // A random UUID name is used for each save, so repeated captures do not
                    // overwrite each other.
                    val fileName: String = BrowserStrings.imageDir + UUID.randomUUID().toString() + ".jpg"
                    val videoPreviewImg = File(fileName)
                    // If no frame was held, shot is null and saveBitmapAsPng returns false without
                    // writing. The scan, the preference update and the refresh still run.
                    saveBitmapAsPng(shot, videoPreviewImg)
                    MediaScanHelper.scanFile(activity, fileName)
                    // Stores the show-image-notice preference as true. The refresh that follows is
                    // posted to the UI thread because this code runs on a worker thread.
                    PreferenceHelper.setShowImgNotice(activity, true)
                    activity.runOnUiThread { PlayUiHelper.refresh() }
                }
            }
            tvSaveImage.setOnClickListener {
                if (!ActivityUtils.hasStoragePermission()) {
                    Toast.makeText(activity, activity.getString(R.string.storage_empty_not_download), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                tvSaveImage.text = "保存成功"
                tvSaveImage.setBackgroundResource(R.drawable.bg_btn_captrue_download)
                tvSaveImage.isClickable = false
                val shot = screenshot?.let { it.copy(it.config, false) }
                thread {
                    // This button writes under DCIM/Camera below the external root, creating the
                    // folder first. Unlike the download button, it sets no preference and requests
                    // no refresh.
                    val dir: String = BrowserStrings.externalRoot + "DCIM/Camera"
                    val dirFile = File(dir)
                    if (!dirFile.exists()) {
                        File(dir).mkdirs()
                    }
                    val fileName: String = BrowserStrings.externalRoot + "DCIM/Camera/" + UUID.randomUUID().toString() + ".jpg"
                    val videoPreviewImg = File(fileName)
                    saveBitmapAsPng(shot, videoPreviewImg)
                    MediaScanHelper.scanFile(activity, fileName)
                }
            }
            // Recycling here frees the frame. The save threads work on their own copies.
            dialog.setOnDismissListener {
                // The start layout was already clicked when a from == 4 dialog opened, so it is
                // clicked once more on dismiss.
                if (clickOnDismiss) {
                    startLayoutBottom.performClick()
                }
                if (screenshot != null) {
                    screenshot!!.recycle()
                    screenshot = null
                }
            }
            // The flag is reset on every open, so a value left by an earlier from == 4 dialog does
            // not carry into this one.
            clickOnDismiss = false
            if (from == 4) {
                clickOnDismiss = true
                startLayoutBottom.performClick()
            }
            // TextureView.getBitmap creates a new bitmap of the frame being displayed, and this
            // dialog owns that bitmap until it is dismissed.
            screenshot = myJzvdStd.textureView.bitmap
            if (!screenshot!!.isRecycled) {
                ivShot.setImageBitmap(screenshot)
            }
        }
        }
    }

    /**
     * Returns the finished download for the task's URL, or null if it is not there yet. The
     * subdirectory is derived from the URL. The file inside it is localPlayList.m3u8 when the URL
     * ends in .m3u8 before any query, and a file named 1 otherwise.
     */
    @JvmStatic
    fun getLocalVideoFile(videoDownloadEntity: VideoTaskItem): File? {
        var localVideoFile: File? = null
        val videoDir = u14ab_2.㨭(videoDownloadEntity.url)
        // When the download manager reports no root directory, StorageUtils.ensureDownloadDir is
        // called first, and the root is read again afterwards.
        if (VideoDownloadManager.getInstance().Ӝ().isNullOrEmpty()) {
            StorageUtils.ensureDownloadDir(null)
        }
        val downloadedVideoDir = File(VideoDownloadManager.getInstance().Ӝ(), videoDir)
        // The URL is lowercased and split on '?', and only the part before the first '?' is
        // checked. For example, x/V.M3U8?t=1 gives x/v.m3u8, which selects the playlist file.
        val suf = videoDownloadEntity.url.lowercase(Locale.getDefault()).split("\\?".toRegex())
            .toTypedArray()
        localVideoFile = if (suf[0].endsWith(".m3u8")) {
            File(downloadedVideoDir, "localPlayList.m3u8")
        } else {
            File(downloadedVideoDir, "1")
        }
        return if (localVideoFile.exists()) localVideoFile else null // 是否下载完成
    }

    /**
     * Asks the user to confirm caching a video. Nothing is shown without storage permission or
     * when the network check returns null. Because setCancelable(false) is set, the back key does
     * not close the dialog, so it closes only through its buttons.
     */
    @JvmStatic
    fun showDownloadDialog(
        activity: Activity?,
        videoUrl: String,
        title: String,
        layoutType: Int,
        orientation: Int
    ) {
        if (activity == null || activity.isFinishing) return
        if (!ActivityUtils.hasStoragePermission()) {
            Toast.makeText(activity, activity.getString(R.string.storage_empty_not_download), Toast.LENGTH_SHORT).show()
            return
        }
        // A null result means no connection. True selects the Wi-Fi layout and false selects the
        // mobile-data one.
        val isWifi: Boolean? = BrowserUtils.isNetworkConnected(activity)
        if (isWifi == null) {
            Toast.makeText(activity, "无网络,联网后重试", Toast.LENGTH_SHORT).show()
            return
        }
        downDialog = CustomDialog(activity, R.style.MyDialogStyle).also { dialog ->
        dialog.setCancelable(false)
        dialog.show()
        val window = dialog.window
        if (window != null) {
            val wm = activity.windowManager
            val display = wm.defaultDisplay
            val lp = window.attributes
            // A layoutType of 1 gives a centred card 360 dp wide. Any other value spans the
            // display width and docks at the bottom.
            if (layoutType == 1) {
                lp.width = BrowserUtils.dpToPx(360)
                window.setGravity(Gravity.CENTER)
            } else {
                lp.width = display.width
                window.setGravity(Gravity.BOTTOM)
            }
            if (isWifi) { // true 是wifi
            // The non-Wi-Fi height is 36 dp more (214 against 178), which makes room for the
            // notice row that becomes visible in that case.
            lp.height = BrowserUtils.dpToPx(178)
            } else {
            lp.height = BrowserUtils.dpToPx(214)
            }
            window.attributes = lp
            window.setContentView(R.layout.download_video_dialog)
            window.setWindowAnimations(R.style.mystyle)
            val tvTitle = window.findViewById<TextView>(R.id.tv_title)
            val tvfilename = window.findViewById<TextView>(R.id.tvfilename)
            val rlnotify = window.findViewById<RelativeLayout>(R.id.rlnotify)
            val btcancal = window.findViewById<Button>(R.id.btcancal)
            val btsure = window.findViewById<Button>(R.id.btsure)
            val tvcancal = window.findViewById<TextView>(R.id.tvcancal)
            val rlSize = window.findViewById<RelativeLayout>(R.id.rl_size)
            val tvnotify = window.findViewById<TextView>(R.id.tvnotify)
            tvTitle.text = "缓存提示"
            btsure.text = "确认缓存"
            rlSize.visibility = View.GONE
            tvcancal.setOnClickListener {
                downDialog!!.cancel()
            }
            // Built once per dialog and shared by both buttons' reports, and it carries the
            // player's full-screen orientation.
            val taskItem = createVideoTaskItem(videoUrl, title).apply {
                fullScreenOrientation = orientation
            }
            tvfilename.text = title
            if (isWifi) {
                rlnotify.visibility = View.GONE
                tvcancal.visibility = View.GONE
                btcancal.text = "取消"
            } else {
                rlnotify.visibility = View.VISIBLE
                tvcancal.visibility = View.VISIBLE
                tvnotify.text = "当前为非WIFI网络，确认缓存吗？"
                btcancal.text = "等待WIFI时缓存"
            }
            // Off Wi-Fi this button is labelled to wait for Wi-Fi, so only then does it report
            // ClickWaitWifiDownload. On Wi-Fi it only closes the dialog.
            btcancal.setOnClickListener {
                downDialog!!.cancel()
                if (!isWifi) {
                    PlayEntry.reportClick("ClickWaitWifiDownload", taskItem)
                }
            }
            btsure.setOnClickListener {
                // The analytics event and the ad request run only when the quota call returns
                // true. The ClickDownload report is sent either way.
                if (AppConfig.tryConsumeDailyVideoQuota(activity)) {
                    Analytics.onEventLabel(activity, "video_click", "download")
                    AdManager.getInstance().requestAd(activity, 6)
                }
                downDialog!!.cancel()
                PlayEntry.reportClick("ClickDownload", taskItem)
            }
        }
        }
    }

    /**
     * Builds a task item for the URL with the title as its file name. showDownloadDialog sets the
     * orientation afterwards.
     */
    @JvmStatic
    fun createVideoTaskItem(videoUrl: String, title: String): VideoTaskItem {
        return VideoTaskItem(videoUrl, 1).apply {
            fileName = title
        }
    }

    /**
     * Uses the same root and URL-derived subdirectory as getLocalVideoFile, but looks for fileName
     * plus .mp4. Each '/' in the name becomes '-', so a title a/b maps to a-b.mp4 rather than to a
     * nested path.
     */
    @JvmStatic
    fun findDownloadedMp4File(videoDownloadEntity: VideoTaskItem): File? {
        var localVideoFile: File? = null
        val videoDir = u14ab_2.㨭(videoDownloadEntity.url)
        if (VideoDownloadManager.getInstance().Ӝ().isNullOrEmpty()) {
            StorageUtils.ensureDownloadDir(null)
        }
        val downloadedVideoDir = File(VideoDownloadManager.getInstance().Ӝ(), videoDir)
        val fileName = videoDownloadEntity.fileName.replace("/", "-")
        val videoTitle = "$fileName.mp4"
        localVideoFile = File(downloadedVideoDir, videoTitle)
        return if (localVideoFile.exists()) localVideoFile else null // 是否下载完成
    }

    /**
     * Encodes the bitmap as PNG, where the quality value 100 has no effect because PNG is
     * lossless. Returns false for a null bitmap or any exception, and true otherwise. The stream
     * is closed in finally on both paths, and a failure to close is only printed.
     */
    fun saveBitmapAsPng(bitmap: Bitmap?, file: File?): Boolean {
        bitmap ?: return false
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
