/*
 * Abstract ContentProvider base whose only member is a per-thread Boolean value.
 */
package com.hd.waterfall.wallpaper.nature;

import android.content.ContentProvider;

abstract public class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();
}
