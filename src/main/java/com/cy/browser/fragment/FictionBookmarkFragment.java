/*
 * A BaseFragment page listing fiction bookmarks and deleting them by position. loadData reads URLs
 * from the fiction store and caches them; deleteItem opens the novel database, reloads the list,
 * deletes the chosen entry through a new BookmarkDao and refreshes. applyTheme colors the bars,
 * the empty view and four line views from the theme. Errors in each path are printed, not
 * rethrown.
 */
package com.cy.browser.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;

import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.BookmarkDao;
import com.tormetra.publiccode.noveltranscode.db.NovelDatabaseHelper;

import java.util.ArrayList;

public class FictionBookmarkFragment extends BaseFragment {
    /**
     * Starts empty rather than null; loadData replaces it, and a failed load leaves the previous
     * value while returning null.
     */
    private ArrayList<UrlEntity> bookmarks = new ArrayList<>();
    /**
     * Recreated on each delete from the current database, so it holds the DAO of the last delete.
     */
    private BookmarkDao bookmarkDao;

    /**
     * Only the position is stored in the arguments, under "position".
     */
    public static FictionBookmarkFragment newInstance(int position){
        FictionBookmarkFragment f = new FictionBookmarkFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void deleteItem(final int position) {
        try {
            SQLiteDatabase db = NovelDatabaseHelper.getInstance(context).getDatabase();
            // No database means nothing is deleted and the list is not refreshed.
            if(db == null)
                return;
            bookmarkDao = new BookmarkDao(db, context);
            // The list is reloaded first, so position indexes fresh data. A null result or a bad
            // index ends in the catch.
            UrlEntity bookmark = loadData().get(position);
            // The delete goes through the DAO on the novel database, while the list itself comes
            // from getFictionStore; refreshList then reloads the view.
            bookmarkDao.delete(bookmark);
            refreshList();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void applyTheme() {
        try {
            Resources res = context.getResources();
            TypedValue item_background = new TypedValue();
            TypedValue header_background = new TypedValue();
            TypedValue holderText = new TypedValue();
            Resources.Theme currentTheme = context.getTheme();
            // Each attribute resolves to a theme resource ID; the item background is reused for
            // the empty view and all four line views.
            currentTheme.resolveAttribute(2130903482, item_background, true);
            currentTheme.resolveAttribute(2130903483, header_background, true);
            currentTheme.resolveAttribute(2130903734, holderText, true);

            topBar.setBackgroundResource(header_background.resourceId);
            bottomBar.setBackgroundResource(header_background.resourceId);
            emptyView.setBackgroundResource(item_background.resourceId);
            line1.setBackgroundResource(item_background.resourceId);
            line2.setBackgroundResource(item_background.resourceId);
            line3.setBackgroundResource(item_background.resourceId);
            line4.setBackgroundResource(item_background.resourceId);
        }catch (Exception e){
            // Errors are only printed here, whereas BookmarkFragment also reports them through
            // Analytics.
            e.printStackTrace();
        }

    }

    @Override
    public ArrayList<UrlEntity> loadData() {
        try {
            bookmarks = getFictionStore().queryUrls();
            return bookmarks;
        }catch (Exception e){
            return null;
        }
    }

    public void setCallback(SearchFragmentPagerAdapter.PagerListener callback) {
        pagerListener = callback;
    }


};
