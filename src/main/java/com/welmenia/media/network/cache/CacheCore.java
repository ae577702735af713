/*
 * Caches values at two levels: memory is checked before disk. Either level may be null and is then
 * skipped by every method. load tags each hit with the level that answered and returns null when
 * both miss. save deletes the key when data is null; otherwise it writes to each level that the
 * CacheTarget allows.
 */
package com.welmenia.media.network.cache;

import java.io.IOException;
import java.lang.reflect.Type;

public class CacheCore {

  private final LruMemoryCache memory;
  private final LruDiskCache disk;

  public CacheCore(LruMemoryCache memory, LruDiskCache disk) {
    this.memory = memory;
    this.disk = disk;
  }

  public <T> CacheResult<T> load(String key, Type type) {
    // A memory hit returns without reading disk. A disk hit is not copied back into memory.
    if (memory != null) {
      CacheHolder<T> holder = memory.load(key);
      if (holder != null) {
        return new CacheResult<T>(ResultFrom.Memory, key, holder.data, holder.timestamp);
      }
    }
    if (disk != null) {
      CacheHolder<T> holder = disk.load(key, type);
      if (holder != null) {
        return new CacheResult<T>(ResultFrom.Disk, key, holder.data, holder.timestamp);
      }
    }
    return null;
  }

  /**
   * 先写入内存再写入硬盘
   */
  public <T> boolean save(String key, T data, CacheTarget target) {
    boolean success = false;
    if (data == null) {
      // A level that is absent counts as removed, so with only a disk cache the result depends
      // solely on disk.remove.
      boolean removeMemory = memory == null || memory.remove(key);
      boolean removeDisk = disk == null || disk.remove(key);
      success = removeMemory && removeDisk;
    } else {
      // When both levels are written, success ends up holding the disk result. It stays false when
      // the target allows neither level or both are null.
      if (target.supportMemory() && memory != null) {
        success = memory.save(key, data);
      }
      if (target.supportDisk() && disk != null) {
        success = disk.save(key, data);
      }
    }
    return success;
  }

  public boolean containsKey(String key) {
    return (memory != null && memory.containsKey(key)) || (disk != null && disk.containsKey(key));
  }

  public boolean remove(String key) {
    // Memory removal runs in its own statement, so disk removal is still attempted when memory
    // removal fails; the result is true only if both succeed.
    boolean success = memory == null || memory.remove(key);
    return (disk == null || disk.remove(key)) && success;
  }

  public void clear() throws IOException {
    if (memory != null) memory.clear();
    if (disk != null) disk.clear();
  }
}
