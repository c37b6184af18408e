/*
 * House genre tab: three stations in a two-column grid, where a tap starts channel 27, 28 or 29
 * and logs the matching label. onCreateView inflates the view into v, and onViewCreated builds the
 * list from it, so this order must be kept. The adapter is given tab number 1, so CommonAdapter
 * shows the playing icon in this grid only while tab 1 is the one playing.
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
 * House tab, index 1 in RadioFragmentActivity's tab order.
 */
public class HouseFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    RecyclerView rvSongsList;
    TextView tvHeader;

    /**
     * Row 0 starts channel 27 and row 2 starts channel 29; a position outside 0 to 2 starts
     * nothing.
     */
    @Override
    public void addButton(View view, int position, ImageView iv) {
        switch (position) {
            case 0:
                startRadioWithStats(editor, 27, statisticsHandler, "future house");
                break;
            case 1:
                startRadioWithStats(editor, 28, statisticsHandler, "electro house");
                break;
            case 2:
                startRadioWithStats(editor, 29, statisticsHandler, "Technolovers HOUSE");
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super opens the preferences editor and creates the statistics handler that
        // startRadioWithStats uses here.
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
        tvHeader.setText("House");

        // Pictures, titles and the switch in addButton share one index order.
        int[] headerPictures = {R.drawable.futurehouse, R.drawable.electrohouse, R.drawable.technolovershouse};

        String[] headersArray = {"Technolovers FUTURE HOUSE", "Technolovers ELECTRO HOUSE", "Technolovers HOUSE"};
        rvSongsList = v.findViewById(R.id.rvSongsList);
        // Two columns: the three stations need two rows.
        GridLayoutManager layoutManager1 = new GridLayoutManager(requireActivity(), 2); //SpanCount
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(layoutManager1);

        // Replaces the static commonAdapter shared by every tab; its tab value is what
        // startRadioWithStats stores as the playing tab.
        commonAdapter = new CommonAdapter(requireActivity(), this, headersArray, headerPictures, requireActivity(), 1);
        rvSongsList.setAdapter(commonAdapter);
    }
}
