/*
 * Tags a result's source; ifFromCache is true only for Disk and Memory.
 */
package com.welmenia.media.network.cache;

public enum ResultFrom {
  Remote, Disk, Memory;

  public static boolean ifFromCache(ResultFrom from) {
    return from == Disk || from == Memory;
  }
}
