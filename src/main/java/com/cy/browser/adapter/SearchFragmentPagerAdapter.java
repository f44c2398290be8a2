/*
 * Supplies the three list fragments of the bookmark/history pager and connects each one to the
 * host's listener. The page count and titles come from a string array, while getItem chooses the
 * fragment by position.
 */
package com.cy.browser.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cy.browser.R;
import com.cy.browser.fragment.BookmarkFragment;
import com.cy.browser.fragment.FictionBookmarkFragment;
import com.cy.browser.fragment.HistoryFragment;

/**
 * Pages of the bookmark/history screen: bookmarks, history and novel bookmarks. Each list tells
 * the listener which address the user tapped.
 */
public class SearchFragmentPagerAdapter extends FragmentPagerAdapter {

    public interface PagerListener {
        void onOpenUrl(String url);
    }

    private final String[] titles;
    private final PagerListener listener;

    public SearchFragmentPagerAdapter(Context context, FragmentManager fm, PagerListener listener) {
        super(fm);
        // The length of this array is the page count.
        this.titles = context.getResources().getStringArray(R.array.bookmark_history_tabs);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                BookmarkFragment fragment = BookmarkFragment.newInstance(position);
                // Each new fragment gets the host's listener, so a tap in any page reports to the
                // same onOpenUrl.
                fragment.setCallback(listener);
                return fragment;
            }
            case 1: {
                HistoryFragment fragment = HistoryFragment.newInstance(position);
                fragment.setCallback(listener);
                return fragment;
            }
            // Every position from 2 up gets a novel-bookmark page, so a titles array with more
            // than three entries would repeat that page.
            default: {
                FictionBookmarkFragment fragment = FictionBookmarkFragment.newInstance(position);
                fragment.setCallback(listener);
                return fragment;
            }
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
