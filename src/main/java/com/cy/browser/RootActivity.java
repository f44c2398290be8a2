/*
 * Base activity that sets each subclass's layout in onCreate.
 */
package com.cy.browser;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the plain screens: the content view comes from getLayoutId() and is set in onCreate,
 * so subclasses can look up their views right after super.onCreate.
 */
public abstract class RootActivity extends FragmentActivity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId runs inside super.onCreate, so it must not depend on fields a subclass sets
        // later.
        setContentView(getLayoutId());
    }
}
