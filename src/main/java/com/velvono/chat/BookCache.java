/*
 * Binds one key to one Paper Book, so callers can read, write and delete a single stored value of
 * type T without repeating the key.
 */
package com.velvono.chat;

import kotlin.jvm.internal.Intrinsics;

import io.paperdb.Book;

/**
 * 通过Book实现的简单的key value 保存类
 *
 */

public class BookCache<T> {
    private Book book;
    private String key;

    public BookCache(String key, Book book) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(book, "book");
        this.key = key;
        this.book = book;
    }

    public final void delete() {
        this.book.delete(this.key);
    }

    /**
     * defaultValue is what Book.read yields when nothing is stored under the key.
     */
    public final T read(T defaultValue) {
        return this.book.read(this.key, defaultValue);
    }

    public final void write(T value) {
        this.book.write(this.key, value);
    }
}
