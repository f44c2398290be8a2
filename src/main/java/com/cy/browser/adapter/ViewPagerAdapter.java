package com.cy.browser.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Each page is a View built in advance, and that same View is the key object returned to the
 * pager.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public ViewPagerAdapter(List<View> list) {
        this.pages = list;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // Removes the same instance that instantiateItem added.
        viewGroup.removeView(this.pages.get(i));
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return this.pages == null ? 0 : this.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The view must not already have a parent, or addView throws.
        viewGroup.addView(this.pages.get(i));
        return this.pages.get(i);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity comparison holds because instantiateItem returns the view itself.
        return view == obj;
    }
}
