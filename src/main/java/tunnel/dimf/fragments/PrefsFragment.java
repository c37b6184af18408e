package tunnel.dimf.fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Shows one preference screen from res/xml and tells the host activity (OnPreferenceCreated) once
 * the preferences exist. A nested screen is opened with only ARG_PREFERENCE_ROOT and reads the
 * XML of the screen it was opened from.
 */
public class PrefsFragment extends PreferenceFragmentCompat {
    private static final String ARG_XML = "xml";
    private static final String ARG_TITLE = "title";
    public static PrefsFragment m_currentInstance;
    // The XML of the last top screen; nested screens are built from it.
    private static int m_lastXml;

    public interface OnPreferenceCreated {
        void postPreferenceCreation();
    }

    public static PrefsFragment newInstance(int xml) {
        return newInstance(null, xml);
    }

    public static PrefsFragment newInstance(String title, int xml) {
        PrefsFragment fragment = new PrefsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_XML, xml);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Bundle args = getArguments();
        int xml = args != null ? args.getInt(ARG_XML, 0) : 0;
        if (xml == 0) {
            xml = m_lastXml;
            if (args != null) {
                args.putInt(ARG_XML, xml);
            }
        } else {
            m_lastXml = xml;
        }
        setPreferencesFromResource(xml, rootKey);
        String title = args != null ? args.getString(ARG_TITLE) : null;
        if (title != null) {
            getPreferenceScreen().setTitle(title);
        }
        m_currentInstance = this;
        // Only a top screen is handed to the host: its rows (purchase, ad, switches) are not on
        // the nested ones.
        if (rootKey == null && getActivity() instanceof OnPreferenceCreated) {
            ((OnPreferenceCreated) getActivity()).postPreferenceCreation();
        }
    }
}
