/*
 * Keeps one eagerly made instance for the process; getAdSessions returns the live list itself, so
 * every caller adds to and reads the same sessions.
 */
package unnamed;

import com.iab.omid.library.startapp.adsession.b;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The process-wide list of open ad measurement sessions.
 */
public class OmidManager {
    private static final OmidManager instance = new OmidManager();
    private final ArrayList<b> adSessions = new ArrayList<>();

    public static OmidManager getInstance() {
        return instance;
    }

    public Collection<b> getAdSessions() {
        return adSessions;
    }
}
