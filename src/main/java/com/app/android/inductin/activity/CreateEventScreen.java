/*
 * Collects an event's name, CME in-charge and a date chosen in a dialog, checks that none is
 * empty, stores the event through DatabaseHelper and passes it on to SignUpActivity. The views are
 * looked up in initViews, and this must happen before setUpFont and the listeners set in
 * setOnViewClickListener run, because both use those fields. The date field is filled only through
 * showDatePicker's dialog. On pre-Lollipop devices, datePickerCancel is shared between that
 * dialog's negative button and its date callback.
 */
package com.app.android.inductin.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.android.inductin.R;
import com.app.android.inductin.database.DatabaseHelper;
import com.app.android.inductin.model.Event;
import com.app.android.inductin.utils.CustomTypefaceSpan;

import java.util.Calendar;

public class CreateEventScreen extends BasicAppCompatActivity {

    EditText mEventName, mCMEIncharge, mDate;
    ImageView btnBack, btnNext;
    /**
     * Set by the pre-Lollipop Cancel button so that the next onDateSet call leaves mDate empty.
     * That call then resets the flag to false.
     */
    boolean datePickerCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);

    }

    @Override
    public void initViews() {
        super.initViews();
        mEventName = findViewById(R.id.event_name);
        mCMEIncharge = findViewById(R.id.cme_incharge);
        mDate = findViewById(R.id.date);
        btnBack = findViewById(R.id.back);
        btnNext = findViewById(R.id.next);

        setUpFont();
    }

    /**
     * Applies the Gotham Book asset typeface to all three fields. It also wraps each hint string
     * in a CustomTypefaceSpan built from that typeface, covering index 0 to the hint's full
     * length, and sets the wrapped string as the hint.
     */
    private void setUpFont() {
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/gothambook.ttf");

        mEventName.setTypeface(type);
        mCMEIncharge.setTypeface(type);
        mDate.setTypeface(type);

        TypefaceSpan typefaceSpan = new CustomTypefaceSpan(type);
        final SpannableString hintEventName = new SpannableString(getString(R.string.hint_event_name));
        hintEventName.setSpan(typefaceSpan, 0, hintEventName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mEventName.setHint(hintEventName);

        final SpannableString hintCMEIncharge = new SpannableString(getString(R.string.hint_event_cme_incharge));
        hintCMEIncharge.setSpan(typefaceSpan, 0, hintCMEIncharge.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mCMEIncharge.setHint(hintCMEIncharge);

        final SpannableString hintDate = new SpannableString(getString(R.string.hint_date));
        hintDate.setSpan(typefaceSpan, 0, hintDate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mDate.setHint(hintDate);

    }

    @Override
    public void setOnViewClickListener() {
        super.setOnViewClickListener();

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSave();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A focus gain and a click both open the picker, so a tap opens it whether or not the
        // field already had focus.
        mDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

    }

    /**
     * Old errors are cleared first so that only fields empty on this attempt are flagged. Each
     * field is checked on its own without returning early, so every empty field shows the
     * required-field error at the same time.
     */
    private void validateAndSave() {
        mEventName.setError(null);
        mDate.setError(null);
        mCMEIncharge.setError(null);

        String eventName = mEventName.getText().toString();
        String CMEIncharge = mCMEIncharge.getText().toString();
        String date = mDate.getText().toString();

        boolean cancel = false;

        if (TextUtils.isEmpty(eventName)) {
            mEventName.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if (TextUtils.isEmpty(CMEIncharge)) {
            mCMEIncharge.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if (TextUtils.isEmpty(date)) {
            mDate.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        // Runs only when all three fields are non-empty. The event is written to the database
        // before SignUpActivity starts with it as the "event" extra, and finish removes this form
        // so going back does not return to it.
        if (!cancel) {
            Event event = new Event();
            event.setDate(date);
            event.setName(eventName);
            event.setCMEIncharge(CMEIncharge);

            DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
            helper.writeEventToDB(event);

            Intent intent = new Intent(this, SignUpActivity.class);
            intent.putExtra("event", event);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Hides the soft keyboard that focusing the EditText would bring up, then opens a
     * DatePickerDialog preset to today's year, month and day.
     */
    private void showDatePicker() {
        //hiding keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mDate.getWindowToken(), 0);

        final Calendar now = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearvalue, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added before the date is formatted.
                int month = monthOfYear + 1;
                if (!datePickerCancel) {
                    String day, mnth;
                    // Day and month are zero-padded to two digits. For example, dayOfMonth 5 and
                    // monthOfYear 2 become "05-03-" followed by the year.
                    if (dayOfMonth < 10)
                        day = "0" + dayOfMonth;
                    else day = dayOfMonth + "";
                    if (month < 10)
                        mnth = "0" + month;
                    else mnth = month + "";
                    mDate.setText(day + "-" + mnth + "-" + yearvalue);

                } else
                    datePickerCancel = false;

            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        // if version is lower than Lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            // Replaces the negative button with one labeled Cancel. It empties the field, sets
            // datePickerCancel so that a following onDateSet does not fill it in again, and hides
            // the keyboard once more.
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        mDate.setText(null);
                        datePickerCancel = true;

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mDate.getWindowToken(), 0);
                    }
                }
            });
        } else {
            // if version is Lollipop and above
            datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                // Cancelling the dialog here empties the field and hides the keyboard. This branch
                // never touches datePickerCancel, so onDateSet always writes the chosen date.
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDate.setText(null);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mDate.getWindowToken(), 0);
                }
            });
        }
        datePickerDialog.show();
    }

}
