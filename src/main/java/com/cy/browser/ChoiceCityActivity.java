/*
 * Lets the user pick one of the hot cities from a string-array resource shown in a grid, and
 * reports the choice back. One array backs both the adapter and the click handler, so a tapped
 * position always indexes the city that cell shows.
 */
package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.cy.browser.adapter.HotCityAdapter;
import com.cy.browser.utils.PreferenceHelper;

/**
 * City picker for the weather: a tapped city is kept as the chosen city (the weather of later
 * starts) and goes back as RESULT_OK with "city" and an empty "district" (the caller then asks the
 * weather for the city).
 */
public class ChoiceCityActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText(R.string.screen_choose_city);
        findViewById(R.id.backLay).setOnClickListener(v -> finish());

        final String[] cities = getResources().getStringArray(R.array.screen_hot_cities);
        GridView grid = findViewById(R.id.screen_city_grid);
        grid.setAdapter(new HotCityAdapter(this, cities));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Saved before the result is set, so the choice persists even if the caller ignores
            // the result.
            PreferenceHelper.setCurrentChoiceCity(this, cities[position]);
            Intent data = new Intent();
            data.putExtra("city", cities[position]);
            // District is sent as an empty string, never null, so a reader of the extra always
            // gets a string.
            data.putExtra("district", "");
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_activity_choice_city;
    }
}
