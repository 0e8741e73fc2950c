/*
 * Checks that attendees stored through DatabaseHelper are posted to the registration server after
 * a connectivity change, and are removed from the table or kept depending on the server's answer.
 * Before each test a local HTTPS server starts, and the JVM's https proxy settings and default SSL
 * socket factory direct the app's unchanged URL to it. Each test writes users, sends a
 * connectivity broadcast, advances the main looper clock by ten seconds, then idles until the
 * expected answers arrive. The tests cover a normal upload, waiting while offline, and rows kept
 * after an inserterror answer but dropped after an already answer.
 */
package com.app.android.inductin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.app.android.inductin.database.DatabaseHelper;
import com.app.android.inductin.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import registration.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);
    private final ConnectivityManager connectivity =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private RegistrationServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the proxy take any free port, which port() reads back.
        server = new RegistrationServer(0);
        // The app's URL stays as written; the proxy setting routes it to the stand-in, whose certificate is trusted.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        // The server's SSLContext lets the HTTPS handshake accept the certificate the server
        // generated for itself.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().getSocketFactory());
    }

    @After
    public void stopServer() throws Exception {
        // Cleared so no later code routes through the proxy of a server that is about to stop.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.stop();
    }

    /**
     * Builds a user for the event Lens Day with fixed answers; only the names, the email and a
     * possibly-null date of birth vary.
     */
    private static User user(String name, String lastName, String email, String dob) {
        User user = new User();
        user.setName(name);
        user.setLastName(lastName);
        user.setGender("Female");
        user.setDOB(dob);
        user.setEmail(email);
        user.setMobile("5550100");
        user.setNationality("Indian");
        user.setWhichCamera("Mirrorless");
        user.setWhichBrand("Any");
        user.setEventName("Lens Day");
        user.setEventDate("05-03-2026");
        user.setEventCmeIncharge("Dr Rao");
        user.setEventAttendDate("05-03-2026");
        user.setIsAccepted("true");
        return user;
    }

    private void connectivityChangesAndTenSecondsPass() {
        // Idling delivers the broadcast; idleFor then moves the looper clock ten seconds on, so
        // delayed work posted within that span runs.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Volley answers on the main looper: idle it, bounded, until done holds. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Allows at most 250 rounds of 20 ms, about five seconds; it returns without failing and
        // leaves the verdict to the assertions after it.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // Sleeping lets Volley's network threads finish and post their answers before the
            // looper is idled.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void storedUsersAreUploadedAndLeaveTheTable() throws Exception {
        db.writeUserToDB(user("Asha", "Menon", "asha@example.com", "01-02-1990"));
        // A null date of birth is expected to arrive as an empty dob value.
        db.writeUserToDB(user("Ravi", "Nair", "ravi@example.com", null));

        connectivityChangesAndTenSecondsPass();
        idleUntil(() -> db.getUserFromDB().isEmpty());

        assertTrue(db.getUserFromDB().isEmpty());
        assertEquals(2, server.registrations().size());
        // One request queue serves every upload: its four network threads, however many users were sent.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher).count());
        for (Map<String, String> sent : server.registrations()) {
            // Upload order is not fixed, so each registration is matched by its first name.
            boolean asha = sent.get("f_name").equals("Asha");
            assertEquals(asha ? "Menon" : "Nair", sent.get("l_name"));
            assertEquals(asha ? "01-02-1990" : "", sent.get("dob"));
            assertEquals("Female", sent.get("gender"));
            assertEquals("5550100", sent.get("mobile"));
            assertEquals("Indian", sent.get("nationality"));
            assertEquals("Mirrorless", sent.get("q1"));
            assertEquals("Any", sent.get("q2"));
            assertEquals("Lens Day", sent.get("e_name"));
            assertEquals("Dr Rao", sent.get("e_cme"));
            assertEquals("05-03-2026", sent.get("e_date"));
            assertEquals("05-03-2026", sent.get("attend_date"));
            assertEquals("true", sent.get("accepted"));
        }
    }

    @Test
    public void notConnectedSendsNothingUntilARoundFindsTheNetwork() throws Exception {
        db.writeUserToDB(user("Asha", "Menon", "asha@example.com", null));
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // The test expects no upload while the active network is null; the saved info restores the
        // network later.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Two changes while offline still make one round of checks, which uploads the user once.
        connectivityChangesAndTenSecondsPass();
        connectivityChangesAndTenSecondsPass();
        // The pause gives any request that was sent time to reach the server before the answers
        // are counted.
        Thread.sleep(200);
        assertEquals(0, server.answered());
        assertEquals(1, db.getUserFromDB().size());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // Once the device is back online, another ten seconds of looper time lets the pending
        // check find the network and upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idleUntil(() -> db.getUserFromDB().isEmpty());
        Thread.sleep(200);
        // Exactly one request was answered, so the two offline broadcasts did not each queue an
        // upload.
        assertEquals(1, server.answered());
    }

    @Test
    public void inserterrorKeepsTheUserAndAlreadyRemovesIt() throws Exception {
        // Asha registered for two events: the server takes one and refuses the other, which has no last name.
        User photoWalk = user("Asha", "", "asha@example.com", null);
        photoWalk.setEventName("Photo Walk");
        db.writeUserToDB(photoWalk);
        db.writeUserToDB(user("Asha", "Menon", "asha@example.com", null));
        db.writeUserToDB(user("Ravi", "Nair", "ravi@example.com", null));
        connectivityChangesAndTenSecondsPass();
        // Three answers are expected: an inserterror for the entry without a last name and two
        // successes; the idle and pause after this let the last responses update the table.
        idleUntil(() -> server.answered() == 3 && db.getUserFromDB().size() <= 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the refused entry remains in the table.
        assertEquals("Photo Walk", db.getUserFromDB().get(0).getEventName());

        // Ravi registers again for the same event: the server answers "already".
        db.writeUserToDB(user("Ravi", "Nair", "ravi@example.com", null));
        connectivityChangesAndTenSecondsPass();
        // The next round sends the kept entry again, which is refused once more, and the repeat
        // registration, which is answered already, making five answers; the repeat leaves the
        // table.
        idleUntil(() -> server.answered() == 5 && db.getUserFromDB().size() == 1);
        assertEquals("Photo Walk", db.getUserFromDB().get(0).getEventName());
        // The server still holds only the two successes from the first round.
        assertEquals(2, server.registrations().size());
    }
}
