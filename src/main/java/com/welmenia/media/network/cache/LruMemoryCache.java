/*
 * Holders keep the value and its save time, and maxSize is in the same units sizeOf returns. With
 * maxSize 1000 and entries sized 400, the third save evicts the least recently used entry.
 */
package com.welmenia.media.network.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.IOException;
import java.io.Serializable;

/**
 * The memory layer: Android's LruCache of holders, sized in bytes as MemorySizeOf measures a value
 * (its serialized or PNG length); a value it can't measure counts as one byte.
 */
public class LruMemoryCache {
  private final LruCache<String, CacheHolder<?>> cache;

  public LruMemoryCache(int maxSize) {
    cache = new LruCache<String, CacheHolder<?>>(maxSize) {
      @Override
      protected int sizeOf(String key, CacheHolder<?> holder) {
        Object data = holder.data;
        try {
          if (data instanceof Bitmap) return Math.max(1, MemorySizeOf.sizeOf((Bitmap) data));
          if (data instanceof Serializable) return Math.max(1, MemorySizeOf.sizeOf((Serializable) data));
        } catch (IOException ignored) {
        }
        return 1;
      }
    };
  }

  @SuppressWarnings("unchecked")
  public <T> CacheHolder<T> load(String key) {
    // The cast is unchecked, so asking for the wrong T fails only where the caller uses the data.
    return (CacheHolder<T>) cache.get(key);
  }

  public <T> boolean save(String key, T data) {
    cache.put(key, new CacheHolder<>(data, System.currentTimeMillis()));
    return true;
  }

  public boolean containsKey(String key) {
    // get also marks the entry as recently used, so a contains check delays its eviction.
    return cache.get(key) != null;
  }

  public boolean remove(String key) {
    cache.remove(key);
    return true;
  }

  public void clear() {
    cache.evictAll();
  }
}
