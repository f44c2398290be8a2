/*
 * Shows the bookmark, history and novel-bookmark lists as pages of one pager and returns the
 * address the user taps. The pager adapter builds each list page and gives it this activity as its
 * listener. A tap in any page therefore reaches onOpenUrl, which sets the result and closes the
 * screen.
 */
package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cy.browser.adapter.SearchFragmentPagerAdapter;

/**
 * Bookmarks, history and novel bookmarks in a pager, opened on the page of the "position" extra.
 * A tapped address goes back to the browser the way a scanned one does: result 90 with "result",
 * which the browser loads in the current tab.
 */
public class BookmarkHistoryActivity extends RootActivity implements SearchFragmentPagerAdapter.PagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText(R.string.screen_bookmark_history);
        findViewById(R.id.backLay).setOnClickListener(v -> finish());

        ViewPager pager = findViewById(R.id.screen_bookmark_pager);
        pager.setAdapter(new SearchFragmentPagerAdapter(this, getSupportFragmentManager(), this));
        // Without a "position" extra the pager opens on page 0, the bookmarks; the pager limits
        // any out-of-range value to a valid page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onOpenUrl(String url) {
        Intent data = new Intent();
        data.putExtra("result", url);
        // The caller tells this result apart by code 90 and reads the address under "result".
        setResult(90, data);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_activity_bookmark_history;
    }
}
