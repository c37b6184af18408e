/*
 * A genre page showing three techno channels as cards in a two-column grid. Tapping a card maps
 * its position to a channel number and statistics label, and starts it through the inherited
 * startRadioWithStats. The titles, pictures and switch cases share one index, so inserting a
 * channel means adding it at the same place in all three.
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

public class TechnoFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public void addButton(View view, int position, ImageView iv) {
        // Position 0, "Moon Mission Recordings", starts channel 0; position 1 starts channel 8;
        // position 2, "RauteMusik HARDER", starts channel 9. Any other position does nothing, and
        // the statistics labels differ from the card titles.
        switch (position) {
            case 0:
                startRadioWithStats(editor, 0, statisticsHandler, "Moon Mission");
                break;
            case 1:
                startRadioWithStats(editor, 8, statisticsHandler, "RauteMusik TECHNO");
                break;
            case 2:
                startRadioWithStats(editor, 9, statisticsHandler, "harder");
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in the inherited v, which showRecyclerviewList reads after onViewCreated.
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
        tvHeader.setText("Techno");

        // Index 0 uses the house drawable for the Moon Mission card; the order, not the name, ties
        // each picture to its card.
        int[] headerPictures = {R.drawable.house, R.drawable.rautemusiktechno, R.drawable.harder
        };

        String[] headersArray = {"Moon Mission Recordings", "RauteMusik TECHNO", "RauteMusik HARDER"};
        rvSongsList = v.findViewById(R.id.rvSongsList);
        // Two columns place the three cards in two rows, with one card alone on the second row.
        GridLayoutManager layoutManager1 = new GridLayoutManager(requireActivity(), 2); //SpanCount
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(layoutManager1);

        // Stored in the shared RadioFragment.commonAdapter, so the activity's player listener
        // redraws this grid while it is shown.
        commonAdapter = new CommonAdapter(requireActivity(), this, headersArray, headerPictures, requireActivity(), 2);
        rvSongsList.setAdapter(commonAdapter);
    }
}
