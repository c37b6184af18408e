/*
 * Draws a plain preference row in simple_preference_layout and copies its icon, title and summary
 * into that layout's own views on each bind.
 */
package tunnel.dimf.utilities.custom_preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import tunnel.dimf.R;

public class CustomPreference extends Preference {
    public CustomPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.simple_preference_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // No enabled-state styling is applied here, so a disabled row differs from an enabled one
        // only through the layout and the parent bind.
        holder.itemView.setClickable(true);
        ImageView img_icon = (ImageView) holder.findViewById(R.id.ivPreferenceIcon);
        TextView tvTitle = (TextView) holder.findViewById(R.id.tvTitle);
        TextView tvSummary = (TextView) holder.findViewById(R.id.tvSummary);
        img_icon.setImageDrawable(getIcon());
        tvTitle.setText(getTitle());
        tvSummary.setText(getSummary());
    }
}
