/*
 * Keeps a most-recent-first list of IFavAble items in a Paper Book under a single key, with no
 * copy held in memory. Every read goes back to the Book, and every change writes the whole list
 * again.
 */
package com.velvono.data.info;

import com.velvono.data.info.base.IFavAble;

import io.paperdb.Book;

import java.util.ArrayList;

public final class CacheListMgr<T extends IFavAble> {
    private String mKey;
    private Book mBook;

    public CacheListMgr(String key, Book book) {
        mKey = key;
        mBook = book;
    }

    /**
     * Any item with the same fav key is removed first, then the new one goes in at index 0, so
     * re-adding an item moves it to the front without a duplicate.
     */
    public final void add(T info) {
        remove(info.getFavKey());
        ArrayList<T> list = get();
        list.add(0, info);
        mBook.write(mKey, list);
    }

    public final void delete() {
        mBook.delete(mKey);
    }

    public final boolean exists(String key) {
        return get(key) != null;
    }

    public final T get(String key) {
        ArrayList<T> list = get();
        for (T item : list) {
            if (item.getFavKey().equals(key)) {
                return item;
            }
        }
        return null;
    }

    public final ArrayList<T> get() {
        // Returns an empty list when nothing is stored under the key.
        return mBook.read(mKey, new ArrayList());
    }

    public final Book getMBook() {
        return this.mBook;
    }

    public final void setMBook(Book book) {
        this.mBook = book;
    }

    public final String getMKey() {
        return this.mKey;
    }

    public final void setMKey(String key) {
        this.mKey = key;
    }

    /**
     * Removes only the first item with a matching key, and writes to the Book only when one is
     * found.
     */
    public final void remove(String key) {
        ArrayList<T> list = get();
        for (T info : list) {
            if (info.getFavKey().equals(key)) {
                list.remove(info);
                mBook.write(mKey, list);
                return;
            }
        }
    }
}
