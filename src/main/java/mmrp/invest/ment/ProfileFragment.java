/*
 * Fills editable text views with the profile values from the fragment arguments: name, email, city
 * and country. On save, it sends the edited values to a BackgroundWorker as a "profile" request,
 * along with the email first received in the arguments. Arguments must be set before the fragment
 * is shown, because onCreateView dereferences getArguments() directly. Saving is refused with a
 * toast when no network is connected.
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

public class ProfileFragment extends Fragment {

    private String name_str;
    /**
     * email_old keeps the email from the arguments and is never reassigned here, so every save
     * sends that value last, even after the email field is edited.
     */
    private String email_str ,email_old ;
    private String city_str;
    private String country_str;
    TextView name;
    TextView email;
    TextView city;
    TextView country;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If getArguments() returns null, this throws NullPointerException before the layout is
        // inflated.
        System.out.println(getArguments().getString("email")); //print the current user's email
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Bundle extras = this.getArguments();
        // The empty-string defaults leave a view blank when its key is absent from the arguments.
        name_str=extras.getString("name","");
        email_old=extras.getString("email","");
        city_str=extras.getString("city","");
        country_str=extras.getString("country","");


        // Lookups go through the activity, which finds these views only once the inflated layout
        // is attached, so they are done here rather than in onCreateView.
        name=getActivity().findViewById(R.id.profile_username);
        name.setText(name_str);
        email=getActivity().findViewById(R.id.profile_email);
        email.setText(email_old);
        city=getActivity().findViewById(R.id.profile_city);
        city.setText(city_str);
        country=getActivity().findViewById(R.id.profile_country);
        country.setText(country_str);

        Button SaveBtn=getActivity().findViewById(R.id.profile_save);
        SaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isNetworkAvailable()){
                    Toast.makeText(getActivity(), getString(R.string.Connect), Toast.LENGTH_SHORT).show();
                    return;
                }
                //if the user has made any changes and press the save button
                name_str=name.getText().toString();
                email_str=email.getText().toString();
                city_str=city.getText().toString();
                country_str=country.getText().toString();

                String type = "profile";
                NavigationView nav= getActivity().findViewById(R.id.nav_view);
                FrameLayout layout=getActivity().findViewById(R.id.fragment_layout);
                BackgroundWorker backgroundWorker = new BackgroundWorker(getActivity(),nav,layout);

                // The arguments go in this order: type, name, new email, city, country, then the
                // original email.
                backgroundWorker.execute(type, name_str,email_str,city_str,country_str,email_old);


            }
        });

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns false both when there is no active network and when one exists but is not connected.
     */
    private boolean isNetworkAvailable() {  //if user has connection on the phone
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
