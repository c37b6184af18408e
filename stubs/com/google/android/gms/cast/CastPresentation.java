/*
 * Stand-in for the Cast SDK's CastPresentation: a Presentation shown on the cast device's
 * display (here a presentation display of this machine).
 */
package com.google.android.gms.cast;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

public class CastPresentation extends Presentation {
    public CastPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }
}
