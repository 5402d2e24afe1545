/*
 * Caches decoded bitmaps in two layers: an LruCache of drawables in memory and PNG files in a
 * folder, both keyed by string. getInstance makes one shared instance from the first config; later
 * configs are not applied until close clears it. addBitmapToCache always stores in memory and,
 * unless paused, writes to disk, while disk reads return null while paused.
 */
package com.elmeno.app.musicplayer.core.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Memory and disk cache of loaded images, one per process.
 */
public class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, BitmapDrawable> memory;
    private final File folder;
    private boolean paused;

    private ImageCache(CacheConfig config) {
        // sizeOf is not overridden, so the limit counts entries: 50 means fifty bitmaps whatever
        // their size.
        memory = new LruCache<>(config.memoryItems);
        folder = config.folder;
        // The folder is made up front so later writes find it.
        folder.mkdirs();
    }

    public static synchronized ImageCache getInstance(FragmentManager fragmentManager, CacheConfig config) {
        if (instance == null) {
            instance = new ImageCache(config);
        }
        return instance;
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return memory.get(key);
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        File file = file(key);
        // Paused or missing files give null; decodeFile also gives null for an unreadable file.
        return paused || !file.exists() ? null : BitmapFactory.decodeFile(file.getPath());
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        memory.put(key, drawable);
        if (paused) {
            return;
        }
        // A failed write is dropped quietly; the memory copy is already in place. PNG ignores the
        // quality value.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignored) {
        }
    }

    private File file(String key) {
        // The file name is the key's hashCode in hex, so a key always maps to the same file.
        return new File(folder, Integer.toHexString(key.hashCode()));
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void flush() {
        memory.evictAll();
    }

    /**
     * Besides emptying memory, it drops the shared instance so the next getInstance builds a fresh
     * one; the files on disk are kept.
     */
    public void close() {
        flush();
        synchronized (ImageCache.class) {
            instance = null;
        }
    }

    /**
     * Where and how much the cache keeps.
     */
    public static class CacheConfig {
        final File folder;
        final int memoryItems;

        public CacheConfig(File folder, int memoryItems) {
            this.folder = folder;
            this.memoryItems = memoryItems;
        }
    }
}
