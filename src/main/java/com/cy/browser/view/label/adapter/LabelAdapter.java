/*
 * Serves label tiles from a list and lets the paged grid reorder and remove entries in that same
 * list. It keeps no copy and never calls notifyDataSetChanged. The grid moves and removes its own
 * child views so they match the list index for index.
 */
package com.cy.browser.view.label.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.browser.R;
import com.cy.browser.database.BrowserDao;
import com.cy.browser.entity.FavoriteEntity;

import java.util.ArrayList;

/**
 * Tiles of the label editor. Reordering and removing change the given list itself, which the
 * editor writes to the store when the user saves.
 */
public class LabelAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<FavoriteEntity> labels;

    /**
     * A null list is replaced by a new empty one, which the caller has no reference to.
     */
    public LabelAdapter(Context context, ArrayList<FavoriteEntity> labels, BrowserDao labelStore) {
        this.context = context;
        this.labels = labels == null ? new ArrayList<FavoriteEntity>() : labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public FavoriteEntity getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change after exchange or remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses convertView when one is given. ScrollLayout always passes null, so each of
            // its tiles is freshly inflated.
            convertView = LayoutInflater.from(context).inflate(R.layout.label_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.label_name)).setText(getItem(position).getName());
        return convertView;
    }

    /**
     * Moves the label at from to position to; the ones between shift by one.
     */
    public void exchange(int from, int to) {
        // Both indices must be valid. For example, exchange(0, 2) on [A, B, C, D]: removing A
        // gives [B, C, D], and inserting it at 2 gives [B, C, A, D].
        labels.add(to, labels.remove(from));
    }

    public void remove(int position) {
        // Later entries shift down by one, matching the child view removed at the same index.
        labels.remove(position);
    }
}
