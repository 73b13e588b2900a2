package com.velvono.ui.base;

/**
 * A presenter whose list belongs to one comment topic. RoleFragment posts new comments to the topic
 * given by these getters and shows the count from getIconRes on its comment tab.
 * Written in Java so Kotlin implementers may also read the getters as properties (title, url, ...).
 */
public interface AppInfo {
    /** The topic key. */
    String getTitle();

    /** The topic name. */
    String getSubtitle();

    /** The topic page URL, "" when there is none. */
    String getUrl();

    /** The comment count shown on the comment tab. */
    int getIconRes();
}
