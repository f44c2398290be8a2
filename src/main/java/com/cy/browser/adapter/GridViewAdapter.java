/*
 * Adapts one fixed page of a shared favorites list to a grid. The constructor fixes the start
 * index and count once, so a later change in the list size only shows in a new adapter. getView
 * resolves each entry's icon from its icon string.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.entity.FavoriteEntity;

import java.util.List;

/**
 * One page of the home site grid: the entries [page * pageSize, page * pageSize + pageSize) of the
 * list. The icon is the bundled drawable "r" + icon name, a web image for an http icon, the add
 * icon for the "添加" tile, else a plain tile.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<FavoriteEntity> items;
    private final int start;
    private final int count;

    public GridViewAdapter(Context context, List<FavoriteEntity> items, int page, int pageSize) {
        this.context = context;
        this.items = items;
        this.start = page * pageSize;
        // Example: 10 items, page 1 and pageSize 8 give start 8 and count min(8, 2) = 2; a page
        // past the end gives a negative remainder, clamped to 0.
        this.count = Math.max(0, Math.min(pageSize, items.size() - start));
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public FavoriteEntity getItem(int position) {
        return items.get(start + position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list indexes, so they stay unique across pages.
        return start + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        FavoriteEntity item = getItem(position);
        TextView name = convertView.findViewById(R.id.grid_item_name);
        ImageView icon = convertView.findViewById(R.id.grid_item_icon);
        name.setText(item.getName());
        // The color is set on every bind, so a recycled row always takes the current night mode.
        name.setTextColor(context.getResources().getColor(BrowserApplication.nightMode ? R.color.home_text_night : R.color.home_text_day));
        // A null icon string is treated as empty.
        String iconName = item.getIconUrl() == null ? "" : item.getIconUrl();
        int resId = "addweburl".equals(iconName) ? R.drawable.grid_add
                : context.getResources().getIdentifier("r" + iconName, "drawable", context.getPackageName());
        if (resId != 0) {
            icon.setImageResource(resId);
        } else if (iconName.startsWith("http")) {
            Glide.with(context).load(iconName).into(icon);
        } else {
            icon.setImageResource(R.drawable.grid_default);
        }
        return convertView;
    }
}
