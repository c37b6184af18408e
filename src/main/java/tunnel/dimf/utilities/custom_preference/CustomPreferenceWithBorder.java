/*
 * Draws a plain preference row in the crystal_morph layout that CustomListPreference and
 * IconListPreference also use, filling icon, title and summary by hand. Unlike those classes, it
 * sets no background or colors for the enabled state, so the row keeps the layout's own look.
 */
package tunnel.dimf.utilities.custom_preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import tunnel.dimf.R;

public class CustomPreferenceWithBorder extends Preference {
    public CustomPreferenceWithBorder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPreferenceWithBorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.crystal_morph_preference_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setClickable(true);
        ImageView img_icon = (ImageView) holder.findViewById(R.id.ivPreferenceIcon);
        TextView tvTitle = (TextView) holder.findViewById(R.id.tvTitle);
        TextView tvSummary = (TextView) holder.findViewById(R.id.tvSummary);
        // getIcon is null when no icon is set, and passing null clears the image view.
        img_icon.setImageDrawable(getIcon());
        tvTitle.setText(getTitle());
        tvSummary.setText(getSummary());
    }
}
