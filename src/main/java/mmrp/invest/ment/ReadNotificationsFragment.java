/*
 * Lists the signed-in user's stored messages newest first, opens one in a dialog with a Delete
 * button, and shows up to two track rows whose remove buttons hide them and call
 * TurnOffNotifications. The lists header, content, images and sender share positions, so index i
 * in each describes the same row, and _id holds the database id for that row. With no messages, a
 * single placeholder row is shown instead. UpdateAdapter clears that placeholder and adds the
 * newest database row at the top. It relies on db and lAdapter, so onActivityCreated must first
 * have run with a signed-in user.
 */
package mmrp.invest.ment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import mmrp.invest.ment.mmrContract.mmrEntry;

public class ReadNotificationsFragment extends Fragment {

    /**
     * Created only when a user is signed in; otherwise it and db stay null.
     */
    private mmrHelper mmrDbHelper;
    /**
     * Opened once in onActivityCreated and reused by the Delete listener and by UpdateAdapter.
     */
    private SQLiteDatabase db;
    private ListAdapter lAdapter;
    private AlertDialog.Builder builder;
    private AlertDialog dialog = null;
    /**
     * The adapter reads these four lists, which must always have equal length because one index
     * addresses one row in all of them.
     */
    private ArrayList<String> header = new ArrayList<>();
    private ArrayList<String> content = new ArrayList<>();
    private ArrayList<Integer> images = new ArrayList<>();
    private ArrayList<String> sender = new ArrayList<>();
    /**
     * Filled only for real messages; the placeholder row adds no id, so this list can be one
     * shorter than the others.
     */
    private ArrayList<Integer> _id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.notifications_layout, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The lists are rebuilt each time the activity is created, so rows from an earlier call
        // are not shown twice.
        header = new ArrayList<>();
        content = new ArrayList<>();
        images = new ArrayList<>();
        sender = new ArrayList<>();
        _id = new ArrayList<>();
        Cursor cursor = null;
        int messages_size = 0;
        // Without a signed-in user, cursor stays null and messages_size stays 0, so the
        // placeholder branch runs.
        if (((MapsActivity) getActivity()).getSignedInUser() != null) {
            mmrDbHelper = new mmrHelper(getActivity());
            db = mmrDbHelper.getWritableDatabase();
            // The username is bound as a query argument, and ordering by _ID descending puts the
            // most recently inserted row first.
            cursor = db.rawQuery("SELECT * FROM " + mmrEntry.TABLE_NAME + " WHERE " + mmrEntry.COLUMN_NAME_USERNAME + "=?" + " ORDER BY " + mmrEntry._ID + " DESC", new String[]{String.valueOf(((MapsActivity) getActivity()).getSignedInUser().name)});
            messages_size = cursor.getCount();
        }


        if (messages_size > 0) {
            // Each cursor row is copied into all five lists at the same index, so list position i
            // later maps to _id.get(i) when deleting.
            for (int i = 0; i < messages_size; i++) {
                cursor.moveToPosition(i);
                header.add(cursor.getString(cursor.getColumnIndexOrThrow(mmrEntry.COLUMN_NAME_TITLE)));
                content.add(cursor.getString(cursor.getColumnIndexOrThrow(mmrEntry.COLUMN_NAME_BODY)));
                images.add(R.drawable.ic_email_blue_24dp);
                sender.add(cursor.getString(cursor.getColumnIndexOrThrow(mmrEntry.COLUMN_NAME_SENDER)));
                _id.add(cursor.getInt(cursor.getColumnIndexOrThrow(mmrEntry._ID)));
                System.out.println("Id:" + _id.get(i) + " " + header.get(i));

            }
        } else {
            // Placeholder row: the noMessages title, a different icon, and empty sender and
            // content. The click listener recognises it by its title alone.
            content.add("");
            header.add(getResources().getString(R.string.noMessages));
            images.add(R.drawable.ic_do_not_disturb_black_24dp);
            sender.add("");
        }
        // The cursor is closed once its rows are copied; db stays open for later deletes and
        // updates.
        if (cursor != null) cursor.close();


        lAdapter = new ListAdapter(getActivity(), header, sender, images, true, content);
        ListView listView = getActivity().findViewById(R.id.notificatons_list);
        listView.setAdapter(lAdapter);
        final TextView textViewA = getActivity().findViewById(R.id.textViewA);
        final TextView textViewB = getActivity().findViewById(R.id.textViewB);
        final ImageView imageViewA =  getActivity().findViewById(R.id.imageViewA);
        final ImageView imageViewB =  getActivity().findViewById(R.id.imageViewB);
        final ImageView imageViewXA = getActivity().findViewById(R.id.imageViewXA);
        final ImageView imageViewXB = getActivity().findViewById(R.id.imageViewXB);
        // Slots 0 and 1 are read, and the "-" literal marks an empty slot.
        final String[] mytracks = ((MapsActivity) getActivity()).getTrackArray();
        final TextView tracksTitle = getActivity().findViewById(R.id.textView16);
        // If slot 0 is "-", only the noTrack text is shown. Otherwise track A is shown, and if
        // slot 1 is also set, track B is shown too and the title's bottom margin is raised to 170
        // to make room.
        if(mytracks[0]=="-"){
            textViewA.setText(getString(R.string.noTrack));
        }else{
            textViewA.setText(mytracks[0]);
            imageViewA.setVisibility(View.VISIBLE);
            imageViewXA.setVisibility(View.VISIBLE);
            if(mytracks[1]!="-"){
                textViewB.setText(mytracks[1]);
                imageViewB.setVisibility(View.VISIBLE);
                imageViewXB.setVisibility(View.VISIBLE);
                textViewB.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams newLayoutParams = (ConstraintLayout.LayoutParams) tracksTitle.getLayoutParams ();
                newLayoutParams.bottomMargin = 170;
                tracksTitle.setLayoutParams (newLayoutParams);
                System.out.println("60margin: "+ newLayoutParams.bottomMargin);
            }


        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Tapping the placeholder row opens nothing.
                if(header.get(position).equals(getResources().getString(R.string.noMessages))){
                    return;
                }


                builder = new AlertDialog.Builder(getActivity());
                // The body goes through Html.fromHtml together with the italic sender line, so
                // markup stored in a message body is rendered rather than shown as text.
                dialog = builder.setTitle("Subject: " + header.get(position))
                        .setMessage(Html.fromHtml("<i>From: " + sender.get(position) + "</i>" + "<br>" + "<br>" + content.get(position)))
                        .setIcon(R.drawable.ic_email_blue_24dp)
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletes the row by the id at the tapped position, then removes
                                // that same index from all five lists, keeping them aligned for
                                // later taps.
                                db.delete(mmrEntry.TABLE_NAME,
                                        mmrEntry._ID + "=" + _id.get(position),
                                        null);
                                header.remove(position);
                                content.remove(position);
                                images.remove(position);
                                sender.remove(position);
                                _id.remove(position);
                                // Once the last message is gone, the placeholder row comes back,
                                // so the list is never empty and the tap guard still applies.
                                if (header.size() == 0) {
                                    content.add("");
                                    header.add(getResources().getString(R.string.noMessages));
                                    images.add(R.drawable.ic_do_not_disturb_black_24dp);
                                    sender.add("");
                                }
                                lAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();

                dialog.show();


            }
        });

        imageViewXA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing track A needs a network connection; offline, only a toast is shown and
                // the rows are unchanged.
                if(!((MapsActivity) getActivity()).isNetworkAvailable()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Connect),Toast.LENGTH_SHORT).show();
                    return;
                }



                // mytracks is the array captured when the view was set up. If slot 1 was set, B's
                // title moves into row A and row B is hidden. For example, with {"X","Y"}, row A
                // then shows Y. Otherwise row A is hidden and the noTrack text is shown.
                if(mytracks[1]!="-"){
                    textViewA.setText(mytracks[1]);
                    textViewB.setVisibility(View.GONE);
                    imageViewB.setVisibility(View.GONE);
                    imageViewXB.setVisibility(View.GONE);
                }else{
                    textViewA.setText(getString(R.string.noTrack));
                    imageViewA.setVisibility(View.GONE);
                    imageViewXA.setVisibility(View.GONE);
                }


                ((MapsActivity) getActivity()).TurnOffNotifications(0);
                ConstraintLayout.LayoutParams newLayoutParams = (ConstraintLayout.LayoutParams) tracksTitle.getLayoutParams ();
                // After one track is removed, at most one row remains visible, so the margin goes
                // back to 106.
                newLayoutParams.bottomMargin = 106;
                tracksTitle.setLayoutParams (newLayoutParams);
            }
        });
        // Unlike removing A, this path makes no network check before calling
        // TurnOffNotifications(1).
        imageViewXB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewB.setVisibility(View.GONE);
                imageViewB.setVisibility(View.GONE);
                imageViewXB.setVisibility(View.GONE);
                ((MapsActivity) getActivity()).TurnOffNotifications(1);
                ConstraintLayout.LayoutParams newLayoutParams = (ConstraintLayout.LayoutParams) tracksTitle.getLayoutParams ();
                newLayoutParams.bottomMargin = 106;
                System.out.println("32margin: "+ newLayoutParams.bottomMargin);
                tracksTitle.setLayoutParams (newLayoutParams);
            }
        });



        // The parent is called after all views and listeners are set up.
        super.onActivityCreated(savedInstanceState);
    }

    void UpdateAdapter() {
        // Any open dialog is cancelled first, because inserting at index 0 shifts every position
        // by one and the dialog's captured position would then point at a different row.
        if (dialog != null) {
            dialog.cancel();
        }
        // Compares the first sender against the "" literal, which is how the placeholder row is
        // detected, and clears the four lists so the placeholder does not remain beneath the new
        // row.
        if (sender.size() > 0) {
            if (sender.get(0) == "") {
                header.clear();
                content.clear();
                images.clear();
                sender.clear();
            }
        }
        // DESC with LIMIT 1 fetches only this user's highest-id row. moveToPosition(0) expects at
        // least one such row to exist.
        Cursor cursor = db.rawQuery("SELECT * FROM " + mmrEntry.TABLE_NAME + " WHERE " + mmrEntry.COLUMN_NAME_USERNAME + " =? ORDER BY " + mmrEntry._ID + " DESC LIMIT 1", new String[]{String.valueOf(((MapsActivity) getActivity()).getSignedInUser().name)});
        cursor.moveToPosition(0);

        // Each field is inserted at index 0 in all five lists, keeping the newest-first order used
        // by onActivityCreated.
        header.add(0, cursor.getString(cursor.getColumnIndexOrThrow(mmrEntry.COLUMN_NAME_TITLE)));
        content.add(0, cursor.getString(cursor.getColumnIndexOrThrow(mmrEntry.COLUMN_NAME_BODY)));
        images.add(0, R.drawable.ic_email_blue_24dp);
        sender.add(0,cursor.getString(cursor.getColumnIndexOrThrow(mmrEntry.COLUMN_NAME_SENDER)));
        _id.add(0,cursor.getInt(cursor.getColumnIndexOrThrow(mmrEntry._ID)));
        cursor.close();
        lAdapter.notifyDataSetChanged();


    }


}
