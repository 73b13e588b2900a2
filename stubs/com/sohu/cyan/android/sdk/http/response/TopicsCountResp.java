// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the answer of getCommentCount: counts keyed by topic id.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.TopicCount;

import java.util.HashMap;

public class TopicsCountResp {
    public HashMap<String, TopicCount> result = new HashMap<>();
}
