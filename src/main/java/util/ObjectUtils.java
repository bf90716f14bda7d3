package util;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Untyped values made typed, and objects kept in the app's private files.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** The value as the type the caller expects (unchecked). */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value) {
        return (T) value;
    }

    /**
     * Reads the object serialized in the private file; null when the file is missing or can't be
     * read.
     */
    public static Object readObject(Context context, String fileName) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Serializes the object into the private file, replacing it.
     *
     * @return whether it was written
     */
    public static boolean writeObject(Context context, String fileName, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
