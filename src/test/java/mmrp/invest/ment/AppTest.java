/*
 * Robolectric tests that drive MapsActivity through its screens as a user would, with a local
 * AccountServer on port 8089 answering BackgroundWorker's requests. start() makes AsyncTasks run
 * synchronously and builds a fresh activity for each test. The helpers type into views, click, and
 * idle the main looper so that fragment transactions, posted results and toasts are in place
 * before the asserts run. Results are checked in server.users, the activity's signed-in user,
 * toasts, notifications and the row counts of the app's SQLite tables.
 */
package mmrp.invest.ment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import server.AccountServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does in the app, against the server's stand-in from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private AccountServer server;
    private MapsActivity activity;

    @Before
    public void start() throws IOException {
        // Each test binds the port and stop() frees it. A server left running would make the next
        // test's bind fail.
        server = new AccountServer(8089);
        // doInBackground now runs on the calling thread during the click, but onPostExecute is
        // still posted to the main looper, so idle() is needed to deliver it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);    //the worker's request runs inside the click
        activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void idle() {
        // In paused looper mode, posted work runs only when the looper is idled explicitly.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after each click lets fragment commits and the worker's onPostExecute complete
        // before the caller asserts.
        idle();
    }

    private Menu menu() {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private void open(int item) {
        // This calls the listener directly rather than opening the drawer; the listener still
        // closes the drawer.
        activity.onNavigationItemSelected(menu().findItem(item));
        idle();
    }

    private void register(String password, String confirm) {
        // The registration form is reached from the login screen, so this helper assumes the login
        // screen is showing.
        click(R.id.register_txt);
        type(R.id.reg_username, "anna");
        type(R.id.reg_password, password);
        type(R.id.reg_confirm_password, confirm);
        type(R.id.reg_email, "anna@mail.gr");
        type(R.id.reg_city, "Patras");
        type(R.id.reg_country, "Greece");
        click(R.id.reg_save);
    }

    private void signIn(String password) {
        type(R.id.login_username, "anna");
        type(R.id.login_password, password);
        click(R.id.login_btn);
    }

    private static void push(String title, String number) {
        // A fresh service is built for each push, and onMessageReceived is called directly, as if
        // a message had been delivered.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        // The message id includes the number so that each push in a test is distinct;
        // "lastmessage" carries that same number.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm").setMessageId("id" + number).addData("title", title)
                .addData("message", "Text of " + title).addData("sender", "Bob").addData("lastmessage", number).build());
        idle();
    }

    private String row(int position) {
        ListView list = (ListView) activity.findViewById(R.id.notificatons_list);
        // getView builds the row fresh from the adapter, so the check does not depend on which
        // rows the ListView has laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvgir1)).getText().toString();
    }

    private AlertDialog tapAndPress(int position, int button) {
        ListView list = (ListView) activity.findViewById(R.id.notificatons_list);
        list.performItemClick(null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Every dialog here is expected to name the sender that push() sets.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("From: Bob"));
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    private long rows(String table) {
        // A second helper opens the same database file as the app, so rows are counted exactly as
        // the app stored them.
        return DatabaseUtils.queryNumEntries(new mmrHelper(activity).getReadableDatabase(), table);
    }

    @Test
    public void startOpensOnTheLoginScreen() {
        assertTrue(activity.findViewById(R.id.nav_view) instanceof NavigationView);
        assertTrue(activity.findViewById(R.id.fragment_layout) instanceof FrameLayout);
        // The login screen is the one fragment_layout holds right after setup.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof LoginFragment);
        assertFalse(menu().findItem(R.id.nav_messages).isVisible());
    }

    @Test
    public void registerSignInAndEditTheProfile() {
        register("secret", "secret");
        // The stored email shows that the register form reached the server.
        assertEquals("anna@mail.gr", server.users.get("anna").email);
        signIn("secret");
        assertEquals("anna", activity.getSignedInUser().name);
        assertTrue(menu().findItem(R.id.nav_profile).isVisible());
        // A successful login replaces the login screen with the messages screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof ReadNotificationsFragment);

        open(R.id.nav_profile);
        // The profile form is filled from the arguments MapsActivity builds out of the signed-in
        // user.
        assertEquals("Patras", text(R.id.profile_city));
        type(R.id.profile_city, "Athens");
        click(R.id.profile_save);
        assertEquals("Athens", server.users.get("anna").city);
        // Both copies change: the server's account and the app's signed-in user, which
        // BackgroundWorker's profile branch updates.
        assertEquals("Athens", activity.getSignedInUser().city);
    }

    @Test
    public void aWrongPasswordSignsNobodyIn() {
        register("secret", "secret");
        signIn("wrong");
        assertNull(activity.getSignedInUser());
        assertFalse(menu().findItem(R.id.nav_messages).isVisible());
    }

    @Test
    public void registerSendsNothingUntilTheFormIsRight() {
        register("secret", "other");
        // Mismatched passwords stop the request in the form itself; the check at the end of this
        // test shows nothing reached the server.
        assertEquals(activity.getString(R.string.confirmation), ShadowToast.getTextOfLatestToast());

        type(R.id.reg_password, "");
        click(R.id.reg_save);
        assertEquals(activity.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        // Only the empty field's hint turns red; the filled username keeps its colour.
        int red = activity.getResources().getColor(android.R.color.holo_red_light);
        assertEquals(red, ((TextView) activity.findViewById(R.id.reg_password)).getCurrentHintTextColor());
        assertNotEquals(red, ((TextView) activity.findViewById(R.id.reg_username)).getCurrentHintTextColor());
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void offlineShowsConnect() {
        // With no active network, isNetworkAvailable returns false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn("secret");
        // Connect arrives as a toast here, while BackgroundWorker shows it as a Snackbar, so it
        // comes from a check made before any request is sent.
        assertEquals(activity.getString(R.string.Connect), ShadowToast.getTextOfLatestToast());
        // The reset makes the next assert see only the register attempt's toast.
        ShadowToast.reset();
        register("secret", "secret");
        assertEquals(activity.getString(R.string.Connect), ShadowToast.getTextOfLatestToast());
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void aPushedMessageIsNotifiedStoredAndNumbered() {
        register("secret", "secret");
        signIn("secret");
        // An empty list still shows one row carrying the noMessages text.
        assertEquals(activity.getString(R.string.noMessages), row(0));
        push("Hello", "7");

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The pushed message is posted as notification id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello", row(0));
        assertEquals(1, rows("message"));

        open(R.id.nav_login);
        signIn("secret");
        // The new sign-in posts the last message number the push stored locally, so the server
        // records 7.
        assertEquals(7, server.users.get("anna").lastmessage);

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        MapsActivity fromNotification = Robolectric.buildActivity(MapsActivity.class, opened).setup().get();
        // The notification's content intent starts an activity that openNotified sends straight to
        // the messages screen.
        assertTrue(fromNotification.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof ReadNotificationsFragment);
    }

    @Test
    public void messagesAreReadAndDeleted() {
        register("secret", "secret");
        signIn("secret");
        push("First", "1");
        push("Second", "2");
        open(R.id.nav_messages);
        // The newest message is listed first.
        assertEquals("Second", row(0));
        assertEquals("First", row(1));
        // Two pushes leave one lastmessage row because the receiver updates before it inserts.
        assertEquals(1, rows("lastmessage"));

        // The negative button closes the dialog and keeps the message.
        assertFalse(tapAndPress(0, DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertEquals(2, rows("message"));

        // The positive button deletes the tapped message, and the next one moves up to row 0.
        tapAndPress(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("First", row(0));
        assertEquals(1, rows("message"));
        tapAndPress(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.noMessages), row(0));
        assertEquals(0, rows("message"));
    }

    @Test
    public void aTrackIsRemovedWithItsX() {
        register("secret", "secret");
        signIn("secret");
        // Tracks are inserted directly under the username that signed in, which is the name
        // trackRows filters by.
        SQLiteDatabase db = new mmrHelper(activity).getWritableDatabase();
        for (String title : new String[]{"Track A", "Track B"}) {
            ContentValues track = new ContentValues();
            track.put(mmrContract.trackEntry.COLUMN_NAME_TITLE, title);
            track.put(mmrContract.trackEntry.COLUMN_NAME_USERNAME, "anna");
            db.insert(mmrContract.trackEntry.TABLE_NAME, null, track);
        }
        open(R.id.nav_messages);
        assertEquals("Track A", text(R.id.textViewA));
        assertEquals("Track B", text(R.id.textViewB));

        // The X on slot A removes the first track, so track B moves up into slot A and slot B is
        // hidden.
        click(R.id.imageViewXA);
        assertEquals("Track B", text(R.id.textViewA));
        assertEquals(View.GONE, activity.findViewById(R.id.textViewB).getVisibility());
        assertArrayEquals(new String[]{"Track B", "-"}, activity.getTrackArray());
        assertEquals(1, rows("track"));
    }

    @Test
    public void greekRestartsWithGreekStrings() {
        open(R.id.nav_language);
        ((ListView) activity.findViewById(R.id.languages_list)).performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        MapsActivity greek = Robolectric.buildActivity(MapsActivity.class, restart).setup().get();
        assertEquals("Σύνδεση", ((TextView) greek.findViewById(R.id.login_btn)).getText().toString());
    }
}
