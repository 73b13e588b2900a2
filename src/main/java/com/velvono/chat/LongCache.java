/*
 * Specialises BookCache for Long values; the extra constructor lets callers leave out the book, in
 * which case the deletable book from GlobeSetting is used.
 */
package com.velvono.chat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.velvono.data.GlobeSetting;

import io.paperdb.Book;

/**
 * 保存Long型数据的类 [key:String, value:Long]
 *
 */
public final class LongCache extends BookCache<Long> {
    public LongCache(String key, Book book) {
        super(key, book);
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(book, "book");
    }

    // Default-argument constructor: bit 2 of the mask selects the deletable book.
    public LongCache(String key, Book book, int mask, DefaultConstructorMarker marker) {
        // With the bit clear the given book is kept; the marker argument is not used.
        this(key, (mask & 2) != 0 ? GlobeSetting.INSTANCE.getBOOK_DELETE_ABLE() : book);
    }
}
