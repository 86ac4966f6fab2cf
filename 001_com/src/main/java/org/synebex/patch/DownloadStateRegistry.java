package org.synebex.patch;

import com.zenlavia.trust.data.PlugDownloadState;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Process-wide set of download states, looked up by URL and dropped by md5.
 */
public class DownloadStateRegistry {
    private static DownloadStateRegistry instance;

    public static DownloadStateRegistry getInstance() {
        if (instance == null) {
            synchronized (DownloadStateRegistry.class) {
                if (instance == null) {
                    instance = new DownloadStateRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are decided by PlugDownloadState equality, and iteration order is unspecified.
     * getStates hands out this same set.
     */
    private Set<PlugDownloadState> states = new HashSet<>();

    public void add(PlugDownloadState state) {
        this.states.add(state);
    }


    /** Drops the states of the file with this md5. */
    public void remove(String md5) {
        Iterator<PlugDownloadState> i = states.iterator();
        while (i.hasNext()) {
            PlugDownloadState state = i.next();
            // States with a null md5 are never removed here, and a null argument removes nothing.
            if (state.getMd5() != null && state.getMd5().equals(md5)) {
                i.remove();
            }
        }
    }

    public Set<PlugDownloadState> getStates() {
        return this.states;
    }


    /**
     * Returns the first state whose URL equals the argument. Returns null for a null URL or no
     * match. Among several matches, which one is returned is unspecified.
     */
    public PlugDownloadState findByUrl(String url) {
        if (url != null) {
            for (PlugDownloadState state : states) {
                if (url.equals(state.getUrl())) {
                    return state;
                }
            }
        }
        return null;

    }
}
