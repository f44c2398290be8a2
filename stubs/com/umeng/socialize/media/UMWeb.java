// Stand-in for the Umeng share SDK's web link, which no registry serves: nothing is sent; the link and title are kept for a run or test to read.
package com.umeng.socialize.media;

public class UMWeb {
    public final String url;
    public String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Dropped here, unlike in the Umeng SDK.
     */
    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
