/*
 * Lists the stored events in a RecyclerView and narrows the list as the user types in a search
 * box. initValues reads every event through DatabaseHelper, shows or hides the no-event message,
 * and builds the adapter. initValuesInViews attaches that adapter, and the text watcher calls its
 * filter, so both need initValues to have run first; otherwise adapter is still null.
 */
package com.app.android.inductin.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.app.android.inductin.R;
import com.app.android.inductin.adapter.AdapterListExisting;
import com.app.android.inductin.database.DatabaseHelper;
import com.app.android.inductin.model.Event;
import com.app.android.inductin.utils.CustomTypefaceSpan;

import java.util.ArrayList;

public class ExistingEventScreen extends BasicAppCompatActivity {

    RecyclerView recyclerView;
    AdapterListExisting adapter;
    AutoCompleteTextView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_existing_event_screen);

    }

    @Override
    public void initViews() {
        super.initViews();
        searchView = findViewById(R.id.search);
        recyclerView = findViewById(R.id.recyclerview);
        setUpFont();
    }

    private void setUpFont() {
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/gothambook.ttf");
        searchView.setTypeface(type);

        TypefaceSpan typefaceSpan = new CustomTypefaceSpan(type);
        SpannableString hintSearch = new SpannableString(getString(R.string.hint_search));
        hintSearch.setSpan(typefaceSpan, 0, hintSearch.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        searchView.setHint(hintSearch);
    }

    @Override
    public void initValues() {
        super.initValues();
        DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
        ArrayList<Event> data = helper.getEventFromDB();
        // An empty result shows the message_no_event view. Any stored event hides it with GONE, so
        // it takes up no layout space.
        boolean empty = data.size() == 0;

        if (empty)
            findViewById(R.id.message_no_event).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.message_no_event).setVisibility(View.GONE);

        adapter = new AdapterListExisting(this, data);

    }

    @Override
    public void setOnViewClickListener() {
        super.setOnViewClickListener();
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On each change, the whole current query, not just the edited part, is passed to the
        // adapter's filter. The before and after callbacks do nothing.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initValuesInViews() {
        super.initValuesInViews();
        // Keeps up to 500 off-screen item views cached before they are handed to the shared
        // recycled pool.
        recyclerView.setItemViewCacheSize(500);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }
}
