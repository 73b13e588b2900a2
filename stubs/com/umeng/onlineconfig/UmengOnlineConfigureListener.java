// Stand-in for Umeng's online parameter service (com.umeng.onlineconfig; not served by any
// registry): told the parameters after OnlineConfigAgent.updateOnlineConfig.
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject json);
}
