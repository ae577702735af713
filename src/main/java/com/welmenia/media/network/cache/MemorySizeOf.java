/*
 * Estimates a value's size in bytes by encoding it into an in-memory buffer and counting the bytes
 * produced. Serializable values use Java object serialization and bitmaps use PNG. A null value
 * counts as 0. The figure is the encoded length, not the object's heap footprint.
 */
package com.welmenia.media.network.cache;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MemorySizeOf {
  public static int sizeOf(Serializable value) throws IOException {
    if (value == null) {
      return 0;
    }
    ByteArrayOutputStream bos = null;
    ObjectOutputStream out = null;
    try {
      bos = new ByteArrayOutputStream();
      out = new ObjectOutputStream(bos);
      // Throws NotSerializableException, an IOException passed to the caller, if any object
      // reachable from value is not serializable.
      out.writeObject(value);
      out.flush();
      return bos.size();
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
        }
      }
      if (bos != null) {
        try {
          bos.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public static int sizeOf(Bitmap value) {
    if (value == null) {
      return 0;
    }
    ByteArrayOutputStream out = null;
    try {
      out = new ByteArrayOutputStream();
      // PNG is lossless, so the quality argument of 100 has no effect on the output size.
      value.compress(Bitmap.CompressFormat.PNG, 100, out);
      return out.size();
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
        }
      }
    }
  }
}
