/*
 * 80s & 90s genre tab: lists three stations in a two-column grid and, on a tap, starts the tapped
 * row's channel and logs its label. The layout is inflated into v in onCreateView and read by
 * showRecyclerviewList from onViewCreated. The adapter carries tab number 7, so the playing marker
 * appears here only when RadioFragmentActivity reports tab 7 as the one playing.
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
 * 80s & 90s tab, index 7 in RadioFragmentActivity's tab order.
 */
public class EightiesFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    RecyclerView rvSongsList;
    TextView tvHeader;

    /**
     * Rows 0 to 2 start channels 18, 19 and 20 in order. Any other position matches no case and
     * starts nothing.
     */
    @Override
    public void addButton(View view, int position, ImageView iv) {
        switch (position) {
            case 0:
                startRadioWithStats(editor, 18, statisticsHandler, "eurodance");
                break;
            case 1:
                startRadioWithStats(editor, 19, statisticsHandler, "raute 90s");
                break;
            case 2:
                startRadioWithStats(editor, 20, statisticsHandler, "raute 80s");
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called first, so that editor and statisticsHandler exist before a tap reaches addButton.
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
        tvHeader.setText("80s & 90s");

        // Pictures, titles and the switch in addButton share one index order.
        int[] headerPictures = {R.drawable.eurodance, R.drawable.raute90s, R.drawable.raute80s};

        String[] headersArray = {"Technolovers EURODANCE", "RauteMusik 90s", "RauteMusik 80s"};
        rvSongsList = v.findViewById(R.id.rvSongsList);
        // Three stations in two columns give two rows, the second with one station.
        GridLayoutManager layoutManager1 = new GridLayoutManager(requireActivity(), 2); //SpanCount
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(layoutManager1);

        // Overwrites the static commonAdapter that all tabs share, so the tab that last built its
        // list decides the tab number recorded on a tap.
        commonAdapter = new CommonAdapter(requireActivity(), this, headersArray, headerPictures, requireActivity(), 7);
        rvSongsList.setAdapter(commonAdapter);
    }
}
