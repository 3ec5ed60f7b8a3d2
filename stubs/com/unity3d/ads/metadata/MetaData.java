// Stand-in for Unity Ads' MetaData, an ad service this build can't have: commit() keeps what was
// set in the app's SharedPreferences file "unityads-metadata" (key -> String.valueOf(value)).
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Values wait in the map until commit writes each one as its String.valueOf text in one
 * synchronous SharedPreferences commit. The map is never cleared, so a later commit writes earlier
 * keys again, and nothing reaches Unity Ads.
 */
public class MetaData {
    private final Context context;
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
        this.context = context;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        SharedPreferences.Editor editor = context.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.commit();
    }
}
