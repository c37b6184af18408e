/*
 * Shows a horizontal strip of tabs, each row an image and a title, with the selected row drawn on
 * a dark grey background. A tap stores the tapped row as the new selection, redraws every row and
 * then passes that index to the ClickInterface. The row count comes from the titles list alone, so
 * the pictures array may be shorter than the titles.
 */
package tunnel.dimf.radio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tunnel.dimf.R;

/**
 * The genre tab strip: one picture and name per tab; the selected tab is highlighted and a tap
 * hands its index to the ClickInterface.
 */
public class HorizontalTabAdapter extends RecyclerView.Adapter<HorizontalTabAdapter.TabHolder> {

    public interface ClickInterface {
        void recyclerviewOnClick(int position);
    }

    private final Context mContext;
    private final ClickInterface mClickInterface;
    private final ArrayList<String> mTitles;
    private final int[] mPictures;
    private int mSelected;

    public HorizontalTabAdapter(Context context, ClickInterface clickInterface, ArrayList<String> titles, int[] pictures, int selected) {
        mContext = context;
        mClickInterface = clickInterface;
        mTitles = titles;
        mPictures = pictures;
        mSelected = selected;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(mContext).inflate(R.layout.row_radio_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        // Rows past the end of the pictures array get no image set here, so only the titles need
        // one entry per row.
        if (position < mPictures.length) holder.ivTab.setImageResource(mPictures[position]);
        holder.tvTab.setText(mTitles.get(position));
        // The background is set on both branches of every bind so that a recycled holder never
        // keeps the highlight of the row it showed before.
        holder.itemView.setBackgroundColor(position == mSelected ? Color.DKGRAY : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than captured at bind time, so it
            // follows the holder if rows shift; an unbound holder gives RecyclerView.NO_POSITION
            // (-1), which matches no row's highlight.
            mSelected = holder.getBindingAdapterPosition();
            // A full refresh is needed because both the old and the new selected rows must be
            // rebound, and the selection is stored before the callback so the listener sees it
            // already applied.
            notifyDataSetChanged();
            mClickInterface.recyclerviewOnClick(mSelected);
        });
    }

    @Override
    public int getItemCount() {
        return mTitles.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final ImageView ivTab;
        final TextView tvTab;

        TabHolder(View itemView) {
            super(itemView);
            ivTab = itemView.findViewById(R.id.ivTab);
            tvTab = itemView.findViewById(R.id.tvTab);
        }
    }
}
