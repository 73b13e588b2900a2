// Stand-in for Umeng's online parameter service (com.umeng.onlineconfig; not served by any
// registry). Nothing is fetched: the parameters are the string entries of the SharedPreferences
// file "onlineconfig_agent_online_setting_<package>" (where the service kept what it fetched), so
// a run sets a parameter by writing that file before the app reads it.
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();
    private static final String PREFS_PREFIX = "onlineconfig_agent_online_setting_";

    private UmengOnlineConfigureListener listener;

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /** The parameter's value, "" when it is not set. */
    public String getConfigParams(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    /**
     * Hands all parameters, as one JSON object, to the listener set at that time; like the
     * service's answer, this comes later, on the main thread.
     */
    public void updateOnlineConfig(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
                        if (entry.getValue() instanceof String) {
                            json.put(entry.getKey(), entry.getValue());
                        }
                    }
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onDataReceived(json);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_PREFIX + context.getPackageName(), Context.MODE_PRIVATE);
    }
}
