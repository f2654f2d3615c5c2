/*
 * Builds ListAdapter directly from parallel lists (titles, times, icon ids), a boolean and a
 * two-slot list of walking times, and checks the row views that getView returns. No activity is
 * started: the application context and a bare FrameLayout parent are enough to inflate rows.
 */
package mmrp.invest.ment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The route rows and the notification header rows, which no screen draws yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    private View row(ListAdapter adapter, int position) {
        return adapter.getView(position, null, parent);
    }

    @Test
    public void routeRowsWarnOfWalkingTimeAndHeadersSwitch() {
        // The four lists are read by position. The assertions below show the second route row
        // warning with the first walking slot "12", and the third, whose slot is "-", showing no
        // warning.
        ListAdapter adapter = new ListAdapter(context,
                new ArrayList<>(Arrays.asList("Route 1", "Route 2", "Route 3", "Header")),
                new ArrayList<>(Arrays.asList("10:00", "11:00", "12:00", "")),
                new ArrayList<>(Arrays.asList(R.drawable.icons8_route_30, R.drawable.icons8_route_30,
                        R.drawable.icons8_route_30, R.drawable.ic_notifications_off_red_24dp)),
                false, new ArrayList<>(Arrays.asList("12", "-")));

        View warned = row(adapter, 1);
        assertEquals(View.VISIBLE, warned.findViewById(R.id.warn).getVisibility());
        // The walking time is shown with an apostrophe added after it: "12" becomes "12'".
        assertEquals("12'", ((TextView) warned.findViewById(R.id.walkingtime_warning)).getText().toString());
        View unwarned = row(adapter, 2);
        assertEquals(View.VISIBLE, unwarned.findViewById(R.id.details).getVisibility());
        assertEquals(View.GONE, unwarned.findViewById(R.id.warn).getVisibility());

        // enableNotifications takes a row position and switches that header row's text.
        adapter.enableNotifications(3);
        View header = row(adapter, 3);
        assertEquals(context.getString(R.string.NotificationsOn), ((TextView) header.findViewById(R.id.tvgir1)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.divider).getVisibility());
        // Header rows hide tvd1 and show the divider.
        assertEquals(View.GONE, header.findViewById(R.id.tvd1).getVisibility());
        adapter.disableNotifications(3);
        assertEquals(context.getString(R.string.NotificationsOff), ((TextView) row(adapter, 3).findViewById(R.id.tvgir1)).getText().toString());

        // updateList takes only the first three lists, and getCount follows the new titles.
        adapter.updateList(new ArrayList<>(Arrays.asList("Back")), new ArrayList<>(Arrays.asList("")),
                new ArrayList<>(Arrays.asList(R.drawable.ic_arrow_back_black_24dp)));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void dashBuiltAtRuntimeWarnsOfNothingAndRecycledRowsAreReset() {
        ListAdapter adapter = new ListAdapter(context,
                new ArrayList<>(Arrays.asList("Route", "Header", "Plain")),
                new ArrayList<>(Arrays.asList("10:00", "", "11:00")),
                new ArrayList<>(Arrays.asList(R.drawable.icons8_route_30, R.drawable.ic_notifications_off_red_24dp,
                        R.drawable.ic_email_blue_24dp)),
                false, new ArrayList<>(Arrays.asList(new String(new char[]{'-'}), "-")));
        adapter.disableNotifications(1);

        View route = row(adapter, 0);
        assertEquals(View.GONE, route.findViewById(R.id.warn).getVisibility());
        // Passing the route row as convertView reuses it: the plain row hides details and sets its
        // title back to 14sp, which is 14 × scaledDensity in pixels.
        View plain = adapter.getView(2, route, parent);
        assertEquals(View.GONE, plain.findViewById(R.id.details).getVisibility());
        assertEquals(14f * context.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) plain.findViewById(R.id.tvgir1)).getTextSize(), 0.01f);

        // A header view reused for a plain row gets its divider hidden and tvd1 shown again.
        plain = adapter.getView(2, row(adapter, 1), parent);
        assertEquals(View.GONE, plain.findViewById(R.id.divider).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tvd1).getVisibility());
    }
}
