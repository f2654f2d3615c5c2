package mmrp.invest.ment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows come from parallel lists. values, numbers and images must have matching lengths because
 * getCount only uses values.
 */
public class ListAdapter extends BaseAdapter {
    Context context;
    private final ArrayList<String> values;
    private final ArrayList<String> messages;
    private final ArrayList<String> numbers;
    private final ArrayList<Integer> images;
    private boolean flag=false;


    /**
     * The lists are stored as given, so later changes by either the caller or this adapter are
     * seen by both.
     */
    public ListAdapter(Context context, ArrayList<String> values, ArrayList<String> numbers, ArrayList<Integer> images,boolean flag,ArrayList<String> messages) {

        this.context = context;
        this.values = values;
        this.numbers=numbers;
        this.images=images;
        this.flag=flag;
        this.messages=messages;
    }

    private static class ViewHolder {  //viewholder that shows the position on the list, its content and an image next to it
        TextView txtName;
        TextView txtVersion;
        ImageView icon;
    }

    @Override
    public int getCount() {

        return values.size();
    }

    /**
     * Returns the position itself, not the row's data.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so the views are looked up once and kept in the tag.
        if(convertView == null){
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.listitem,parent,false);
            viewHolder.txtName = convertView.findViewById(R.id.tvgir1);
            viewHolder.txtVersion = convertView.findViewById(R.id.tvd1);
            viewHolder.icon= convertView.findViewById(R.id.imageView3);


            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtName.setText(values.get(position));

        viewHolder.txtVersion.setText(numbers.get(position));
        viewHolder.icon.setImageResource(images.get(position));
        // A recycled row may come from a route or header row, so their changes are undone first.
        convertView.findViewById(R.id.details).setVisibility(View.GONE);
        convertView.findViewById(R.id.warn).setVisibility(View.GONE);
        convertView.findViewById(R.id.walk_warn).setVisibility(View.GONE);
        convertView.findViewById(R.id.walkingtime_warning).setVisibility(View.GONE);
        convertView.findViewById(R.id.divider).setVisibility(View.GONE);
        viewHolder.txtVersion.setVisibility(View.VISIBLE);
        viewHolder.txtName.setTextSize(14);
        viewHolder.txtName.setTextColor(Color.parseColor("#212121"));
        viewHolder.txtVersion.setTextColor(Color.parseColor("#757575"));
        viewHolder.txtName.setPadding(0,0,0,0);
        viewHolder.icon.setPadding(0,0,0,0);

        if (images.get(position).equals(R.drawable.icons8_route_30)) {  //for every item that has a route we add a warning for the walking time
            TextView details = convertView.findViewById(R.id.details);
            viewHolder.txtName.setTextSize(11); //fix the size of it
            details.setVisibility(View.VISIBLE);
            // Route rows read messages at position / 2, so positions 4 and 5 both use
            // messages.get(2). messages needs at least half as many entries as values.
            if (!messages.get(position/2).equals("-")) {
                ImageView warning_icon = convertView.findViewById(R.id.warn);
                warning_icon.setVisibility(View.VISIBLE);
                ImageView walk_warn = convertView.findViewById(R.id.walk_warn);
                walk_warn.setVisibility(View.VISIBLE);
                TextView minutes_warn = convertView.findViewById(R.id.walkingtime_warning);
                minutes_warn.setVisibility(View.VISIBLE);
                minutes_warn.setText(messages.get(position / 2)+"\'");
            }


        } else if (images.get(position).equals(R.drawable.ic_arrow_back_black_24dp)){
            viewHolder.icon.setPadding(0,0,0,20);
        }

        // Rows showing one of the three notification status strings are styled as a header with a
        // divider and no second line.
        if (values.get(position).equals(context.getResources().getString(R.string.NotificationsOff)) || values.get(position).equals(context.getResources().getString(R.string.NotificationsOn)) || values.get(position).equals(context.getResources().getString(R.string.NotificationsNotApplicable)))  {
            viewHolder.txtName.setTextColor(Color.parseColor("#607D8B"));
            viewHolder.txtVersion.setTextColor(Color.parseColor("#4f9c53"));
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            viewHolder.txtName.setPadding(0,20,0,20);
            viewHolder.txtVersion.setVisibility(View.GONE);


        }

        if (flag){ //apply larger text sizes and show a part of the notification content
            viewHolder.txtName.setTextSize(15);
            viewHolder.txtVersion.setTextSize(10);
            convertView.findViewById(R.id.linearLayout).setPadding(30,30,30,30);
            viewHolder.icon.setPaddingRelative(0,0,20,0);
            TextView body=convertView.findViewById(R.id.body);
            body.setVisibility(View.VISIBLE);
            // Shows the first half of the message, e.g. "abcdef" (length 6) gives "abc...". An
            // empty message shows nothing, with no ellipsis. Here messages is indexed by full
            // position, so it must be as long as values.
            String part_of_message = messages.get(position).substring(0,messages.get(position).length()/2);
            if (part_of_message.equals(""))
                body.setText(part_of_message);
            else body.setText(part_of_message + "...");
            viewHolder.txtVersion.setTypeface(null,Typeface.ITALIC);
            viewHolder.txtVersion.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        }
        return convertView;

    }

    /**
     * c must be a valid index, or set throws. The row then matches the "on" check in getView.
     */
    void enableNotifications(int c){  //enable notifications by changing the text and icon
        values.set(c,context.getResources().getString(R.string.NotificationsOn));
        images.set(c,R.drawable.ic_notifications_green_24dp);
        notifyDataSetChanged();

    }

    void disableNotifications(int c){ //disable notifications by changinh items text and icon
        values.set(c,context.getResources().getString(R.string.NotificationsOff));
        images.set(c,R.drawable.ic_notifications_off_red_24dp);
        notifyDataSetChanged();
    }

    /**
     * messages is left unchanged. The new lists should be the same length as each other.
     */
    void updateList(ArrayList<String> newValues,ArrayList<String> newNumbers,ArrayList<Integer> newImages){ //when the list is changed update its content
        this.values.clear();
        this.numbers.clear();
        this.images.clear();

        this.values.addAll(newValues);
        this.numbers.addAll(newNumbers);
        this.images.addAll(newImages);

        notifyDataSetChanged();
    }
}
