package com.velvono.ui.fragment.tab_topic;

import b.e.a.b_2;
import b.e.b.k;
import b.e_2;

@e_2
final class TabTopicCreator extends k implements b_2 {
    public static final TabTopicCreator INSTANCE = new TabTopicCreator();

    TabTopicCreator() {
        super(1);
    }

    /**
     * The index is ignored, so every tab position gets a fresh TopicFragment.
     */
    public final TopicFragment createFragment(int i) {
        return TopicFragment.FACTORY.newInstance();
    }

    @Override
    public Object invoke(Object o) {
        return createFragment(((Number) o).intValue());
    }
}
