/*
 * A BaseFragment page that lists bookmarks from the shared store and deletes one by position.
 * loadData queries the store and caches the result in a field; deleteItem indexes that cached
 * list, deletes through the store and then calls refreshList. applyTheme colors the bars and empty
 * view from the current theme, and setCallback stores the pager listener inherited from
 * BaseFragment.
 */
package com.cy.browser.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.cy.browser.utils.ConfigManager;
import com.cy.browser.utils.PreferenceHelper;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.permission.Analytics;

import java.util.ArrayList;

public class BookmarkFragment extends BaseFragment {
    private ArrayList<UrlEntity> bookmarks;

    /**
     * Only the position goes into the arguments bundle, under the key "position".
     */
    public static BookmarkFragment newInstance(int position){
        BookmarkFragment f = new BookmarkFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void deleteItem(final int position) {
        // position must refer to the last loaded list. A null list or an out-of-range index falls
        // into the generic catch, and nothing is deleted.
        try {
            getStore().deleteBookmark(bookmarks.get(position));
            refreshList();
            // Reached only after the delete and refresh succeed; a nonzero login type then clears
            // the login state in ConfigManager.
            if (PreferenceHelper.getUserLoginType(context) != 0){
                ConfigManager.getInstance().setLoginState(false);
            }
        } catch (SQLiteFullException ex){
            // A full database shows a short toast saying storage is full and should be cleaned up;
            // the list is not refreshed.
            Toast.makeText(context, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
        } catch (Exception ex){
        }
    }

    public void applyTheme() {
        try {
            Resources res = context.getResources();
            TypedValue item_background = new TypedValue();
            TypedValue header_background = new TypedValue();
            TypedValue holderText = new TypedValue();
            Resources.Theme currentTheme = context.getTheme();
            // Each attribute resolves to a resource ID in the current theme; the header value is
            // used for both bars.
            currentTheme.resolveAttribute(2130903482, item_background, true);
            currentTheme.resolveAttribute(2130903483, header_background, true);
            currentTheme.resolveAttribute(2130903734, holderText, true);

            topBar.setBackgroundResource(header_background.resourceId);
            bottomBar.setBackgroundResource(header_background.resourceId);
            emptyView.setBackgroundResource(item_background.resourceId);
            emptyView.setTextColor(res.getColor(holderText.resourceId));
        }catch (Exception e){
            // Any failure is printed and also reported through Analytics; views set before it keep
            // their new look.
            e.printStackTrace();
            Analytics.reportThrowable(context, e);
        }
    }

    @Override
    public ArrayList<UrlEntity> loadData() {
        try {
            // On success the cache is replaced; on failure null is returned and the old cache
            // stays, so deleteItem keeps indexing the previous list.
            bookmarks = getStore().queryBookmarks(0L);
            return bookmarks;
        }catch (Exception e){
            return null;
        }
    }

    public void setCallback(SearchFragmentPagerAdapter.PagerListener callback) {
        pagerListener = callback;
    }
}
