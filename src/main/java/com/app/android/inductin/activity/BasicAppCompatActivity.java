package com.app.android.inductin.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens: once a screen sets its content view, the hooks run in order, so it finds
 * its views, loads its values, shows them and then wires its listeners.
 */
public class BasicAppCompatActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        initValues();
        initValuesInViews();
        setOnViewClickListener();
    }

    public void initViews() {
    }

    public void initValues() {
    }

    public void initValuesInViews() {
    }

    public void setOnViewClickListener() {
    }
}
