/*
 * Indian pop genre tab: four stations in a two-column grid, where tapping a row starts its channel
 * and logs its label. v is inflated in onCreateView, and showRecyclerviewList reads it from
 * onViewCreated, so it needs the inflated view first. The adapter gets tab number 4, which
 * CommonAdapter compares with the playing tab before it marks a row.
 */
package tunnel.dimf.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tunnel.dimf.R;
import tunnel.dimf.radio.adapter.CommonAdapter;
import tunnel.dimf.utilities.SpacesItemDecoration;

/**
 * Indian pop tab, index 4 in RadioFragmentActivity's tab order.
 */
public class IndianFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    RecyclerView rvSongsList;
    TextView tvHeader;

    /**
     * Rows 0 to 3 start channels 1, 2, 3 and 5; channel 4 belongs to none of them. Positions
     * outside 0 to 3 start nothing.
     */
    @Override
    public void addButton(View view, int position, ImageView iv) {
        switch (position) {
            case 0:
                startRadioWithStats(editor, 1, statisticsHandler, "bollywood");
                break;
            case 1:
                startRadioWithStats(editor, 2, statisticsHandler, "desi");
                break;
            case 2:
                startRadioWithStats(editor, 3, statisticsHandler, "hindi");
                break;
            case 3:
                startRadioWithStats(editor, 5, statisticsHandler, "punjabi");
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before inflating, because it creates the editor and statistics handler that
        // addButton passes on.
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.fragment_common_radio_songs, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showRecyclerviewList();
    }

    public void showRecyclerviewList() {
        tvHeader = v.findViewById(R.id.tvHeader);
        tvHeader.setText("Indian pop");

        // Pictures, titles and the switch in addButton share one index order.
        int[] headerPictures = {R.drawable.bollywoodhits, R.drawable.desibeats, R.drawable.hindiclassics, R.drawable.punjabiradio};

        String[] headersArray = {"Bollywood Hits", "Desi Beats", "Hindi Classics", "Punjabi Radio"};
        rvSongsList = v.findViewById(R.id.rvSongsList);
        // Four stations in two columns make two full rows.
        GridLayoutManager layoutManager1 = new GridLayoutManager(requireActivity(), 2); //SpanCount
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(layoutManager1);

        // Assigns the static commonAdapter shared across tabs, so its tab number 4 is the one
        // recorded until another tab builds its list.
        commonAdapter = new CommonAdapter(requireActivity(), this, headersArray, headerPictures, requireActivity(), 4);
        rvSongsList.setAdapter(commonAdapter);
    }
}
