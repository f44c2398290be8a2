/*
 * Shows the saved sites in a paged four-column grid inside ScrollLayout, with a row of dots under
 * it marking the current page. onCreate reads the starting page, the labels-per-page count and a
 * top margin from the launching intent, loads the sites from the database twice (one list for the
 * adapter, one as a baseline) and then wires the grid. The save button compares the adapter's list
 * with the baseline by name, records any change in shared preferences, rewrites the stored sites
 * and returns the current page as the result. onAddPage and onPageChanged keep the dots in step
 * with the pages.
 */
package com.cy.browser.view.mainlable.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.RootActivity;
import com.cy.browser.entity.FavoriteEntity;
import com.cy.browser.database.BrowserDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.listener.AddPageListener;
import com.cy.browser.listener.EditModeListener;
import com.cy.browser.listener.PageChangeListener;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.view.label.adapter.LabelAdapter;
import com.cy.browser.view.mainlable.wight.ScrollLayout;
import com.tormetra.publiccode.permission.StatisticsHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("HandlerLeak")
public class LableActivity extends RootActivity implements PageChangeListener, AddPageListener,
        EditModeListener, View.OnClickListener {

    private ScrollLayout scrollLayout;
    private LinearLayout indicatorLayout;
    private ArrayList<FavoriteEntity> labels;
    private ArrayList<FavoriteEntity> originalLabels;
    private int pageCount;
    private LabelAdapter labelAdapter;
    private BrowserDao labelStore;
    private Button saveButton;
    private int marginTop;
    /**
     * Labels per page, from the "size" extra; it sets both the row count and the page count.
     */
    private int labelCount;
    private SharedPreferences prefs;
    private boolean changed;
    /**
     * Overwritten in onCreate by the "index" extra, which may be null; initViews treats null or
     * empty as "no starting page".
     */
    private String index = "0";// 初始页面

    public LableActivity() {
        labelCount = 0;
    }

    /**
     * Each call appends two children, a 5dp dot and a 10dp spacer, so dot i sits at child index
     * 2*i, which selectIndicator relies on.
     */
    private void addIndicator() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_eyrrty_02);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(BrowserUtils.dpToPx(5), BrowserUtils.dpToPx(5));
        imageView.setLayoutParams(params);
        View view = new View(this);
        RelativeLayout.LayoutParams spacerParams =
                new RelativeLayout.LayoutParams(BrowserUtils.dpToPx(10), BrowserUtils.dpToPx(10));
        view.setLayoutParams(spacerParams);

        indicatorLayout.addView(imageView);
        indicatorLayout.addView(view);
    }

    /**
     * With no open database, labelStore, labels and originalLabels all stay null. The second
     * getSites call gives onClick a baseline to compare the edited list against.
     */
    private void loadLabels() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db != null) {
            labelStore = new BrowserDao(db, BrowserApplication.getInstance());
            labels = labelStore.getSites();
            originalLabels = labelStore.getSites();
            updatePageCount();
        }
    }

    private void updatePageCount() {
        // Float division then ceiling, so a partial page counts: 9 labels with labelCount 8 gives
        // ceil(1.125) = 2 pages.
        pageCount = (int) Math.ceil((float) labels.size() / (float) labelCount);
    }

    private void initViews() {
        scrollLayout = findViewById(R.id.pa_scl_onscl);
        indicatorLayout = findViewById(R.id.la_ll_indicators);
        saveButton = findViewById(R.id.le_bt_qxzgb);
        RelativeLayout viewTop = findViewById(R.id.a9jiy);
        viewTop.setAlpha(0.9f);
        saveButton.setOnClickListener(this);

        labelAdapter = new LabelAdapter(this, labels, labelStore);
        scrollLayout.setOnAddPage(this);
        scrollLayout.setOnPageChangedListener(this);
        scrollLayout.setOnEditModeListener(this);
        scrollLayout.setLabelAdapter(labelAdapter);
        scrollLayout.setColCount(4);
        // Integer division by the four columns, e.g. a size of 12 gives 3 rows.
        scrollLayout.setRowCount(labelCount / 4);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(scrollLayout.getLayoutParams());
        // Places the grid 36dp above the caller's marginTop.
        layoutParams.setMargins(0, marginTop - BrowserUtils.dpToPx(36), 0, 0);
        scrollLayout.setLayoutParams(layoutParams);
        // A non-numeric extra would make parseInt throw NumberFormatException.
        if (index != null && !index.equals("")) {
            scrollLayout.setCurrentPage(Integer.parseInt(index));
            selectIndicator(Integer.parseInt(index));
        } else {
            scrollLayout.resetPages();
        }

        scrollLayout.setReady(true);
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().postSticky("show_view");
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.le_bt_qxzgb) {
            // The flag is only ever written as true here, so once set it stays set and later saves
            // skip the comparison.
            changed = prefs.getBoolean("ischanged", false);
            if (!changed) {
                boolean differs = false;
                // Order matters: the same names in a different order count as a change, and so
                // does any difference in size.
                if (originalLabels.size() == labels.size()) {
                    for (int i = 0; i < labels.size(); i++) {
                        if (originalLabels.get(i).getName().equals(labels.get(i).getName())) {
                            differs = false;
                        } else {
                            differs = true;
                            break;
                        }
                    }
                } else {
                    differs = true;
                }
                changed = differs;

                if (changed) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("ischanged", changed);
                    editor.commit();
                }
            }

            // The stored sites are replaced wholesale, clearing the old rows and then inserting
            // the current list in its current order.
            if (labelStore != null) {
                labelStore.clear();
                labelStore.insertSites(labels);
            }
            // As on back, the home page shows its site pager again.
            EventBus.getDefault().postSticky("show_view");
            Intent intent = new Intent();
            // The current page goes back as an int extra, whereas the incoming "index" extra is
            // read as a String.
            intent.putExtra("index", scrollLayout.getCurrentPage());
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_label;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatisticsHelper.report(this);
        super.onCreate(savedInstanceState);
        index = getIntent().getStringExtra("index");
        labelCount = getIntent().getIntExtra("size", 0);
        marginTop = getIntent().getIntExtra("marginTop", 0);

        loadLabels();
        initViews();
        // Assigned after initViews; only onClick reads prefs, and clicks cannot arrive before
        // onCreate returns.
        prefs = getSharedPreferences("LableisChanged", MODE_PRIVATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 0.8f;// 设置透明度为 0.0 到 1.0
        window.setAttributes(attributes);
    }

    /**
     * Set when a removal leaves a single page, so the next added page rebuilds every dot instead
     * of appending one.
     */
    private boolean rebuildIndicators = false;

    @Override
    public void onAddPage(int page, boolean isAdd) {

        if (isAdd) {
            if (rebuildIndicators) {
                updatePageCount();
                for (int i = 0; i < pageCount; i++) {
                    addIndicator();
                }
                rebuildIndicators = false;
            } else {
                addIndicator();
            }
        } else {// 删除页时，remove掉所有目录，再重新添加

            // Example: with 17 labels and labelCount 8, updatePageCount gives 3, the decrement
            // leaves 2, and two dots are drawn with the second selected. With 9 labels the count
            // drops to 1 and no dots are drawn.
            if (indicatorLayout.getChildCount() > 0) {
                indicatorLayout.removeAllViews();
            }
            updatePageCount();

            pageCount--;
            // With one page left no indicator is drawn; rebuildIndicators makes the next add
            // rebuild one dot per page instead of appending a single one.
            if (pageCount == 1) {

                rebuildIndicators = true;
                return;

            }
            for (int i = 0; i < pageCount; i++) {
                addIndicator();
            }

            selectIndicator(pageCount - 1);
        }
    }

    protected void selectIndicator(int position) {
        // Two or fewer children means at most one dot, so the row is cleared and a single page
        // shows no indicator.
        if (indicatorLayout.getChildCount() <= 2) {
            indicatorLayout.removeAllViews();
        } else {
            for (int i = 0; i < indicatorLayout.getChildCount() / 2; i++) {
                ImageView imageView = null;
                if (indicatorLayout.getChildCount() == 2) {
                    imageView = (ImageView) indicatorLayout.getChildAt(0);
                } else {
                    imageView = (ImageView) indicatorLayout.getChildAt(i * 2);
                }
                // Every dot is first reset to the unselected image; the chosen one is then
                // switched to the selected image.
                imageView.setImageResource(R.drawable.ic_eyrrty_01);
            }

            // Position is doubled to skip the spacer view that follows each dot.
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(position * 2);
            imageView.setImageResource(R.drawable.ic_eyrrty_02);
        }
    }

    @Override
    public void onPageChanged(int formerPage, int currentPage) {
        selectIndicator(currentPage);
    }

    @Override
    public void onEditMode() {
    }
}
