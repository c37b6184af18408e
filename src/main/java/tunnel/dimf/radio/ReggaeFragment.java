/*
 * A genre page that lists a single Reggae card in a two-column grid. Tapping the card starts
 * channel 32 through the inherited startRadioWithStats, labelled "Reggae channel". The view
 * inflated in onCreateView is kept in the inherited field v, which showRecyclerviewList reads once
 * the view exists.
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

public class ReggaeFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public void addButton(View view, int position, ImageView iv) {
        // The position is ignored, so any card starts the same channel; the list holds only one
        // entry.
        startRadioWithStats(editor, 32, statisticsHandler , "Reggae channel");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container, savedInstanceState);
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
        tvHeader.setText("Reggae");

        int[] headerPictures = {
        };

        String[] headersArray = { "Reggae channel" };
        rvSongsList = v.findViewById(R.id.rvSongsList);
        GridLayoutManager layoutManager1 = new GridLayoutManager(requireActivity(), 2); //SpanCount
        // Adds a 20-unit gap around each card. This runs once per view creation because
        // onViewCreated calls it once.
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(layoutManager1);

        // Stored in the shared RadioFragment.commonAdapter, so the activity's player listener
        // redraws this list when playback changes.
        commonAdapter = new CommonAdapter(requireActivity(), this, headersArray, headerPictures, requireActivity(), 5);
        rvSongsList.setAdapter(commonAdapter);
    }
}
