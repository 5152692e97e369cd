// Stand-in for Firebase Remote Config (an outside service that can't run here): a fetch completes later with the console's values,
// which take effect once activated.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    /** The values set in the Firebase console; the example or a test fills it. */
    public static final Map<String, String> console = new HashMap<String, String>();
    /** Whether the next fetch fails, as when the server can't be reached; set only by a test. */
    public static boolean nextFetchFails;
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<String, String>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> fetch() {
        final boolean fails = nextFetchFails;
        nextFetchFails = false;
        return new Task<Void>(!fails, new Runnable() {
            @Override
            public void run() {
                if (!fails) {
                    fetched = new HashMap<String, String>(console);
                }
            }
        });
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
