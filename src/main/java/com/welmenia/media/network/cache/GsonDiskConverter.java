/*
 * Turns cache entries into JSON and back with Gson for disk storage. load reads a stream into the
 * requested Type and writer serializes an object and writes its bytes. Both close the stream they
 * are given in every case, so callers must not reuse it afterwards. Failures are logged and come
 * back as null or false instead of exceptions.
 */
package com.welmenia.media.network.cache;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Objects;

public class GsonDiskConverter implements IDiskConverter {
  private Gson mGson = new Gson();

  public GsonDiskConverter(Gson gson) {
    // Rejects a null Gson at construction, throwing NullPointerException with the message "gson ==
    // null".
    Objects.requireNonNull(gson, "gson == null");
    mGson = gson;
  }

  public GsonDiskConverter() {
    this(new Gson());
  }

  @Override
  public <T> T load(InputStream source, Type type) {
    Reader reader = null;
    try {
      reader = new InputStreamReader(source);
      // TypeToken keeps generic element types, so a Type for a list of objects yields an adapter
      // for that element type. The cast is unchecked, so a type mismatch only shows up in the
      // caller.
      TypeAdapter<T> adapter = (TypeAdapter<T>) mGson.getAdapter(TypeToken.get(type));
      return adapter.read(mGson.newJsonReader(reader));
    } catch (JsonIOException | JsonSyntaxException e) {
      // Malformed or mismatched JSON returns null, just as an I/O failure does further down.
      LogUtils.e(e);
      return null;
    } catch (IOException e) {
      LogUtils.e(e);
    } finally {
      if (source != null) {
        try {
          source.close();
        } catch (IOException e) {
        }
      }
    }
    return null;
  }

  @Override
  public boolean writer(OutputStream sink, Object data) {
    try {
      String json = mGson.toJson(data);
      // String.getBytes uses the platform default charset, which is UTF-8 on Android.
      byte[] bytes = json.getBytes();
      sink.write(bytes, 0, bytes.length);
      sink.flush();
      return true;
    } catch (JsonIOException | IOException e) {
      LogUtils.e(e);
    } finally {
      if (sink != null) {
        try {
          sink.close();
        } catch (IOException e) {
        }
      }
    }
    return false;
  }
}
