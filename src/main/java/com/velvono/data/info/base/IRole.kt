package com.velvono.data.info.base

/**
 * One row of a RoleAdapter list. The type picks the row's layout, holder and click (RoleFactory);
 * layoutSpanSize is its width in grid spans.
 */
interface IRole {
    var layoutSpanSize: Int
    var type: TYPE
    var key: String
    var cover: String
    var name: String
    var time: String
    var content: String
    var time_long: Long
    var imgs: ArrayList<String>
    var imgsSmall: ArrayList<String>

    /**
     * viewType is the RecyclerView view type; each TYPE has its own, so holders and layouts
     * registered for one type never replace another's.
     */
    enum class TYPE(val viewType: Int) {
        AD(0),
        ARTICLE(1),
        VIDEO(2),
        PICTURE(3),
        BIGPICTURE(4),
        WEBVIEW(5),
        COMMENT(6),
        REPLY(7),
        SEND(8),
        RECEIVE(9),
        TOPIC(10),
        TITLE(11),
        BUTTON(12),
        FILTER(13),
        SKILL(14),
        GAME_ITEM(15),
        GAME_ITEM_PARENT(16),
        GAME_DETAIL(17),
        PUBLISH_ITEM(18),
        PUBLISH_SELECT_IMG(19),
        SEARCH(20),
        SEARCH_HISTORY(21),
        SETTING(22),
        SETTINGACCOUNT(23),
        SETTING_STAR(24),
        ENGINE_ITEM(25),
        MAGENT_ITEM(26),
        SELF_1(27),
        MANDI_AD(28),
        GDT_NATIVE_AD(29),
        GDT_EXPRESS_AD(30),
    }
}
