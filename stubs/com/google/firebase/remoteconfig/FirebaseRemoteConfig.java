// Stand-in for Firebase Remote Config, which no registry here serves. There is no server: the values
// that it publishes are the Java system properties named remoteconfig.<key>.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String SERVER_PREFIX = "remoteconfig.";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private Map<String, Object> defaults = new HashMap<>();
    private Map<String, Object> activated = new HashMap<>();
    private Map<String, Object> fetched;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Settings are dropped in this stub, unlike Firebase, which keeps them.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults = new HashMap<>(defaults);
    }

    public long getLong(String key) {
        Object value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
        return value == null ? 0 : Long.parseLong(value.toString().trim());
    }

    /**
     * The cache age is ignored: each call rereads the properties, whereas Firebase reuses a recent
     * fetch.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Map<String, Object> published = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(SERVER_PREFIX)) {
                published.put(name.substring(SERVER_PREFIX.length()), System.getProperty(name));
            }
        }
        fetched = published;
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        activated = fetched;
        fetched = null;
        return true;
    }
}
