/*
 * Settings screen for choosing the default search engine, either Baidu or a second engine whose
 * label reads "必应" when DeviceUtils.isBingSearch is true. The choice is stored as the default
 * search URL in PreferenceStore. On open, the check marks and text colors are set from whether
 * that stored URL contains "baidu.com". A click stores the new URL and updates the same views at
 * once.
 */
package com.cy.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.browser.search.PreferenceStore;
import com.tormetra.publiccode.permission.DeviceUtils;

public class ChangeSearchEngineActivity extends RootActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private RelativeLayout baiduLayout, sogouLayout;
    private ImageView baiduCheckIcon, otherCheckIcon;
    private TextView baiduTextView, otherTextView, titleTextView;

    private void initViews() {
        backLayout = findViewById(R.id.backLay);
        baiduLayout = findViewById(R.id.baidu_search_lay);
        sogouLayout = findViewById(R.id.other_search_lay);

        baiduCheckIcon = findViewById(R.id.baidu_choose_icon);
        otherCheckIcon = findViewById(R.id.other_choose_icon);

        baiduLayout.setOnClickListener(this);
        sogouLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        baiduTextView = findViewById(R.id.baidu_search_tv);
        otherTextView = findViewById(R.id.other_search_tv);
        titleTextView = findViewById(R.id.title_title_tv);

        // Only the label changes; selecting this row still stores getSougouSearchUrl.
        if (DeviceUtils.isBingSearch(ChangeSearchEngineActivity.this)) {
            otherTextView.setText("必应");
        }

        titleTextView.setText("搜索引擎");
    }

    /**
     * Any stored URL that does not contain "baidu.com" counts as the second engine, including a
     * custom one. The unselected label is grayed with a night or day color based on
     * BrowserApplication.nightMode.
     */
    private void updateSelectionState() {
        if (PreferenceStore.getInstance().getDefaultSearchUrl(this).contains("baidu.com")) {
            baiduCheckIcon.setVisibility(View.VISIBLE);
            otherCheckIcon.setVisibility(View.GONE);
            baiduTextView.setTextColor(getResources().getColor(R.color.com_black));
            if (BrowserApplication.nightMode) {
                otherTextView.setTextColor(getResources().getColor(R.color.tv_night));
            } else {
                otherTextView.setTextColor(getResources().getColor(R.color.com_gray_one));
            }
        } else {
            baiduCheckIcon.setVisibility(View.GONE);
            otherCheckIcon.setVisibility(View.VISIBLE);
            otherTextView.setTextColor(getResources().getColor(R.color.com_black));
            if (BrowserApplication.nightMode) {
                baiduTextView.setTextColor(getResources().getColor(R.color.tv_night));
            } else {
                baiduTextView.setTextColor(getResources().getColor(R.color.com_gray_one));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.baidu_search_lay:

                PreferenceStore.getInstance().setDefaultSearchUrl(this, PreferenceStore.getInstance().getBaiduSearchUrl(this));
                PreferenceStore.getInstance().setHasChangeSearchEngine(this, true);
                baiduCheckIcon.setVisibility(View.VISIBLE);
                otherCheckIcon.setVisibility(View.GONE);
                baiduTextView.setTextColor(getResources().getColor(R.color.com_black));

                if (BrowserApplication.nightMode) {
                    otherTextView.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    otherTextView.setTextColor(getResources().getColor(R.color.com_gray_one));
                }

                break;
            case R.id.other_search_lay:

                PreferenceStore.getInstance().setDefaultSearchUrl(this, PreferenceStore.getInstance().getSougouSearchUrl(this));
                PreferenceStore.getInstance().setHasChangeSearchEngine(this, true);
                baiduCheckIcon.setVisibility(View.GONE);
                otherCheckIcon.setVisibility(View.VISIBLE);

                otherTextView.setTextColor(getResources().getColor(R.color.com_black));

                if (BrowserApplication.nightMode) {
                    baiduTextView.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    baiduTextView.setTextColor(getResources().getColor(R.color.com_gray_one));
                }

                break;

            case R.id.backLay:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before updateSelectionState, which uses the views found here.
        initViews();
        updateSelectionState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.change_search_engine_activity;
    }

}
