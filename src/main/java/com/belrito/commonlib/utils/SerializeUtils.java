/*
 * Serializes an object into a byte array and reads one back, returning null instead of throwing
 * when either direction fails.
 */
package com.belrito.commonlib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns objects into bytes and back with Java serialization.
 */
public final class SerializeUtils {

    /** Returns null when the object (or something it holds) is not serializable. */
    public static byte[] serialize(Object obj) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // A NotSerializableException thrown here is an IOException, so it results in null.
            out.writeObject(obj);
        } catch (IOException e) {
            return null;
        }
        // The bytes are taken after try-with-resources has closed the stream, which flushes its
        // buffered data first; read any earlier, they could be incomplete.
        return bytes.toByteArray();
    }

    /** Returns null when the bytes are null or do not hold a readable object. */
    public static Object deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // A class missing from the running app gives ClassNotFoundException, and truncated or
            // foreign bytes give an IOException; both result in null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
