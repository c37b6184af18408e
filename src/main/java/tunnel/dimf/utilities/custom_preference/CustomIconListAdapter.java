/*
 * Builds one ListView row per CustomIconModel, showing its name, the drawable looked up from its
 * resource id, and a radio button that is checked only at the selected index. A tap on the row or
 * on its radio button stores that position as selected, passes it to the OnItemClickListener and
 * asks the list to redraw so the tick moves.
 */
package tunnel.dimf.utilities.custom_preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import tunnel.dimf.R;

public class CustomIconListAdapter extends BaseAdapter {
    Context context;
    List<CustomIconModel> dataList;
    OnItemClickListener onItemClickListener;
    LayoutInflater inflter;
    private int selectedValue;

    public CustomIconListAdapter(Context context, List<CustomIconModel> dataList, int selectedValue, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.dataList = dataList;
        this.selectedValue = selectedValue;
        this.onItemClickListener = onItemClickListener;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Rows are read straight from dataList by position, so these two methods return fixed values
     * and nothing in this adapter uses them.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call and the recycled view is ignored, so no listener from
        // an earlier position carries over.
        view = inflter.inflate(R.layout.item_custom_icon, null);
        TextView tvName = view.findViewById(R.id.txtCustonIconName);
        ImageView ivIcon = view.findViewById(R.id.imgCustomIcon);
        RadioButton radioButton = view.findViewById(R.id.rbCustomIcon);
        tvName.setText(dataList.get(position).tunnelName);
        ivIcon.setImageDrawable(context.getResources().getDrawable(dataList.get(position).tunnelImage));
        // The checked state is set before the listener is attached, so this initial setChecked
        // does not fire onItemClick.
        radioButton.setChecked(selectedValue == position);
        radioButton.setOnCheckedChangeListener((compoundButton, b) -> {
            selectedValue = position;
            onItemClickListener.onItemClick(position);
            notifyDataSetChanged();
        });
        view.setOnClickListener(view1 -> {
            selectedValue = position;
            onItemClickListener.onItemClick(position);
            notifyDataSetChanged();
        });

        return view;
    }
}
