/*
 * Media browser service that refuses every browse connection and offers no content.
 */
package tunnel.dimf.mediastyle;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

public class MyMediaBrowserService extends MediaBrowserServiceCompat {
    // no root is offered, so clients cannot browse
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return null;
    }

    /**
     * With no root returned, clients never get this far, and result is left unsent.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }
}
