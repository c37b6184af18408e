/*
 * Draws a list preference row in the shared crystal_morph layout, filling its icon, title and
 * summary views by hand and styling the row by enabled state. Picking a value is left to
 * ListPreference, since only binding is overridden here.
 */
package tunnel.dimf.utilities.custom_preference;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import tunnel.dimf.R;

public class CustomListPreference extends ListPreference {
    public CustomListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is fixed; unlike the checkbox rows, this class does not check the cast flag.
        setLayoutResource(R.layout.crystal_morph_preference_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setClickable(true);
        ImageView img_icon = (ImageView) holder.findViewById(R.id.ivPreferenceIcon);
        TextView tvTitle = (TextView) holder.findViewById(R.id.tvTitle);
        TextView tvSummary = (TextView) holder.findViewById(R.id.tvSummary);
        LinearLayout llBackground = (LinearLayout) holder.findViewById(R.id.llBackground);
        img_icon.setImageDrawable(getIcon());
        tvTitle.setText(getTitle());
        // getSummary is read at each bind, so a changed summary appears only when the row is next
        // bound.
        tvSummary.setText(getSummary());
        // Enabled rows get the normal box and separate title and summary colors; disabled rows get
        // the disabled box, with one muted color shared by both texts.
        if (isEnabled()){
            llBackground.setBackground(getContext().getResources().getDrawable(R.drawable.playlist_rect_box_shape));
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            tvSummary.setTextColor(Color.parseColor("#b5b4b4"));
        }else {
            llBackground.setBackground(getContext().getResources().getDrawable(R.drawable.playlist_rect_box_disabled));
            tvTitle.setTextColor(Color.parseColor("#817e7e"));
            tvSummary.setTextColor(Color.parseColor("#817e7e"));
        }
    }
}
