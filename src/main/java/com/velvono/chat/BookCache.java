package com.velvono.chat;

import b.e_2;

import io.paperdb.Book;

/**
 * 通过Book实现的简单的key value 保存类
 *
 */

@e_2
public class BookCache<T> {
    private Book book;
    private String key;

    /**
     * Every instance addresses a single key, so two caches with the same key and book share one
     * stored value.
     */
    public BookCache(String str, Book book) {
        b.e.b.j.c(str, "key");
        b.e.b.j.c(book, "book");
        this.key = str;
        this.book = book;
    }

    public final void delete() {
        this.book.delete(this.key);
    }

    /**
     * The argument is returned when nothing is stored under the key.
     */
    public final T read(T t) {
        return this.book.read(this.key, t);
    }

    public final void write(T t) {
        this.book.write(this.key, t);
    }
}
