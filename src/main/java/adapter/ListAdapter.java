/*
 * Feeds a ListView from a list of Msg objects: the count and items come straight from that list,
 * and each row is a list_item layout showing the message's name and text. The list is held, not
 * copied, so after changing it the caller must call notifyDataSetChanged for the view to refresh.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybedex.R;

import entity.Msg;

import java.util.ArrayList;

/**
 * Backs the wish board's message list: each row shows who wrote the message and its text.
 */
public class ListAdapter extends BaseAdapter {
    private ArrayList<Msg> msgs;
    private Context context;
    public ListAdapter(ArrayList<Msg> msgs,Context context) {
        super();
        this.msgs=msgs;
        this.context=context;
    }
    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a message only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row with no parent and fills both text views from the message
        // at position.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item,null);
        TextView name = convertView.findViewById(R.id.item_name);
        TextView text = convertView.findViewById(R.id.item_text);
        name.setText(msgs.get(position).getName());
        text.setText(msgs.get(position).getText());
        return convertView;
    }
}
