/*
 * An immutable pair that the memory and disk layers return: the value and the time it was saved.
 */
package com.welmenia.media.network.cache;

/** A cached value with the time it was saved (milliseconds). */
public class CacheHolder<T> {
  public final T data;
  public final long timestamp;

  public CacheHolder(T data, long timestamp) {
    this.data = data;
    this.timestamp = timestamp;
  }
}
