/*
 * Shows an array of city names as list or grid cells, with each cell's background chosen by the
 * app-wide night mode flag. getView inflates a cell only when there is no view to recycle and
 * keeps its TextView in a holder stored as the view's tag.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;

public class HotCityAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mArray;
    private LayoutInflater inflater;

    public HotCityAdapter(Context context, String[] array) {
        this.mContext = context;
        this.mArray = array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The array must not be null, since its length is read directly and the count is never
        // checked.
        return mArray.length;
    }

    @Override
    public Object getItem(int position) {
        return mArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder = null;
        View view = convertView;
        // A new cell stores its holder with setTag, and a recycled cell reads it back with getTag,
        // so findViewById runs once per inflated view.
        if (convertView == null) {
            holder = new CityViewHolder();
            view = inflater.inflate(R.layout.home_hot_city_item, null);
            holder.cityName = view.findViewById(R.id.city_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CityViewHolder) view.getTag();
        }
        String cityName = mArray[position];
        holder.cityName.setText(cityName);
        // The background is set again on every bind, so recycled cells follow the current mode.
        if (BrowserApplication.nightMode) {
            holder.cityName.setBackgroundResource(R.drawable.bg_city_night);
        } else {
            holder.cityName.setBackgroundResource(R.drawable.bg_city_day);
        }
        return view;
    }

    /**
     * 记录城市item视图中的信息
     *
     */
    private class CityViewHolder {
        private TextView cityName;
    }
}
