/*
 * Lets callers get an Android `Context` from an implementing activity.
 */
package tunnel.dimf.contexts;

import android.content.Context;

public interface IBaseActivity {
    Context getContext();
}
