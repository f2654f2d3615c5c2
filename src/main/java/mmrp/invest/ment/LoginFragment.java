/*
 * Shows the login form and starts a BackgroundWorker "login" task with the typed credentials and
 * the locally stored lastreceived value for that username. Views are looked up through the host
 * activity in onActivityCreated, after the layout from onCreateView is attached, and both click
 * listeners are wired there. Tapping the register text swaps in RegisterFragment. Tapping login
 * checks connectivity first, then reads the lastmessage table, closes the database and only then
 * starts the worker.
 */
package mmrp.invest.ment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LoginFragment extends Fragment {

    Button LoginBtn;
    TextView register_txt;//register textview when its clicked start the RegisterFragment
    //username and password
    TextView username;
    TextView password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        register_txt=getActivity().findViewById(R.id.register_txt);
        LoginBtn=getActivity().findViewById(R.id.login_btn);
        username=getActivity().findViewById(R.id.login_username);
        password=getActivity().findViewById(R.id.login_password);

        register_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No addToBackStack call is made, so pressing Back after this replacement does not
                // bring the login form back.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout , new RegisterFragment()).commit();  //replace the current fragment with the fragment above
            }
        });

        LoginBtn.setOnClickListener(new View.OnClickListener() {
            //when the login button is typed
            @Override
            public void onClick(View view) {
                // Returning here means that while offline, no database read happens and no worker
                // starts.
                if(!isNetworkAvailable()){ //check if user has connection if not send message to connect
                    Toast.makeText(getActivity(), getString(R.string.Connect), Toast.LENGTH_SHORT).show();
                    return;
                }
                String name, pas, type;

                name = username.getText().toString(); //usernaem
                pas = password.getText().toString();   //password


                type = "login";
                NavigationView nav= getActivity().findViewById(R.id.nav_view);
                FrameLayout layout=getActivity().findViewById(R.id.fragment_layout);
                BackgroundWorker backgroundWorker = new BackgroundWorker(getActivity(),nav,layout);

                mmrHelper mmrDbHelper = new mmrHelper(getActivity());
                SQLiteDatabase db = mmrDbHelper.getWritableDatabase();

                String query = "SELECT * FROM lastmessage WHERE username=?"; //find how many messages have been received

                // The typed username is passed as a bind argument rather than being concatenated
                // into the SQL text.
                Cursor cursor = db.rawQuery(query, new String[]{name});
                // The value stays -1 when no row matches this username, for example on a first
                // login on this device; if several rows match, only the first is read.
                int lastmessage=-1;
                if (cursor.getCount() > 0) {
                    cursor.moveToPosition(0);
                    lastmessage=cursor.getInt(cursor.getColumnIndexOrThrow("lastreceived"));
                }
                cursor.close();
                // The cursor and helper are closed before the worker starts, so the database is
                // not held open while it runs.
                mmrDbHelper.close();

                // The arguments go in this order: type, username, password, then the lastreceived
                // value as an int.
                backgroundWorker.execute(type, name, pas,lastmessage); //login

            }
        });

    }

    /**
     * Returns false both when there is no active network and when one exists but is not yet
     * connected.
     */
    private boolean isNetworkAvailable() {  //if network is available
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
