/*
 * Page factory for the topic tab pager: every index yields a new TopicFragment, and the index
 * itself is not used.
 */
package com.velvono.ui.fragment.tab_topic;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TabTopicCreator extends Lambda implements Function1 {
    public static final TabTopicCreator INSTANCE = new TabTopicCreator();

    TabTopicCreator() {
        super(1);
    }

    public final TopicFragment createFragment(int index) {
        return TopicFragment.FACTORY.newInstance();
    }

    @Override
    public Object invoke(Object index) {
        return createFragment(((Number) index).intValue());
    }
}
