/*
 * Java serialization of one object per file name under getFilesDir; save overwrites the file, and
 * load reads back what save wrote.
 */
package app.assistant;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps a serializable object in a file of the app's files dir.
 */
public class FileStore {

    public static void save(Context context, Object obj, String name) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)));
            try {
                // A non-Serializable object fails the cast with ClassCastException, which escapes;
                // IOExceptions, including a NotSerializableException from a field, end in the
                // empty catch.
                out.writeObject((Serializable) obj);
            } finally {
                out.close();
            }
        } catch (IOException e) {
        }
    }

    public static Object load(Context context, String name) throws IOException, ClassNotFoundException {
        // A missing file throws FileNotFoundException, an IOException, to the caller.
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), name)));
        try {
            // The caller casts the result; finally closes the stream even when readObject throws.
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
