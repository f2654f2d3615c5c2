/*
 * A single activity that swaps screen fragments into fragment_layout, keeps the signed-in User in
 * memory, and writes incoming message broadcasts to SQLite through mmrHelper. messageReceiver is
 * registered in onCreate and unregistered in onDestroy. Between those two calls it stores each
 * broadcast message, records the last message number for each user, and refreshes the messages
 * screen when that screen is showing. BackgroundWorker sets the user through setSignedInUser after
 * a login. The drawer's profile item and the track methods read the user back, and the track
 * methods select and delete rows by their position in _ID order.
 */
package mmrp.invest.ment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import mmrp.invest.ment.mmrContract.lastMessageEntry;
import mmrp.invest.ment.mmrContract.mmrEntry;
import mmrp.invest.ment.mmrContract.trackEntry;

/**
 * The app's start: hosts the screens in fragment_layout, chosen from the NavigationView, keeps the
 * signed-in user and stores the messages that FirebaseMessagingService broadcasts.
 */
public class MapsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private User signedInUser;    //the signed-in user, null before sign-in
    private mmrHelper dbHelper;

    //stores each pushed message of the signed-in user and puts it on top of the messages screen
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives before anyone signs in is dropped: it is neither stored nor
            // shown.
            if (signedInUser == null) {
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues message = new ContentValues();
            message.put(mmrEntry.COLUMN_NAME_TITLE, intent.getStringExtra("message_header"));
            message.put(mmrEntry.COLUMN_NAME_BODY, intent.getStringExtra("message_content"));
            message.put(mmrEntry.COLUMN_NAME_CODE, intent.getStringExtra("message_id"));
            // The row is filed under the signed-in user's name, which is the same key trackRows
            // and the lastmessage table use.
            message.put(mmrEntry.COLUMN_NAME_USERNAME, signedInUser.name);
            message.put(mmrEntry.COLUMN_NAME_SENDER, intent.getStringExtra("message_sender"));
            db.insert(mmrEntry.TABLE_NAME, null, message);

            ContentValues last = new ContentValues();
            // -1 is stored when the intent carries no int extra named "lastmessage".
            last.put(lastMessageEntry.COLUMN_NAME_LAST_MESSAGE, intent.getIntExtra("lastmessage", -1));
            last.put(lastMessageEntry.COLUMN_NAME_USERNAME, signedInUser.name);
            String[] username = new String[]{signedInUser.name};
            // This is an upsert: it updates the user's row, and inserts one only when no row
            // matched. This path therefore keeps at most one row per username, which is why two
            // pushes leave a single row in the tests.
            if (db.update(lastMessageEntry.TABLE_NAME, last, lastMessageEntry.COLUMN_NAME_USERNAME + "=?", username) == 0) {
                db.insert(lastMessageEntry.TABLE_NAME, null, last);
            }

            // Only a messages screen that is currently in fragment_layout has its adapter
            // refreshed here.
            Fragment screen = getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
            if (screen instanceof ReadNotificationsFragment) {
                ((ReadNotificationsFragment) screen).UpdateAdapter();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        dbHelper = new mmrHelper(this);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // Only broadcasts with the action "FBR-IMAGE" reach messageReceiver.
        registerReceiver(messageReceiver, new IntentFilter("FBR-IMAGE"));
        // A new instance always starts signed out on the login screen, because signedInUser is an
        // instance field that nothing restores.
        showFragment(new LoginFragment());
        // This runs after the login screen is shown, so a start from a notification replaces the
        // login screen with the messages screen.
        openNotified(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotified(intent);
    }

    //the notification of a pushed message opens the messages screen
    private void openNotified(Intent intent) {
        // Calling equals on the literal means an intent with no "action" extra simply does
        // nothing.
        if ("two".equals(intent.getStringExtra("action"))) {
            showFragment(new ReadNotificationsFragment());
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the helper is closed, so no broadcast can write
        // through a closed helper.
        unregisterReceiver(messageReceiver);
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_login) {
            showFragment(new LoginFragment());
        } else if (id == R.id.nav_profile) {
            Bundle arguments = new Bundle();
            // This branch expects a signed-in user; BackgroundWorker makes nav_profile visible
            // only on a successful login.
            arguments.putString("name", signedInUser.name);
            arguments.putString("email", signedInUser.email);
            arguments.putString("city", signedInUser.city);
            arguments.putString("country", signedInUser.country);
            ProfileFragment profile = new ProfileFragment();
            profile.setArguments(arguments);
            showFragment(profile);
        } else if (id == R.id.nav_messages) {
            showFragment(new ReadNotificationsFragment());
        } else if (id == R.id.nav_language) {
            showFragment(new SelectLanguage());
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        return true;
    }

    void showFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so Back does not return to the previous
        // screen. commit is asynchronous, and the new fragment's views exist only after the main
        // looper runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commit();
    }

    User getSignedInUser() {
        return signedInUser;
    }

    void setSignedInUser(User user) {
        signedInUser = user;
    }

    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The titles of the signed-in user's first two tracks, oldest first; "-" marks an empty slot.
     */
    String[] getTrackArray() {
        // Exactly two slots are returned. Any tracks after the second are ignored, and a missing
        // one stays "-".
        String[] tracks = new String[]{"-", "-"};
        Cursor cursor = trackRows();
        // moveToPosition returns false past the last row, which ends the loop early. For example,
        // a single track gives {"Track A", "-"}.
        for (int i = 0; i < tracks.length && cursor.moveToPosition(i); i++) {
            tracks[i] = cursor.getString(cursor.getColumnIndexOrThrow(trackEntry.COLUMN_NAME_TITLE));
        }
        cursor.close();
        return tracks;
    }

    /**
     * Deletes the signed-in user's i-th track, so that a later track moves up a slot.
     */
    void TurnOffNotifications(int i) {
        // Positions count in the same _ID order as getTrackArray, so slot i there names the row
        // deleted here. Deleting slot 0 of {A, B} leaves {B, "-"}.
        Cursor cursor = trackRows();
        if (cursor.moveToPosition(i)) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(trackEntry._ID));
            dbHelper.getWritableDatabase().delete(trackEntry.TABLE_NAME, trackEntry._ID + "=?", new String[]{id});
        }
        cursor.close();
    }

    private Cursor trackRows() {
        // Before sign-in the query looks for an empty username rather than passing null as a
        // selection argument.
        String name = signedInUser == null ? "" : signedInUser.name;
        return dbHelper.getWritableDatabase().query(trackEntry.TABLE_NAME, null,
                trackEntry.COLUMN_NAME_USERNAME + "=?", new String[]{name}, null, null, trackEntry._ID);
    }
}
