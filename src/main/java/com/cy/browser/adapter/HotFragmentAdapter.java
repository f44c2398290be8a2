/*
 * Backs a list or grid of hot items, each shown with a title, an image, a gap view and a footer
 * view. getView binds each item, decides where the gap and footer show from the item's position,
 * and colours the title by night mode. For the image it first looks for a bundled drawable named
 * after the image URL and decodes it with RGB_565. Only when that gives no bitmap does it hand the
 * URL to ImageLoader. setData swaps the list without telling the view, so the caller must request
 * a redraw itself.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.money.util.ImageLoader;
import com.cy.browser.utils.HotItem;

import java.util.List;

public class HotFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<HotItem> dataList;

    public HotFragmentAdapter(Context context, List<HotItem> list) {
        this.context = context;
        this.dataList = list;
    }

    private int getResource(String imageName) {
        Resources resources = context.getResources();
        // Looks up a drawable by name in this app's own package.
        return resources.getIdentifier(imageName, "drawable", context.getPackageName());
    }

    private Bitmap decodeBitmapFromPath(String path) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only fills in the image size in options and keeps no pixels.
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel and no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap decodeBitmapFromResource(String imageName) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), getResource(imageName), options);

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), getResource(imageName), options);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getCount returns 0 and no rows are asked for.
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public HotItem getItem(int position) {
        if (dataList != null) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot, null);
            viewHolder = new ItemViewHolder();
            viewHolder.container = convertView.findViewById(R.id.hot_container);
            viewHolder.image = convertView.findViewById(R.id.hot_image);
            viewHolder.title = convertView.findViewById(R.id.hot_title);
            viewHolder.gap = convertView.findViewById(R.id.hot_gap);
            viewHolder.footer = convertView.findViewById(R.id.hot_footer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        HotItem item = getItem(position);
        viewHolder.title.setText(item.getTitle());
        // The test is true when the position divides by 3, so the gap is hidden at positions 0, 3,
        // 6 and shown at the others.
        if ((position + 1) % 3 == 1) {
            viewHolder.gap.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.gap.setVisibility(View.VISIBLE);
        }
        if (BrowserApplication.nightMode) {
            viewHolder.title.setTextColor(Color.parseColor("#999999"));
        } else {
            viewHolder.title.setTextColor(Color.parseColor("#444444"));
        }
        // The last three positions hide the footer: with 10 items, positions 7, 8 and 9 have none.
        if (position >= getCount() - 3) {
            viewHolder.footer.setVisibility(View.GONE);
        } else {
            viewHolder.footer.setVisibility(View.VISIBLE);
        }
        String imageUrl = item.getImageUrl();
        // A missing or empty URL still goes through ImageLoader, with an empty string, so the
        // recycled image view is handed to the loader and not left with the old item's image.
        if (imageUrl == null || imageUrl.equals("")) {
            ImageLoader.loadImage(context, "", viewHolder.image);
        } else {
            // Bundled drawables are named "r" + the file name of the image url without its extension
            String imageId = "r";
            if (imageUrl.startsWith("http")) {
                // Drops everything up to the last slash and the extension, if any, so a file name
                // "a1.png" or "a1" gives "ra1".
                String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                imageId += fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
            } else {
                // A URL that does not start with http is taken as a bare name, so "news3" gives
                // "rnews3".
                imageId += imageUrl;
            }
            Bitmap bm = decodeBitmapFromResource(imageId);
            // A null bitmap means no matching drawable could be decoded, so the original URL goes
            // to ImageLoader.
            if (bm != null) {
                viewHolder.image.setImageBitmap(bm);
            } else {
                ImageLoader.loadImage(context, imageUrl, viewHolder.image);
            }
        }
        return convertView;
    }

    public void setData(List<HotItem> list) {
        // This only replaces the reference, so rows already shown stay as they are until the
        // adapter is told the data changed.
        this.dataList = list;
    }

    class ItemViewHolder {
        RelativeLayout container;
        ImageView image;
        TextView title;
        TextView gap;
        TextView footer;
    }
}
