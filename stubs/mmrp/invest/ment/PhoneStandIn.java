// Stand-in for the phone: starts MapsActivity under Robolectric, as the launcher would, and prints
// what its first screen shows. The README's start command runs it (mvn test -Dtest=PhoneStandIn).
package mmrp.invest.ment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneStandIn {

    @Test
    public void start() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        show(activity.findViewById(R.id.fragment_layout), "");
    }

    private static void show(View view, String indent) {
        String shown = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            shown += " \"" + text.getText() + "\"" + (text.getHint() == null ? "" : " (hint \"" + text.getHint() + "\")");
        }
        System.out.println(shown);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            show(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
