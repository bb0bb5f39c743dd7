/*
 * Stores each key as one file under files/ECache. Strings are written as UTF-8 bytes, and other
 * values as Java serialization bytes. All file access goes through write, read and remove under
 * one static lock, so reads and writes from any thread never interleave. get builds a fresh
 * instance on every call, which is why the lock is static rather than per instance. A value must
 * be read back with the getter that matches how it was stored.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's key-value cache: strings and serializable objects, one file per key in the app's
 * files directory, kept until removed.
 */
public class ECache {
    /**
     * Static because every get() call returns a new ECache; a per-instance lock would not
     * serialize access across those instances.
     */
    private static final Object LOCK = new Object();
    private final File dir;

    private ECache(File dir) {
        this.dir = dir;
    }

    public static ECache get(Context context) {
        // mkdirs is called on every get and simply returns false when the directory is already
        // there.
        File dir = new File(context.getFilesDir(), "ECache");
        dir.mkdirs();
        return new ECache(dir);
    }

    // java.io and Uri.encode, which every supported Android version has.
    private File file(String key) {
        // Uri.encode escapes "/" and other reserved characters, so a key never reaches outside the
        // directory. Example: "a/b" becomes the file "a%2Fb", while "mf_account" stays as it is.
        return new File(dir, Uri.encode(key));
    }

    private void write(String key, byte[] bytes) {
        synchronized (LOCK) {
            // FileOutputStream truncates an existing file, so a put replaces the old value instead
            // of appending to it.
            try (FileOutputStream out = new FileOutputStream(file(key))) {
                out.write(bytes);
            } catch (IOException e) {
                SDKLogger.e("ECache", "write " + key + ": " + e.getMessage());
            }
        }
    }

    private byte[] read(String key) {
        synchronized (LOCK) {
            File f = file(key);
            if (!f.exists()) return null;
            // The whole file is read into one array sized by its length, which fits in an int for
            // the sizes this cache holds.
            byte[] bytes = new byte[(int) f.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
                in.readFully(bytes);
                return bytes;
            } catch (IOException e) {
                SDKLogger.e("ECache", "read " + key + ": " + e.getMessage());
                return null;
            }
        }
    }

    public void put(String key, String value) {
        // A null value throws NullPointerException here, before anything is written. A String
        // whose static type is String picks this overload; a String passed as Serializable is
        // object-serialized instead, and getAsString would then return those bytes.
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * If serialization fails, the method logs and returns before write, so the old value stays in
     * place.
     */
    public void put(String key, Serializable value) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(buf)) {
            out.writeObject(value);
        } catch (IOException e) {
            SDKLogger.e("ECache", "serialize " + key + ": " + e.getMessage());
            return;
        }
        write(key, buf.toByteArray());
    }

    /**
     * Null when nothing is stored under key.
     */
    public String getAsString(String key) {
        byte[] bytes = read(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Null when nothing is stored under key or the stored object cannot be read back.
     */
    public Object getAsObject(String key) {
        byte[] bytes = read(key);
        if (bytes == null) return null;
        // A missing class, a changed serialVersionUID or corrupt bytes all end in the catch below,
        // which makes the result null.
        try (ObjectInputStream in = new AppObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (Exception e) {
            SDKLogger.e("ECache", "deserialize " + key + ": " + e.getMessage());
            return null;
        }
    }

    public boolean remove(String key) {
        synchronized (LOCK) {
            // Returns false when nothing was stored under key.
            return file(key).delete();
        }
    }

    /**
     * Resolves classes through the SDK's own class loader.
     */
    private static class AppObjectInputStream extends ObjectInputStream {
        AppObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                // Passing false loads the class without initializing it. Looking the class up
                // through the SDK's loader first lets cached SDK types such as DeviceUsers
                // resolve.
                return Class.forName(desc.getName(), false, ECache.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // The default resolution covers names that Class.forName cannot load, such as
                // primitive types.
                return super.resolveClass(desc);
            }
        }
    }
}
