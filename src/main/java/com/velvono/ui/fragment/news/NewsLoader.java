package com.velvono.ui.fragment.news;

import b.e.a.c_2;
import b.e.b.j;
import b.e.b.k;
import b.e_2;

import com.velvono.data.info.base.IRole;
import com.velvono.data.spider.ToutiaoSpider;

import java.util.ArrayList;

/**
 * Default loader for NewsPresenter. Each call builds a new ToutiaoSpider.
 */
@e_2
final class NewsLoader extends k implements c_2 {
    public static final NewsLoader INSTANCE = new NewsLoader();

    NewsLoader() {
        super(2);
    }

    public final ArrayList<IRole> load(int page, String searchKey) {
        j.c(searchKey, "searchKey");
        return new ToutiaoSpider().load(page, searchKey);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        // The first argument must be a Number and the second a String, or the cast throws.
        return load(((Number) o).intValue(), (String) o1);
    }
}
