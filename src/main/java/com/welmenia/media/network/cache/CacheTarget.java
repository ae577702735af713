/*
 * MemoryAndDisk answers true to both supportMemory and supportDisk; the other two answer true to
 * just one each.
 */
package com.welmenia.media.network.cache;

/** Where a value is saved: memory, disk, or both. */
public enum CacheTarget {
  Memory, Disk, MemoryAndDisk;

  public boolean supportMemory() {
    return this == Memory || this == MemoryAndDisk;
  }

  public boolean supportDisk() {
    return this == Disk || this == MemoryAndDisk;
  }
}
