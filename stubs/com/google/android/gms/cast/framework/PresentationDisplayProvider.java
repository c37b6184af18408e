/*
 * Part of the Cast SDK stand-in (the cast device discovery of Google Play services): publishes
 * every presentation display of this machine as a remote route whose extras hold its CastDevice,
 * under each cast control category (categoryForCast) that a discovery request has asked for.
 * Selecting the route starts a session with the device; leaving it ends the session.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteDiscoveryRequest;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Route ids are display ids written in decimal, so onCreateRouteController parses them back and
 * gives no controller for a display that has gone. The routes are rebuilt from the current display
 * list whenever a display is added, removed or changed, and whenever a discovery request arrives.
 * A cast category stays published once any request has named it.
 */
class PresentationDisplayProvider extends MediaRouteProvider implements DisplayManager.DisplayListener {
    private static final String CAST_CATEGORY_PREFIX = CastMediaControlIntent.CATEGORY_CAST + "/";
    private final DisplayManager mDisplayManager;
    private final SessionManager mSessionManager;
    private final Set<String> mCategories = new LinkedHashSet<>();

    PresentationDisplayProvider(Context context, SessionManager sessionManager) {
        super(context);
        mSessionManager = sessionManager;
        mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        mDisplayManager.registerDisplayListener(this, getHandler());
        publishRoutes();
    }

    @Override
    public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
        if (request != null) {
            for (String category : request.getSelector().getControlCategories()) {
                if (category.startsWith(CAST_CATEGORY_PREFIX)) {
                    mCategories.add(category);
                }
            }
        }
        publishRoutes();
    }

    private void publishRoutes() {
        IntentFilter filter = new IntentFilter();
        for (String category : mCategories) {
            filter.addCategory(category);
        }
        MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
        for (Display display : mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)) {
            Bundle extras = new Bundle();
            deviceOf(display).putInBundle(extras);
            builder.addRoute(new MediaRouteDescriptor.Builder(String.valueOf(display.getDisplayId()), display.getName())
                    .setDescription("Presentation display")
                    .addControlFilter(filter)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                    .setPresentationDisplayId(display.getDisplayId())
                    .setExtras(extras)
                    .setEnabled(true)
                    .build());
        }
        setDescriptor(builder.build());
    }

    private static CastDevice deviceOf(Display display) {
        return new CastDevice(String.valueOf(display.getDisplayId()), display.getName());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        final Display display = mDisplayManager.getDisplay(Integer.parseInt(routeId));
        if (display == null) {
            return null;
        }
        final CastDevice device = deviceOf(display);
        return new RouteController() {
            @Override
            public void onSelect() {
                mSessionManager.startSession(device);
            }

            @Override
            public void onUnselect() {
                mSessionManager.endSession(device);
            }
        };
    }

    @Override
    public void onDisplayAdded(int displayId) {
        publishRoutes();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        publishRoutes();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        publishRoutes();
    }
}
