/*
 * A genre page showing six trance channels as cards in a two-column grid. Tapping a card maps its
 * position to a channel number and statistics label, and starts it through the inherited
 * startRadioWithStats. The titles, pictures and switch cases share one index, so a card's position
 * picks its text, its image and its channel together. The inflated view is kept in the inherited v
 * for showRecyclerviewList to use after onViewCreated.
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

public class TranceFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public void addButton(View view, int position, ImageView iv) {
        // Positions 0 to 5 start channels 4, 24, 7, 14, 12 and 13. For example, tapping the fourth
        // card ("Technolovers - PSYTRANCE", position 3) starts channel 14 with the label
        // "Technolovers psy". Any other position does nothing.
        switch (position) {
            case 0:
                startRadioWithStats(editor, 4, statisticsHandler, "loops");
                break;
            case 1:
                startRadioWithStats(editor, 24, statisticsHandler, "psynd trance");
                break;
            case 2:
                startRadioWithStats(editor, 7, statisticsHandler, "raute");
                break;
            case 3:
                startRadioWithStats(editor, 14, statisticsHandler, "Technolovers psy");
                break;
            case 4:
                startRadioWithStats(editor, 12, statisticsHandler, "Technolovers TRANCE");
                break;
            case 5:
                startRadioWithStats(editor, 13, statisticsHandler, "Technolovers - UPLIFTING TRANCE");
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in the inherited v, because showRecyclerviewList reads its views from there.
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
        tvHeader.setText("Trance");

        // Six pictures in the same order as the six titles below; a picture added or removed here
        // must also change the titles and the switch.
        int[] headerPictures = {R.drawable.loops, R.drawable.psyndoratrance,
                R.drawable.rautetrance, R.drawable.technoloverspsy, R.drawable.technoloverstrance,
                R.drawable.technoloversupltrance
        };

        String[] headersArray = {"Loops Radio", "Psyndora Psytrance", "RauteMusik TRANCE", "Technolovers - PSYTRANCE",
                "Technolovers TRANCE", "Technolovers - UPLIFTING TRANCE"};
        rvSongsList = v.findViewById(R.id.rvSongsList);
        // Two columns lay the six cards out in three full rows.
        GridLayoutManager layoutManager1 = new GridLayoutManager(requireActivity(), 2); //SpanCount
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(layoutManager1);

        // Stored in the shared RadioFragment.commonAdapter, so the activity's player listener
        // redraws this grid when playback changes.
        commonAdapter = new CommonAdapter(requireActivity(), this, headersArray, headerPictures, requireActivity(), 3);
        rvSongsList.setAdapter(commonAdapter);
    }
}
