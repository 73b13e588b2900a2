/*
 * Holds fixed request codes and string keys behind one shared INSTANCE: two image-pick codes, a
 * search code and three string identifiers. The values sit in private static fields and can be
 * read only through the getters.
 */
package com.velvono.data;

public final class RequestCode {
    public static RequestCode INSTANCE = new RequestCode();

    private RequestCode() {
    }

    public final int getPICK_IMGS() {
        return PICK_IMGS;
    }

    public final int getPICK_AVATAR() {
        return PICK_AVATAR;
    }

    public final int getSEARCH_KEY() {
        return SEARCH_KEY;
    }

    public final String getNOTIFY_COMMENT_ID() {
        return NOTIFY_COMMENT_ID;
    }

    public final String getTOPIC_SEARCH_KEY() {
        return TOPIC_SEARCH_KEY;
    }

    public final String getTOPIC_CHAT() {
        return TOPIC_CHAT;
    }


    /**
     * The three integer codes differ (1000, 1001, 2000), so no two of them can be confused.
     */
    private static int PICK_IMGS = 1000;
    private static int PICK_AVATAR = 1001;
    private static int SEARCH_KEY = 2000;
    private static String NOTIFY_COMMENT_ID = "receive_comment_id";
    private static String TOPIC_SEARCH_KEY = "search_default";
    private static String TOPIC_CHAT = "chat";

}
