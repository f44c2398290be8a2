/*
 * A BaseFragment page that lists history entries from the shared store and deletes them by
 * position. loadData caches the queried list in history, deleteItem indexes that cache, deletes
 * through the store and refreshes, and applyTheme colors the bars and empty view from the theme.
 */
package com.cy.browser.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment {

    private ArrayList<UrlEntity> history;

    /**
     * Only the position goes into the arguments, keyed "position".
     */
    public static HistoryFragment newInstance(int position){
        HistoryFragment f = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void deleteItem(final int position) {
        // position indexes the list cached by the last loadData. A null list or a bad index
        // returns without deleting.
        try {
            getStore().deleteHistory(history.get(position));
            refreshList();
        }catch (SQLiteFullException ex){
            // A full database shows a short storage-full toast, and the list is not refreshed.
            Toast.makeText(context, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
        } catch (Exception e){
            // Any other error returns silently and refreshList is skipped.
            return;
        }
    }

    public void applyTheme() {
        try {
            Resources res = context.getResources();
            TypedValue item_background = new TypedValue();
            TypedValue header_background = new TypedValue();
            TypedValue holderText = new TypedValue();
            Resources.Theme currentTheme = context.getTheme();
            // Attributes resolve to theme resource IDs; the header value serves both bars and the
            // item value the empty view.
            currentTheme.resolveAttribute(2130903482, item_background, true);
            currentTheme.resolveAttribute(2130903483, header_background, true);
            currentTheme.resolveAttribute(2130903734, holderText, true);

            topBar.setBackgroundResource(header_background.resourceId);
            bottomBar.setBackgroundResource(header_background.resourceId);
            emptyView.setBackgroundResource(item_background.resourceId);
            emptyView.setTextColor(res.getColor(holderText.resourceId));

        }catch (Exception e){
            // Failures are printed only; views set before the failure keep their new look.
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<UrlEntity> loadData() {

        try {
            // A failed query returns null and leaves the earlier cache in place for deleteItem.
            history = getStore().queryHistory();
            return history;
        }catch (Exception e){
            return null;
        }
    }

    public void setCallback(SearchFragmentPagerAdapter.PagerListener callback) {
        pagerListener = callback;
    }

}
