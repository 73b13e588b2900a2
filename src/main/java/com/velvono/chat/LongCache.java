package com.velvono.chat;

import b.e_2;

import com.velvono.data.GlobeSetting;

import io.paperdb.Book;

/**
 * 保存Long型数据的类 [key:String, value:Long]
 *
 */
@e_2
public final class LongCache extends BookCache<Long> {
    /**
     * Binds one Long to the given key in the given book; each write replaces the value stored
     * before.
     */
    public LongCache(String str, Book book) {
        super(str, book);
        b.e.b.j.c(str, "key");
        b.e.b.j.c(book, "book");
    }

    // Default-argument constructor: bit 2 of the mask selects the deletable book.
    public LongCache(String str, Book book, int i, b.e.b.g gVar) {
        this(str, (i & 2) != 0 ? GlobeSetting.INSTANCE.getBOOK_DELETE_ABLE() : book);
    }
}
