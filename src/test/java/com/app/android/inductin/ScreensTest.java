/*
 * Drives the app's screens under Robolectric, starting each one through its intent as the system
 * would, then asserting on views, started intents and what DatabaseHelper stores. Helpers resolve
 * and start activities, simulate touches, fill in fields and seed events. The tests begin from a
 * launcher start, so the home screen's buttons lead to the event creation, event list and sign-up
 * screens. Together they cover button colours while pressed, event creation with its date picker,
 * newest-first listing with case-insensitive search, sign-up storage and form reset,
 * required-field errors and the empty-list message.
 */
package com.app.android.inductin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.android.inductin.activity.CreateEventScreen;
import com.app.android.inductin.activity.ExistingEventScreen;
import com.app.android.inductin.activity.SignUpActivity;
import com.app.android.inductin.database.DatabaseHelper;
import com.app.android.inductin.model.Event;
import com.app.android.inductin.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The tests expect both tables to be empty at the start of each test, as the empty-list and
     * nothing-stored checks show.
     */
    private final DatabaseHelper db = new DatabaseHelper(context);

    /** Starts what the intent resolves to through the manifest, as Android would. */
    private Activity start(Intent intent) throws Exception {
        // Resolves the intent against the manifest and takes the first match; an intent that
        // matches nothing throws here.
        String name = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        // setup() takes the activity through create, start and resume, so the screen's
        // setContentView hooks have run before it is returned.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        // Runs the work posted to the main looper, so views are laid out and lists filled before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Activity launcher() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName()));
    }

    private static void touch(View view, int action) {
        // Builds a touch at the view's origin with zero times and meta state, and sends it
        // straight to the view rather than through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static int background(View view) {
        // Fails with ClassCastException unless the background is a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Presses and releases a home-screen button and returns the screen it opened. */
    private Activity openFromHome(int button) throws Exception {
        Activity home = launcher();
        // Only the release is sent, because the home buttons open their screen on ACTION_UP alone.
        touch(home.findViewById(button), MotionEvent.ACTION_UP);
        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once.
        return start(shadowOf(home).getNextStartedActivity());
    }

    /** Creates an event on its screen and starts the sign-up form that it opens. */
    private Activity signUpForANewEvent() throws Exception {
        Activity create = openFromHome(R.id.btn_new_event);
        type(create, R.id.event_name, "Lens Day");
        type(create, R.id.cme_incharge, "Dr Rao");
        // The date is typed in directly here, skipping the picker that the creation test
        // exercises.
        type(create, R.id.date, "05-03-2026");
        create.findViewById(R.id.next).performClick();
        return start(shadowOf(create).getNextStartedActivity());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Stores two events, the second newest, and opens their list from the home screen. */
    private Activity listOfTwoEvents() throws Exception {
        // Written in this order so the second event is the newest, which the list is expected to
        // show first.
        for (String[] fields : new String[][]{{"Lens Day", "Dr Rao", "05-03-2026"},
                {"Camera Fair", "Dr Iyer", "12-11-2026"}}) {
            Event event = new Event();
            event.setName(fields[0]);
            event.setCMEIncharge(fields[1]);
            event.setDate(fields[2]);
            db.writeEventToDB(event);
        }
        return openFromHome(R.id.btn_existing);
    }

    private static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    @Test
    public void homeButtonsInvertWhilePressedAndOpenTheirScreens() throws Exception {
        Activity home = launcher();
        View newEvent = home.findViewById(R.id.btn_new_event);
        TextView newEventText = home.findViewById(R.id.btn_new_event_text);
        // At rest the button is white; while pressed it turns 0xff333333 with white text, and on
        // release the colours swap back.
        assertEquals(0xffffffff, background(newEvent));

        touch(newEvent, MotionEvent.ACTION_DOWN);
        assertEquals(0xff333333, background(newEvent));
        assertEquals(0xffffffff, newEventText.getCurrentTextColor());
        // A press alone starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        touch(newEvent, MotionEvent.ACTION_UP);
        assertEquals(0xffffffff, background(newEvent));
        assertEquals(0xff333333, newEventText.getCurrentTextColor());
        assertEquals(CreateEventScreen.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        touch(home.findViewById(R.id.btn_existing), MotionEvent.ACTION_UP);
        assertTrue(start(shadowOf(home).getNextStartedActivity()) instanceof ExistingEventScreen);
    }

    @Test
    public void createEventStoresItAndOpensSignUp() throws Exception {
        Activity create = openFromHome(R.id.btn_new_event);
        type(create, R.id.event_name, "Lens Day");
        type(create, R.id.cme_incharge, "Dr Rao");
        // Focusing the date field is what opens the picker dialog.
        create.findViewById(R.id.date).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 2 means March and the field reads 05-03-2026 in day-month-year
        // order.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-03-2026", ((EditText) create.findViewById(R.id.date)).getText().toString());

        create.findViewById(R.id.next).performClick();

        Event stored = db.getEventFromDB().get(0);
        assertEquals("Lens Day", stored.getName());
        assertEquals("Dr Rao", stored.getCMEIncharge());
        assertEquals("05-03-2026", stored.getDate());
        Intent signUp = shadowOf(create).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("Lens Day", ((Event) signUp.getSerializableExtra("event")).getName());
        // Creating the event also closes the creation screen.
        assertTrue(create.isFinishing());
    }

    @Test
    public void existingEventsListNewestFirstFilterAndOpenSignUp() throws Exception {
        Activity list = listOfTwoEvents();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals(View.GONE, list.findViewById(R.id.message_no_event).getVisibility());
        // Both rows are laid out, with the newest event at position 0.
        assertEquals(2, rows.getChildCount());
        TextView name = rows.getChildAt(0).findViewById(R.id.event_name);
        TextView date = rows.getChildAt(0).findViewById(R.id.event_date);
        assertEquals("Camera Fair", name.getText().toString());
        assertEquals("12-11-2026", date.getText().toString());
        // The name and date views in a row share one Typeface object.
        assertSame(name.getTypeface(), date.getTypeface());

        ((EditText) list.findViewById(R.id.search)).setText("DR RAO");
        // Idling lets the filter's result reach the list; "DR RAO" matches one event's CME value
        // regardless of case, which leaves one row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0).findViewById(R.id.parent);
        touch(row, MotionEvent.ACTION_DOWN);
        // A full press and release on the row opens sign-up for that event and closes the list.
        touch(row, MotionEvent.ACTION_UP);

        Intent signUp = shadowOf(list).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("Lens Day", ((Event) signUp.getSerializableExtra("event")).getName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void signUpStoresTheAttendeeForTheEventAndClearsTheForm() throws Exception {
        Activity signUp = signUpForANewEvent();
        type(signUp, R.id.first_name, "Asha");
        type(signUp, R.id.last_name, "Menon");
        signUp.findViewById(R.id.female).performClick();
        type(signUp, R.id.dob, "01-02-1990");
        type(signUp, R.id.email, "asha@example.com");
        type(signUp, R.id.mobile, "5550100");
        type(signUp, R.id.nationality, "Indian");
        type(signUp, R.id.which_camera, "Mirrorless");
        type(signUp, R.id.which_brand, "Any");
        // One click ticks the newsletter box, so isAccepted is expected to be "true".
        signUp.findViewById(R.id.newsletter).performClick();

        signUp.findViewById(R.id.next).performClick();

        ArrayList<User> users = db.getUserFromDB();
        assertEquals(1, users.size());
        User user = users.get(0);
        assertEquals("Asha", user.getName());
        assertEquals("Menon", user.getLastName());
        assertEquals("Female", user.getGender());
        assertEquals("01-02-1990", user.getDOB());
        assertEquals("asha@example.com", user.getEmail());
        assertEquals("5550100", user.getMobile());
        assertEquals("Indian", user.getNationality());
        assertEquals("Mirrorless", user.getWhichCamera());
        assertEquals("Any", user.getWhichBrand());
        assertEquals("true", user.getIsAccepted());
        assertEquals("Lens Day", user.getEventName());
        assertEquals("Dr Rao", user.getEventCmeIncharge());
        assertEquals("05-03-2026", user.getEventDate());
        // The attend date is today's date in the same dd-MM-yyyy form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()), user.getEventAttendDate());

        assertEquals("", ((EditText) signUp.findViewById(R.id.first_name)).getText().toString());
        // The form empties, but the screen stays open for the next attendee.
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void paymentCheckShowsItsLayout() throws Exception {
        // Started by its class name; only its content view is checked.
        Activity payment = start(new Intent().setClassName(context,
                "com.app.android.inductin.activity.PaymentCheckActivity"));
        ViewGroup content = payment.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // The single layout under the content frame has no children.
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }

    @Test
    public void emptyFieldsAreAllMarkedAtOnceAndNothingIsStored() throws Exception {
        Activity create = openFromHome(R.id.btn_new_event);
        type(create, R.id.cme_incharge, "Dr Rao");
        // Only the CME field is filled in, so the name and date are both marked in one pass, and
        // no event is saved and no screen started.
        create.findViewById(R.id.next).performClick();
        String required = context.getString(R.string.error_field_required);
        assertEquals(required, error(create, R.id.event_name));
        assertEquals(required, error(create, R.id.date));
        assertNull(error(create, R.id.cme_incharge));
        assertTrue(db.getEventFromDB().isEmpty());
        assertNull(shadowOf(create).getNextStartedActivity());

        Activity signUp = signUpForANewEvent();
        // Submitting an empty form marks every required field, with the gender error shown on the
        // Female button.
        signUp.findViewById(R.id.next).performClick();
        for (int id : new int[]{R.id.first_name, R.id.last_name, R.id.female, R.id.email, R.id.mobile,
                R.id.nationality, R.id.which_camera, R.id.which_brand}) {
            assertEquals(required, error(signUp, id));
        }
        // The date of birth is optional, so it gets no error.
        assertNull(error(signUp, R.id.dob));
        assertTrue(db.getUserFromDB().isEmpty());
    }

    @Test
    public void signUpLeavesAnEmptyDateOfBirthNullAndTheNewsletterFalse() throws Exception {
        Activity signUp = signUpForANewEvent();
        for (int id : new int[]{R.id.first_name, R.id.last_name, R.id.email, R.id.mobile, R.id.nationality,
                R.id.which_camera, R.id.which_brand}) {
            type(signUp, id, "x");
        }
        signUp.findViewById(R.id.male).performClick();
        signUp.findViewById(R.id.next).performClick();
        User user = db.getUserFromDB().get(0);
        // An untouched date of birth is stored as null, and an unticked newsletter as "false".
        assertNull(user.getDOB());
        assertEquals("Male", user.getGender());
        assertEquals("false", user.getIsAccepted());
    }

    @Test
    public void noEventMessageShowsOnlyWhenThereAreNoneAndHomeFinishes() throws Exception {
        Activity list = openFromHome(R.id.btn_existing);
        // With no stored events the message is shown, and the home button closes the list.
        assertEquals(View.VISIBLE, list.findViewById(R.id.message_no_event).getVisibility());
        list.findViewById(R.id.home).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void filterMatchingNothingShowsNoRowsAndEmptyTextShowsAllAgain() throws Exception {
        Activity list = listOfTwoEvents();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        EditText search = list.findViewById(R.id.search);

        // A search that matches neither event leaves zero rows; clearing the search shows both
        // rows again.
        search.setText("nothing like it");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getChildCount());

        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void datePickerCancelClearsTheDate() throws Exception {
        Activity create = openFromHome(R.id.btn_new_event);
        EditText date = create.findViewById(R.id.date);
        date.setText("05-03-2026");
        // Clicking the date field opens the picker, and cancelling the picker clears even a date
        // that was already typed.
        date.performClick();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", date.getText().toString());
    }
}
