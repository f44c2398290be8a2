/*
 * Plays one video full screen in its own activity. Each of the three start helpers packs the same
 * four extras: local path, title, orientation and source URL. onCreate binds the player view, and
 * initPlayer reads those extras and starts playback. The lifecycle methods pass pause, resume and
 * teardown to Jzvd's static player state.
 */
package com.cy.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.cy.browser.utils.AppFlags;
import com.cy.browser.webViewVideo.MyFullScreenJzvdStd;
import com.tormetra.publiccode.permission.Analytics;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.media.cache.model.VideoTaskItem;
import com.tc.lib.entity.DownloadEntity;

public class VideoFullScreenPlayActivity extends UmengStatisticsBaseActivity{

    private MyFullScreenJzvdStd fullScreenPlayer;

    /**
     * Uses the task item's own orientation; the other two helpers pass 0.
     */
    public static void startFromTask(Context context, VideoTaskItem item, String newAbsPath){
        Intent intent = new Intent(context,VideoFullScreenPlayActivity.class);
        intent.putExtra("AbsolutePath", newAbsPath);
        intent.putExtra("videoTitle",item.getFileName());
        intent.putExtra("videoOrientation",item.getFullScreenOrientation());
        intent.putExtra("videoUrl",item.getUrl());
        DeviceUtils.startActivity(context,intent);
    }

    /**
     * Passes the same URL as both the play path and the original URL. Only this helper sets
     * mShowRepeatIv; the others leave it unset, so initPlayer's default of true applies.
     */
    public static void startWithUrl(Context context, String url, String name, boolean isShowRepeateIv){
        Intent intent = new Intent(context,VideoFullScreenPlayActivity.class);
        intent.putExtra("AbsolutePath", url);
        intent.putExtra("videoTitle", name);
        intent.putExtra("videoOrientation", 0);
        intent.putExtra("videoUrl", url);
        intent.putExtra("mShowRepeatIv", isShowRepeateIv);

        DeviceUtils.startActivity(context,intent);
    }

    public static void startFromDownload(Context context, DownloadEntity entity, String newAbsPath){
        Intent intent = new Intent(context,VideoFullScreenPlayActivity.class);
        intent.putExtra("AbsolutePath", newAbsPath);
        intent.putExtra("videoTitle",entity.getFileName());
        intent.putExtra("videoOrientation",0);
        intent.putExtra("videoUrl",entity.getUrl());
        DeviceUtils.startActivity(context,intent);
    }

    /**
     * The player must be set up before it goes full screen and starts. Any exception is logged and
     * reported through Analytics, and the activity stays open with nothing playing.
     */
    private void initPlayer(){
        try {
            String absolutePath = getIntent().getStringExtra("AbsolutePath");
            String videoTitle = getIntent().getStringExtra("videoTitle");
            int videoOrientation = getIntent().getIntExtra("videoOrientation",0);
            String videoOriginalUrl = getIntent().getStringExtra("videoUrl");
            Boolean isShowRepeateIv = getIntent().getBooleanExtra("mShowRepeatIv",true);
            // Plays from AbsolutePath; videoUrl is stored on the player separately as the original
            // URL.
            JZDataSource dataSource = new JZDataSource(absolutePath, videoTitle);

            fullScreenPlayer.setVideoOriginalUrl(videoOriginalUrl);
            fullScreenPlayer.setShowRepeatIv(isShowRepeateIv);
            fullScreenPlayer.setUp(dataSource,1, AppFlags.getPlayerEngine());
            fullScreenPlayer.setFullScreenOrientiton(videoOrientation);
            fullScreenPlayer.isFullScreenActivity = true;
            fullScreenPlayer.gotoFullscreen();
            fullScreenPlayer.startVideo();

        }catch (Exception e){
            e.printStackTrace();
            Analytics.reportThrowable(this, e);

        }

    }


    @Override
    public void onBackPressed() {
        // The player gets the first chance at Back; only when it returns false does the activity
        // close.
        if (fullScreenPlayer != null && fullScreenPlayer.handleBackPress()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_full_screen_play_layout);

        fullScreenPlayer = findViewById(R.id.full_screen_player);

        initPlayer();
    }

    @Override
    protected void onDestroy() {
        // Clears Jzvd's static container list and releases every player. The flag set in
        // initPlayer is reset first.
        if (Jzvd.CONTAINER_LIST != null){
            Jzvd.CONTAINER_LIST.clear();
        }
        fullScreenPlayer.isFullScreenActivity = false;
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes pause and resume to Jzvd's static handlers so playback follows the activity's
        // visibility.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
