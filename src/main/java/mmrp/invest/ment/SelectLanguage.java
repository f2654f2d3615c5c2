/*
 * Shows English, Greek and Italian as a list, and a tap sets the app's locale and restarts
 * MapsActivity so its screens load with the chosen language. The rows are built as lists for
 * ListAdapter, with empty sender and content entries so every list has three items.
 */
package mmrp.invest.ment;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

public class SelectLanguage extends Fragment {

    ListAdapter lAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.language_frame, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayList<String> header = new ArrayList<>();
        ArrayList<String> content = new ArrayList<>();
        ArrayList<Integer> images = new ArrayList<>();
        ArrayList<String> sender = new ArrayList<>();
        // The order of these entries must match the click handler's position mapping: 0 gives
        // "en", 1 gives "el", and anything else gives "it".
        header.add("English");
        header.add("Ελληνικά");
        header.add("Italiano");
        images.add(R.mipmap.ic_britain);
        images.add(R.mipmap.ic_greece);
        images.add(R.mipmap.ic_italy);
        // Each row needs a content and a sender entry, so three empty pairs keep every list at
        // length three.
        content.add("");
        sender.add("");
        content.add("");
        sender.add("");
        content.add("");
        sender.add("");

        lAdapter = new ListAdapter(getActivity(),header,sender, images,true, content);
        final ListView listView = getActivity().findViewById(R.id.languages_list);
        listView.setAdapter(lAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Locale myLocale;
                // Any position other than 0 or 1 falls through to Italian.
                if (position == 0){
                    myLocale = new Locale("en");
                }
                else if (position==1){
                    myLocale = new Locale("el");
                }else{
                    myLocale = new Locale("it");
                }
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // The locale is set on the shared resource configuration and as the JVM default.
                // updateConfiguration then applies it to the app's resources.
                conf.locale = myLocale;
                Locale.setDefault(myLocale);
                res.updateConfiguration(conf, dm);
                Intent refresh = new Intent(getActivity(), MapsActivity.class);
                // The current activity is finished and a new MapsActivity is started, so its
                // layouts are inflated again with the new locale.
                getActivity().finish();
                startActivity(refresh);
            }
        });


    }
}
