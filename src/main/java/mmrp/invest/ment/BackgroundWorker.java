/*
 * Posts a form to the server URL plus the request type on a background thread, reads the JSON
 * reply into a User, and then, on the main thread, shows the reply's message and moves the app on.
 * doInBackground keeps the request type in a field that onPostExecute reads afterwards, so each
 * instance serves exactly one request. The Activity passed in must be a MapsActivity, because a
 * successful reply is handed to its signed-in user and its fragment switching.
 */
package mmrp.invest.ment;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a register, login or profile request to the server as a form and reads its JSON answer
 * into a User. execute takes the type, then the values in the order of that type's keys.
 */
public class BackgroundWorker extends AsyncTask<Object, Void, User> {

    private static final String[] REGISTER = {"username", "password", "email", "city", "country"};
    private static final String[] LOGIN = {"username", "password", "lastmessage"};
    private static final String[] PROFILE = {"name", "email", "city", "country", "old_email"};

    private final Activity activity;
    private final NavigationView navigationView;
    private final FrameLayout frameLayout;
    private final String server;
    private String type;

    public BackgroundWorker(Activity activity, NavigationView navigationView, FrameLayout frameLayout) {
        this.activity = activity;
        this.navigationView = navigationView;
        this.frameLayout = frameLayout;
        this.server = activity.getString(R.string.server_url);
    }

    @Override
    protected User doInBackground(Object... params) {
        type = (String) params[0];
        // Any type other than "register" or "login" uses the PROFILE keys, and the type itself
        // still becomes the path that is posted to.
        String[] keys = type.equals("register") ? REGISTER : type.equals("login") ? LOGIN : PROFILE;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                // params[0] is the type, so key i takes params[i + 1]. For example, login with
                // ("anna", "a b", 7) gives username=anna&password=a+b&lastmessage=7. A null value
                // is sent as the text "null" by String.valueOf. Fewer values than keys throws
                // ArrayIndexOutOfBoundsException, which the catch below does not cover.
                form.append(i == 0 ? "" : "&").append(keys[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
            // The type is appended straight onto server_url, so that string has to end where the
            // endpoint name begins.
            HttpURLConnection connection = (HttpURLConnection) new URL(server + type).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop. The whole body is
                // collected before any parsing.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // A body that is not a JSON object throws JSONException here and ends in a null
            // result.
            JSONObject json = new JSONObject(answer.toString("UTF-8"));
            User user = new User();
            // success is the only required key: getInt throws when it is missing, which also
            // yields null. Every opt call keeps the field that new User() already set when the key
            // is absent.
            user.success = json.getInt("success");
            user.message = json.optString("message", user.message);
            user.name = json.optString("name", user.name);
            user.email = json.optString("email", user.email);
            user.city = json.optString("city", user.city);
            user.country = json.optString("country", user.country);
            user.walking_constraint = json.optInt("walking_constraint", user.walking_constraint);
            user.lastmessage = json.optInt("lastmessage", user.lastmessage);
            return user;
        } catch (IOException | JSONException e) {
            return null;    //no answer, or not one that the app reads
        }
    }

    @Override
    protected void onPostExecute(User user) {
        // A null result covers both network and parse failures, and both show the same Connect
        // text.
        if (user == null) {
            Snackbar.make(frameLayout, R.string.Connect, Snackbar.LENGTH_LONG).show();
            return;
        }
        // The server's message is shown whether or not the request succeeded.
        Snackbar.make(frameLayout, user.message, Snackbar.LENGTH_LONG).show();
        // Only success exactly 1 goes on; 0 or any other value leaves the screen and the signed-in
        // user unchanged.
        if (user.success != 1) {
            return;
        }
        // A ClassCastException is thrown here if the worker was built with any other Activity.
        MapsActivity maps = (MapsActivity) activity;
        if (type.equals("login")) {
            maps.setSignedInUser(user);
            navigationView.getMenu().findItem(R.id.nav_profile).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_messages).setVisible(true);
            maps.showFragment(new ReadNotificationsFragment());
        } else if (type.equals("register")) {
            maps.showFragment(new LoginFragment());
        } else {
            // This branch expects a user to be signed in already. It copies only the four profile
            // fields, so the signed-in user's walking_constraint and lastmessage keep their
            // values.
            User signedIn = maps.getSignedInUser();
            signedIn.name = user.name;
            signedIn.email = user.email;
            signedIn.city = user.city;
            signedIn.country = user.country;
        }
    }
}
