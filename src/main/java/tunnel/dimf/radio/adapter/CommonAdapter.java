/*
 * Binds the station grid of one genre tab. A tap stores its row in the static playingPosition,
 * passes it to the tab's AddButtonInterface, which starts the stream and records the playing tab,
 * and then rebinds every row so the marker moves. Because playingPosition is shared by all tabs,
 * only the comparison of tab with RadioFragmentActivity.currentPlayingFragment keeps other tabs
 * from marking the same row. The marker's icon follows MusicHandlerRadio.state each time a row is
 * bound.
 */
package tunnel.dimf.radio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tunnel.dimf.R;
import tunnel.dimf.audio.MusicHandlerRadio;
import tunnel.dimf.radio.RadioFragmentActivity;

/**
 * The station grid of one genre tab: picture and title per station. A tap hands the row to
 * AddButtonInterface; the playing row of the playing tab shows the player's state over its
 * picture.
 */
public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.StationHolder> {

    /**
     * Implemented by each genre fragment. position is the tapped row and iv is that row's playing
     * icon.
     */
    public interface AddButtonInterface {
        void addButton(View view, int position, ImageView iv);
    }

    /**
     * Row of the playing station within RadioFragmentActivity.currentPlayingFragment.
     */
    public static int playingPosition = -1;

    private final Context mContext;
    private final AddButtonInterface mAddButtonInterface;
    private final String[] mTitles;
    private final int[] mPictures;
    public final int tab;

    /**
     * activity is not stored. tab is compared with RadioFragmentActivity.currentPlayingFragment
     * and is read by RadioFragment when a station starts.
     */
    public CommonAdapter(Context context, AddButtonInterface addButtonInterface, String[] titles, int[] pictures, Activity activity, int tab) {
        mContext = context;
        mAddButtonInterface = addButtonInterface;
        mTitles = titles;
        mPictures = pictures;
        this.tab = tab;
    }

    @Override
    public StationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StationHolder(LayoutInflater.from(mContext).inflate(R.layout.row_radio_station, parent, false));
    }

    @Override
    public void onBindViewHolder(StationHolder holder, int position) {
        // Stations without a picture (the array may be shorter than the titles) show none.
        if (position < mPictures.length) holder.ivStation.setImageResource(mPictures[position]);
        else holder.ivStation.setImageDrawable(null);
        holder.tvStation.setText(mTitles[position]);

        // Example: in the tab numbered 1 with playingPosition 2, only the third row is marked, and
        // only while currentPlayingFragment is 1. With the initial -1, no row is marked.
        boolean playing = tab == RadioFragmentActivity.currentPlayingFragment && position == playingPosition;
        holder.ivPlaying.setVisibility(playing ? View.VISIBLE : View.GONE);
        if (playing) {
            // Any state value without its own case, including an unknown one, shows the play icon.
            switch (MusicHandlerRadio.state) {
                case 5:
                    holder.ivPlaying.setImageResource(R.drawable.ic_pause_radio_new);
                    break;
                case 1:
                    holder.ivPlaying.setImageResource(R.drawable.progressbaricon);
                    break;
                case 8:
                    holder.ivPlaying.setImageResource(R.drawable.quantum_ic_stop_white_24);
                    break;
                default:
                    holder.ivPlaying.setImageResource(R.drawable.play_img);
            }
        }
        // A new listener is set on every bind, so each listener reads its holder's current
        // position at tap time.
        holder.itemView.setOnClickListener(v -> {
            // The position can be NO_POSITION (-1) while a row is being removed; the fragments'
            // switches have no case for it.
            playingPosition = holder.getBindingAdapterPosition();
            mAddButtonInterface.addButton(v, playingPosition, holder.ivPlaying);
            // Rebinds every row because the old marker may be on any row. This runs after
            // addButton, so currentPlayingFragment already names the new tab.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // The titles decide the row count; rows beyond the pictures array show no picture.
        return mTitles.length;
    }

    static class StationHolder extends RecyclerView.ViewHolder {
        final ImageView ivStation;
        final ImageView ivPlaying;
        final TextView tvStation;

        StationHolder(View itemView) {
            super(itemView);
            ivStation = itemView.findViewById(R.id.ivStation);
            ivPlaying = itemView.findViewById(R.id.ivPlaying);
            tvStation = itemView.findViewById(R.id.tvStation);
        }
    }
}
