/*
 * Collects one attendee's details for the event passed in the starting intent and saves them as a
 * User row. Setting the layout triggers the base class hooks in order: views are looked up, fonts
 * applied and the event read, and only then are the Next and Back listeners attached. On Next
 * every required field is checked in the same pass. Only when all of them pass is a User built
 * from the form, the event's name, date and CME value, and today's date; it is written through
 * DatabaseHelper and the form is emptied while the screen stays open. Back closes the screen
 * without saving.
 */
package com.app.android.inductin.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.android.inductin.R;
import com.app.android.inductin.database.DatabaseHelper;
import com.app.android.inductin.model.Event;
import com.app.android.inductin.model.User;
import com.app.android.inductin.utils.CustomTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Form for one attendee of the event it was given as extra "event"; on valid input it stores the
 * User and clears itself for the next attendee.
 */
public class SignUpActivity extends BasicAppCompatActivity {

    EditText mFirstName, mLastName, mDOB, mEmail, mMobile, mNationality, mWhichCamera, mWhichBrand;
    /**
     * Holds every text input so font setup, validation and clearing loop over the same set; the
     * date of birth is included here, and validation skips it by reference.
     */
    EditText[] fields;
    RadioGroup mGender;
    RadioButton mMale, mFemale;
    CheckBox mNewsletter;
    ImageView btnBack, btnNext;
    /**
     * Read from the intent extra in initValues; a valid submission dereferences it, so the extra
     * must be present before Next is pressed.
     */
    Event event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overridden setContentView runs initViews, initValues, initValuesInViews and
        // setOnViewClickListener in that order, so nothing else is needed here.
        setContentView(R.layout.activity_sign_up);

    }

    @Override
    public void initViews() {
        super.initViews();
        mFirstName = findViewById(R.id.first_name);
        mLastName = findViewById(R.id.last_name);
        mDOB = findViewById(R.id.dob);
        mEmail = findViewById(R.id.email);
        mMobile = findViewById(R.id.mobile);
        mNationality = findViewById(R.id.nationality);
        mWhichCamera = findViewById(R.id.which_camera);
        mWhichBrand = findViewById(R.id.which_brand);
        mGender = findViewById(R.id.gender);
        mMale = findViewById(R.id.male);
        mFemale = findViewById(R.id.female);
        mNewsletter = findViewById(R.id.newsletter);
        btnBack = findViewById(R.id.back);
        btnNext = findViewById(R.id.next);
        // Built only after every lookup, because setUpFont below iterates this array.
        fields = new EditText[]{mFirstName, mLastName, mDOB, mEmail, mMobile, mNationality, mWhichCamera,
                mWhichBrand};

        setUpFont();
    }

    /**
     * Applies the font to typed text and, through a span over each whole hint, to the hint text as
     * well.
     */
    private void setUpFont() {
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/gothambook.ttf");
        TypefaceSpan typefaceSpan = new CustomTypefaceSpan(type);

        for (EditText field : fields) {
            field.setTypeface(type);
            // Each field needs a hint in the layout, because wrapping a null hint would make the
            // SpannableString constructor throw.
            SpannableString hint = new SpannableString(field.getHint());
            hint.setSpan(typefaceSpan, 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            field.setHint(hint);
        }
        // The radio buttons and the checkbox are not EditTexts, so they get the font outside the
        // loop.
        mMale.setTypeface(type);
        mFemale.setTypeface(type);
        mNewsletter.setTypeface(type);
    }

    @Override
    public void initValues() {
        super.initValues();
        // Returns null when the starting intent carries no "event" extra.
        event = (Event) getIntent().getSerializableExtra("event");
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
    }

    /**
     * Every required field is checked before deciding, so all empty ones get marked at once. The
     * date of birth is optional and stays null when left empty.
     */
    private void validateAndSave() {
        boolean cancel = false;

        for (EditText field : fields) {
            // Errors from the previous attempt are cleared first, so a field that has been filled
            // since then loses its mark.
            field.setError(null);
            // This is a reference check, not equals: only the date-of-birth view is exempt from
            // the required rule.
            if (field != mDOB && TextUtils.isEmpty(field.getText())) {
                field.setError(getString(R.string.error_field_required));
                cancel = true;
            }
        }
        // RadioGroup has no setError, so a missing gender is marked on the Female button instead.
        mFemale.setError(null);
        // NO_ID means neither button in the group is checked.
        if (mGender.getCheckedRadioButtonId() == View.NO_ID) {
            mFemale.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if (!cancel) {
            User user = new User();
            user.setName(mFirstName.getText().toString());
            user.setLastName(mLastName.getText().toString());
            // Stores the checked button's label, for example "Female"; the gender check above
            // ensures a button is checked, so if Male is not checked, Female is.
            user.setGender(mMale.isChecked() ? mMale.getText().toString() : mFemale.getText().toString());
            // An empty date of birth leaves the field null rather than setting an empty string.
            if (!TextUtils.isEmpty(mDOB.getText()))
                user.setDOB(mDOB.getText().toString());
            user.setEmail(mEmail.getText().toString());
            user.setMobile(mMobile.getText().toString());
            user.setNationality(mNationality.getText().toString());
            user.setWhichCamera(mWhichCamera.getText().toString());
            user.setWhichBrand(mWhichBrand.getText().toString());
            // Stored as the text "true" or "false".
            user.setIsAccepted(String.valueOf(mNewsletter.isChecked()));
            user.setEventName(event.getName());
            user.setEventDate(event.getDate());
            user.setEventCmeIncharge(event.getCMEIncharge());
            // Same form as the event date: dd-MM-yyyy.
            user.setEventAttendDate(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));

            DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
            helper.writeUserToDB(user);

            // Cleared for the next attendee of the same event.
            for (EditText field : fields) {
                field.setText(null);
            }
            // Unchecking the group makes the next submission fail the gender check until a button
            // is chosen again.
            mGender.clearCheck();
            mNewsletter.setChecked(false);
        }
    }
}
