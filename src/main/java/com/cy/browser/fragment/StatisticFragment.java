/*
 * Base fragment that reports each visible stretch to Analytics: onResume starts a page and onPause
 * ends it, so every start is paired with an end under the same name.
 */
package com.cy.browser.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tormetra.publiccode.permission.Analytics;

/**
 * Fragment that reports its page start and end to the analytics, under its class name.
 */
public class StatisticFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        // Set before super, which goes on to onAttach(Activity).
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the runtime class, so each subclass reports under its own simple name, e.g. a
        // subclass NewsFragment reports as NewsFragment.
        Analytics.onPageStart(context, getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(context, getClass().getSimpleName());
    }
}
