/*
 * Shows the saved image files as a grid and one at a time in an overlaid image view. onCreate
 * reads the directory once, so files saved while the screen is open appear only after it is
 * reopened. Grid cells and the full view both load through decode, which subsamples by a power of
 * two. The gesture handler feeds drags and pinches into one shared Matrix, which showPhoto resets
 * for each new picture.
 */
package com.cy.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.view.photowall.TouchGestureHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved images (BrowserStrings.imageDir), newest first, as a grid; a tapped one opens full
 * screen, where a drag moves it and a pinch zooms it. Back closes the big picture first.
 */
public class PhotoActivity extends RootActivity implements TouchGestureHandler.GestureListener {

    /**
     * Kept newest first; grid positions index this list directly.
     */
    private final List<File> photos = new ArrayList<>();
    /**
     * Holds every drag and pinch since the last showPhoto; each change is post-multiplied, so it
     * applies on top of the existing transform.
     */
    private final Matrix matrix = new Matrix();
    private ImageView photoView;
    private TouchGestureHandler gestureHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText(R.string.screen_photos);
        findViewById(R.id.backLay).setOnClickListener(v -> onBackPressed());

        // Only regular files are listed; a missing or unreadable directory gives null, which ends
        // up as an empty grid.
        File[] files = new File(BrowserStrings.imageDir).listFiles(File::isFile);
        if (files != null) {
            // Sorted by last-modified time, descending: files modified at 300 and 100 give the one
            // at 300 first.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            photos.addAll(Arrays.asList(files));
        }
        findViewById(R.id.screen_photo_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);

        // The cell height and the decode target are the same pixel size, so a cell decodes close
        // to what it shows.
        final int cellSize = BrowserUtils.dpToPx(100);
        GridView grid = findViewById(R.id.screen_photo_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) convertView;
                if (cell == null) {
                    cell = new ImageView(PhotoActivity.this);
                    // A GridView child needs AbsListView.LayoutParams; the width fills the column
                    // and the height is fixed.
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Each bind decodes the file again; nothing is cached between binds.
                cell.setImageBitmap(decode(photos.get(position), cellSize));
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> showPhoto(photos.get(position)));

        photoView = findViewById(R.id.screen_photo_view);
        gestureHandler = TouchGestureHandler.create(this, this);
        // Returning true claims the touch, which keeps the rest of each gesture coming to this
        // view.
        photoView.setOnTouchListener((v, event) -> {
            gestureHandler.onTouchEvent(event);
            return true;
        });
    }

    private void showPhoto(File file) {
        // Decoded for a width of at least 1080 pixels, or the screen width if that is larger.
        photoView.setImageBitmap(decode(file, Math.max(BrowserStrings.screenWidth, 1080)));
        // Reset so a new picture does not inherit the previous picture's pan and zoom.
        matrix.reset();
        photoView.setImageMatrix(matrix);
        photoView.setVisibility(View.VISIBLE);
    }

    /**
     * Decodes the file scaled down by powers of two until it is no wider than about maxSize.
     */
    private static Bitmap decode(File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // Worked example: outWidth 4000 with maxSize 1080. 4000/2 = 2000 ≥ 1080, so sample becomes
        // 2; 4000/4 = 1000 < 1080 stops the loop, giving a 2000-wide bitmap. A file whose bounds
        // can't be read leaves sample at 1 for any positive maxSize.
        while (options.outWidth / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    @Override
    public void onBackPressed() {
        // Back and the title's back button both close the big picture first, and leave the screen
        // only when it is already hidden.
        if (photoView.getVisibility() == View.VISIBLE) {
            photoView.setVisibility(View.GONE);
            // Dropping the bitmap releases the view's hold on the full-size image once it is
            // hidden.
            photoView.setImageBitmap(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDrag(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        photoView.setImageMatrix(matrix);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        photoView.setImageMatrix(matrix);
    }

    @Override
    public void onFling(float x, float y, float velocityX, float velocityY) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_activity_photo;
    }
}
