/*
 * Binds WebVideBean entries into title rows of item_history_cy, colouring a title blue (#027AFF)
 * when the entry's video URL or page URL equals the current selection, and white otherwise.
 * BaseAdapter is given the layout id, a holder factory and the bind step. The two setters only
 * store the selection, so it shows on rows bound after they are called.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.R;
import com.cy.browser.webViewVideo.WebVideBean;
import com.tormetra.publiccode.adapter.BaseAdapter;
import com.tormetra.publiccode.permission.TextViewUtils;

public class VideoHistoryStdAdapter extends BaseAdapter<WebVideBean, VideoHistoryStdAdapter.VideoHistoryHolder> {

    private String selectedPageUrl;
    private String selectedVideoUrl;

    public VideoHistoryStdAdapter(Context context) {
        super(context);
    }

    @Override
    protected VideoHistoryHolder createHolder(View itemView) {
        return new VideoHistoryHolder(itemView);
    }

    @Override
    protected void bindItem(VideoHistoryHolder holder, WebVideBean item, int position) {
        try {
            // Either URL may match; a selection left null skips that check, and a null URL on the
            // bean does not match.
            if((selectedVideoUrl != null && selectedVideoUrl.equals(item.getVideoUrl())) || (selectedPageUrl != null && selectedPageUrl.equals(item.getPageUrl()))){
                TextViewUtils.setTextColor(holder.titleView, Color.parseColor("#027AFF"));
            }else{
                TextViewUtils.setTextColor(holder.titleView, Color.parseColor("#ffffff"));
            }
            TextViewUtils.setText(holder.titleView, item.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_history_cy;
    }

    /**
     * Either setter may be given null to stop matching on that URL.
     */
    public void setSelectedPageUrl(String pageUrl) {
        this.selectedPageUrl = pageUrl;
    }

    public void setSelectedVideoUrl(String url) {
        this.selectedVideoUrl = url;
    }

    public static class VideoHistoryHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public VideoHistoryHolder(View itemView) {
            super(itemView);
            // titleView stays null if the row layout has no R.id.textView.
            titleView = itemView.findViewById(R.id.textView);
        }
    }

}
