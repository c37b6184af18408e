/*
 * A genre page showing three top-chart channels as cards in a two-column grid. Tapping a card maps
 * its position to a channel number and statistics label, and starts it through the inherited
 * startRadioWithStats. A card's position indexes its title, its picture and its switch case
 * together, so these must stay in the same order.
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

public class TopFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public void addButton(View view, int position, ImageView iv) {
        // The channel numbers are not in card order. Position 0 (TOP40) starts 16, position 1
        // (MAIN) starts 17, and position 2 (ChartHits.FM) starts 15, so reordering the titles
        // needs a matching change here. Other positions do nothing.
        switch (position) {
            case 0:
                startRadioWithStats(editor, 16, statisticsHandler, "RauteMusik TOP40");
                break;
            case 1:
                startRadioWithStats(editor, 17, statisticsHandler, "RauteMusik MAIN");
                break;
            case 2:
                startRadioWithStats(editor, 15, statisticsHandler, "ChartHits.FM");
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in the inherited v, where showRecyclerviewList finds the
        // header and list.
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
        tvHeader.setText("Top 40");

        // One picture for each title, in the same order as headersArray.
        int[] headerPictures = {R.drawable.rautetop40, R.drawable.rautemain, R.drawable.chart
        };

        String[] headersArray = {"RauteMusik TOP40", "RauteMusik MAIN", "ChartHits.FM"};
        rvSongsList = v.findViewById(R.id.rvSongsList);
        // Two columns give two rows, with ChartHits.FM alone on the second row.
        GridLayoutManager layoutManager1 = new GridLayoutManager(requireActivity(), 2); //SpanCount
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(layoutManager1);

        // Replaces the shared RadioFragment.commonAdapter, so player events redraw this grid and
        // not the last page's.
        commonAdapter = new CommonAdapter(requireActivity(), this, headersArray, headerPictures, requireActivity(), 5);
        rvSongsList.setAdapter(commonAdapter);
    }
}
