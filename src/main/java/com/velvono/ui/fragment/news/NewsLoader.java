/*
 * Wraps ToutiaoSpider's load as a two-argument function of page number and search key, which
 * NewsPresenter uses as its default static loader. One shared INSTANCE serves all calls, but each
 * call builds a new spider.
 */
package com.velvono.ui.fragment.news;

import com.velvono.data.info.base.IRole;
import com.velvono.data.spider.ToutiaoSpider;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NewsLoader extends Lambda implements Function2 {
    public static final NewsLoader INSTANCE = new NewsLoader();

    NewsLoader() {
        super(2);
    }

    public final ArrayList<IRole> load(int page, String searchKey) {
        Intrinsics.checkParameterIsNotNull(searchKey, "searchKey");
        return new ToutiaoSpider().load(page, searchKey);
    }

    @Override
    public Object invoke(Object page, Object searchKey) {
        return load(((Number) page).intValue(), (String) searchKey);
    }
}
