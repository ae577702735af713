/*
 * The constructor opens the cache once. If that fails, the field stays null and every call becomes
 * a miss, a false or a no-op until clear reopens it. load and save read and write the same two
 * slots, so the timestamp load returns is the time of the last successful save.
 */
package com.welmenia.media.network.cache;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The disk layer: a DiskLruCache in the given directory, each entry the value written by the
 * converter (file 0) and the time it was saved (value 1). Keys must be DiskLruCache keys (DataCache
 * passes md5 hex). Failures are logged and read as a miss or a failed save.
 */
public class LruDiskCache {
  private final IDiskConverter converter;
  private final File directory;
  private final int appVersion;
  private final long maxSize;
  private DiskLruCache cache;

  public LruDiskCache(IDiskConverter converter, File directory, int appVersion, long maxSize) {
    this.converter = converter;
    this.directory = directory;
    this.appVersion = appVersion;
    this.maxSize = maxSize;
    try {
      // Two values per entry: the data file and its timestamp. A changed appVersion makes
      // DiskLruCache discard what the directory held.
      cache = DiskLruCache.open(directory, appVersion, 2, maxSize);
    } catch (IOException e) {
      LogUtils.e(e);
    }
  }

  public <T> CacheHolder<T> load(String key, Type type) {
    if (cache == null || converter == null) return null;
    try {
      DiskLruCache.Value value = cache.get(key);
      if (value == null) return null;
      T data = converter.load(new FileInputStream(value.getFile(0)), type);
      if (data == null) return null;
      // A timestamp that isn't a number makes the whole entry a miss.
      return new CacheHolder<>(data, Long.parseLong(value.getString(1)));
    } catch (IOException | NumberFormatException e) {
      LogUtils.e(e);
      return null;
    }
  }

  public <T> boolean save(String key, T data) {
    if (cache == null || converter == null) return false;
    DiskLruCache.Editor editor = null;
    try {
      editor = cache.edit(key);
      // edit returns null while another edit of the same key is open, so a concurrent save reports
      // false.
      if (editor == null) return false;
      // A converter that fails to write leaves the entry uncommitted. The finally block then
      // aborts it, so the old value stays.
      if (!converter.writer(new FileOutputStream(editor.getFile(0)), data)) return false;
      editor.set(1, String.valueOf(System.currentTimeMillis()));
      editor.commit();
      return true;
    } catch (IOException e) {
      LogUtils.e(e);
      return false;
    } finally {
      if (editor != null) editor.abortUnlessCommitted();
    }
  }

  public boolean containsKey(String key) {
    try {
      return cache != null && cache.get(key) != null;
    } catch (IOException e) {
      return false;
    }
  }

  public boolean remove(String key) {
    try {
      if (cache != null) cache.remove(key);
      // True even when there was no cache or no such key.
      return true;
    } catch (IOException e) {
      LogUtils.e(e);
      return false;
    }
  }

  /** Deletes every entry; the cache opens again, empty, in the same directory. */
  public void clear() throws IOException {
    if (cache != null) cache.delete();
    cache = DiskLruCache.open(directory, appVersion, 2, maxSize);
  }
}
