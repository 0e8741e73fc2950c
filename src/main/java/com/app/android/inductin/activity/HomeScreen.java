/*
 * Shows two custom buttons that open CreateEventScreen or ExistingEventScreen. Each button is a
 * RelativeLayout with a TextView label. initValuesInViews sets the idle look of a white background
 * with dark text. The touch listeners swap those colors while a button is pressed, then restore
 * them on release before starting the target screen. The label views must be found in initViews
 * before setUpFont and the color changes use them.
 */
package com.app.android.inductin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.android.inductin.R;

public class HomeScreen extends BasicAppCompatActivity {

    RelativeLayout btnNewEvent, btnExistingEvent;
    TextView btnNewEventText, btnExistingEventText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

    }

    @Override
    public void initViews() {
        super.initViews();
        btnNewEvent = findViewById(R.id.btn_new_event);
        btnExistingEvent = findViewById(R.id.btn_existing);

        btnExistingEventText = findViewById(R.id.btn_existing_text);
        btnNewEventText = findViewById(R.id.btn_new_event_text);

        setUpFont();
    }

    private void setUpFont() {
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/gothambook.ttf");
        btnNewEventText.setTypeface(type);
        btnExistingEventText.setTypeface(type);

    }

    @Override
    public void initValues() {
        super.initValues();
    }

    @Override
    public void initValuesInViews() {
        super.initValuesInViews();
        // These are the unpressed colors that each ACTION_UP branch restores.
        btnExistingEvent.setBackgroundColor(Color.parseColor("#ffffff"));
        btnExistingEventText.setTextColor(Color.parseColor("#333333"));

        btnNewEvent.setBackgroundColor(Color.parseColor("#ffffff"));
        btnNewEventText.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void setOnViewClickListener() {
        super.setOnViewClickListener();
        // Returning true consumes the gesture, so this view keeps receiving events up to
        // ACTION_UP. Navigation happens on release, not on press. Other actions, such as moves,
        // match no case and leave the colors as they are.
        btnNewEvent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNewEvent.setBackgroundColor(Color.parseColor("#333333"));
                        btnNewEventText.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnNewEvent.setBackgroundColor(Color.parseColor("#ffffff"));
                        btnNewEventText.setTextColor(Color.parseColor("#333333"));
                        startActivity(new Intent(HomeScreen.this, CreateEventScreen.class));
                        break;
                }
                return  true;
            }
        });
        // Works the same way as the new-event listener, but opens ExistingEventScreen on release.
        btnExistingEvent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnExistingEvent.setBackgroundColor(Color.parseColor("#333333"));
                        btnExistingEventText.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnExistingEvent.setBackgroundColor(Color.parseColor("#ffffff"));
                        btnExistingEventText.setTextColor(Color.parseColor("#333333"));
                        startActivity(new Intent(HomeScreen.this, ExistingEventScreen.class));
                        break;
                }
                return  true;
            }
        });

    }
}
