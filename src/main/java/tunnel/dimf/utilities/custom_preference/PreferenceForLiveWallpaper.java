/*
 * Draws a preference row in live_wallpaper_layout showing only an icon and a title, and on tap
 * hands off to the system wallpaper chooser instead of storing any value.
 */
package tunnel.dimf.utilities.custom_preference;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import tunnel.dimf.R;
import tunnel.dimf.contexts.LiveWallpaperService;

public class PreferenceForLiveWallpaper extends Preference {
    public PreferenceForLiveWallpaper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceForLiveWallpaper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.live_wallpaper_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Unlike the other custom rows, no summary view is looked up or filled, and no
        // enabled-state styling is applied.
        holder.itemView.setClickable(true);
        ImageView img_icon = (ImageView) holder.findViewById(R.id.ivPreferenceIcon);
        TextView tvTitle = (TextView) holder.findViewById(R.id.tvTitle);
        img_icon.setImageDrawable(getIcon());
        tvTitle.setText(getTitle());
    }

    // Opens the system's live wallpaper chooser on this app's wallpaper.
    @Override
    protected void onClick() {
        // The Intent is started through the preference's own context; nothing is saved and no
        // change listener is called.
        getContext().startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getContext(), LiveWallpaperService.class)));
    }
}
