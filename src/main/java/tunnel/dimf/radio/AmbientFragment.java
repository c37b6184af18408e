/*
 * Ambient genre tab: shows five stations in a two-column grid and, on a tap, starts the row's
 * channel and logs its label. onCreateView inflates the shared station layout into v, which
 * showRecyclerviewList reads, so the list can be built only after onCreateView has run. The
 * adapter gets tab number 0, which lets CommonAdapter mark the playing station only while this tab
 * is the one playing.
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
 * Ambient tab, index 0 in RadioFragmentActivity's tab order.
 */
public class AmbientFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    RecyclerView rvSongsList;
    TextView tvHeader;

    /**
     * Maps a grid row to a channel number and a statistics label. For example, row 3 starts
     * channel 25, so channel numbers are not consecutive. A position without a case, including -1,
     * does nothing.
     */
    @Override
    public void addButton(View view, int position, ImageView iv) {
        switch (position) {
            case 0:
                startRadioWithStats(editor, 21, statisticsHandler, "psychill");
                break;
            case 1:
                startRadioWithStats(editor, 22, statisticsHandler, "nature sounds");
                break;
            case 2:
                startRadioWithStats(editor, 23, statisticsHandler, "spa lounge");
                break;
            case 3:
                startRadioWithStats(editor, 25, statisticsHandler, "raute lounge");
                break;
            case 4:
                startRadioWithStats(editor, 26, statisticsHandler, "Technolovers LOUNGE");
                break;
            default:
        }
    }

    /**
     * super sets up editor and statisticsHandler, which addButton needs; the view it returns is
     * ignored in favour of the one inflated here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        tvHeader.setText("Ambient");

        // Pictures, titles and the switch in addButton share one index order.
        int[] headerPictures = {R.drawable.psychill, R.drawable.naturesounds, R.drawable.spalounge, R.drawable.rautelounge,
                R.drawable.technoloverslounge};

        String[] headersArray = {"Psychill", "Epic Lounge - Nature Sounds", "Epic Lounge - Spa Lounge", "RauteMusik LOUNGE", "Technolovers LOUNGE"};
        rvSongsList = v.findViewById(R.id.rvSongsList);
        // With two columns, the five stations fill three rows, and the last row holds one station.
        GridLayoutManager layoutManager1 = new GridLayoutManager(requireActivity(), 2); //SpanCount
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(layoutManager1);

        // commonAdapter is static and shared by all tabs, so this assignment decides which tab
        // number startRadioWithStats records until another tab builds its list.
        commonAdapter = new CommonAdapter(requireActivity(), this, headersArray, headerPictures, requireActivity(), 0);
        rvSongsList.setAdapter(commonAdapter);
    }
}
