/*
 * An immutable result a cache read can hand back. Unlike CacheHolder, it also names the layer, as
 * a ResultFrom, and the key that was asked for.
 */
package com.welmenia.media.network.cache;

/** A value read from the cache: which layer gave it, its key, the value and when it was saved. */
public class CacheResult<T> {
  public final ResultFrom from;
  public final String key;
  public final T data;
  public final long timestamp;

  public CacheResult(ResultFrom from, String key, T data, long timestamp) {
    this.from = from;
    this.key = key;
    this.data = data;
    this.timestamp = timestamp;
  }
}
