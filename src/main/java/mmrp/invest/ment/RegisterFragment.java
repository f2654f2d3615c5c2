/*
 * Reads the registration form and, once it passes network, required-field and password-match
 * checks, starts a BackgroundWorker with type "register" and the entered values. The views are
 * looked up from the activity in onActivityCreated, so they exist only after the activity's layout
 * holds them. Each check that fails stops the click with a toast, and the worker runs only when
 * all of them pass.
 */
package mmrp.invest.ment;

import android.content.Context;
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

public class RegisterFragment extends Fragment {

    private Button RegisterBtn;
    private TextView city;
    private TextView country;
    private TextView email;
    private TextView password;
    private TextView password_confirm;
    private TextView username;
    private boolean flag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_register, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        RegisterBtn = getActivity().findViewById(R.id.reg_save);
        username = getActivity().findViewById(R.id.reg_username);
        password = getActivity().findViewById(R.id.reg_password);
        city = getActivity().findViewById(R.id.reg_city);
        country = getActivity().findViewById(R.id.reg_country);
        email = getActivity().findViewById(R.id.reg_email);
        password_confirm = getActivity().findViewById(R.id.reg_confirm_password);


        // The checks run in order: network, then required fields, then password match, and each
        // returns or branches before the worker is started.
        RegisterBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The network check comes first, so when offline no field is highlighted.
                if(!isNetworkAvailable()) {
                    Toast.makeText(getActivity(), getString(R.string.Connect),Toast.LENGTH_SHORT).show();
                    return;
                }


                // Confirmation, username, password, city and email are required. Country is not,
                // but an empty country hint is still turned red whenever another field is empty.
                if (password_confirm.getText().toString().length() == 0 || username.getText().toString().length() == 0 || password.getText().toString().length() == 0 || city.getText().toString().length() == 0 || email.getText().toString().length() == 0) {
                    System.out.println(password_confirm.toString().length());
                    // Each empty field's hint text turns red to point at what is missing.
                    if (password_confirm.getText().toString().length() == 0)
                        password_confirm.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
                    if (password.getText().toString().length() == 0)
                        password.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
                    if (username.getText().toString().length() == 0)
                        username.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
                    if (city.getText().toString().length() == 0)
                        city.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
                    if (country.getText().toString().length() == 0)
                        country.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
                    if (email.getText().toString().length() == 0)
                        email.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.empty_field), Toast.LENGTH_LONG).show();
                    flag = true;
                } else {

                    // Mismatched passwords stop the click with a toast before any worker is
                    // created.
                    if (!password.getText().toString().equals(password_confirm.getText().toString())) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.confirmation), Toast.LENGTH_LONG).show();
                        return;
                    }

                    String userName = username.getText().toString();
                    String pass = password.getText().toString();
                    String email_str = email.getText().toString();
                    String city_str = city.getText().toString();
                    String country_str = country.getText().toString();

                    // The string "register" is the first argument passed to
                    // BackgroundWorker.execute on the line below, followed by the form values.
                    String type = "register";
                    NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
                    FrameLayout frameLayout = getActivity().findViewById(R.id.fragment_layout);
                    BackgroundWorker backgroundWorker = new BackgroundWorker(getActivity(), navigationView, frameLayout);
                    // Arguments are passed by position (type, username, password, email, city,
                    // country), so this order must match what BackgroundWorker reads.
                    backgroundWorker.execute(type, userName, pass, email_str, city_str, country_str);

                }
            }
        });


        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
