/*
 * Saves and restores an Effect plus a gender flag using Java object serialization. writeFile
 * writes the serialized Effect followed by one boolean, and read takes them back in that same
 * order. When the file is missing or cannot be read, read builds a default from AppEffectFactory
 * and writes it to the same path, so a later read can find it there.
 */
package photo.editor.makemeoldfacechanger.video.maker.blazar;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import photo.editor.makemeoldfacechanger.video.maker.model.AppEffectFactory;
import photo.editor.makemeoldfacechanger.video.maker.model.Effect;

public class EffectFile {

    static EffectFile lastEffectFile;
    public Effect effect;
    public boolean isMale;

    public EffectFile(Effect effect, boolean isMale) {
        this.effect = effect;
        this.isMale = isMale;
    }

    public Effect getEffect() {
        return effect;
    }

    public boolean isMale() {
        return isMale;
    }

    public void writeFile(String path) {
        ObjectOutputStream outputStream = null;
        File file = new File(path);
        if (file.exists()) {
            // Any old file is removed before the stream is opened, so no stale bytes from an
            // earlier write remain.
            file.delete();
        }
        try {
            outputStream = new ObjectOutputStream(new FileOutputStream(file));
            outputStream.writeObject(effect);
            // The boolean follows the object in the stream, and read must consume them in this
            // order.
            outputStream.writeBoolean(isMale);
            outputStream.flush();
        } catch (Exception e) {
            Log.e("EffectFile", "Could not record effect", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    Log.e("EffectFile", "Could not close ObjectInputStream", e);
                }
            }
        }
    }

    private static EffectFile createDefaultEffectFile(String path) {
        Effect[] effects = AppEffectFactory.getEffects();
        // With at least three effects the third one (index 2) is chosen. With a single effect,
        // length minus one gives index 0.
        int index = 2;
        if (effects.length < 2) {
            index = effects.length - 1;
        }
        EffectFile effectFile = new EffectFile(effects[index], true);
        // Persisting the default means the next read returns it from the file instead of
        // rebuilding it.
        effectFile.writeFile(path);
        return effectFile;
    }

    public static EffectFile read(String path) {
        File file = new File(path);
        if (file.exists()) {
            ObjectInputStream stream = null;
            FileInputStream fileStream = null;
            try {
                // Only the FileInputStream is closed in finally. Closing it releases the file
                // under the ObjectInputStream as well.
                stream = new ObjectInputStream(fileStream = new FileInputStream(file));
                return new EffectFile((Effect) stream.readObject(), stream.readBoolean());
            } catch (Exception e) {
                Log.e("EffectFile", "Could not read effect file", e);
                // Any read failure, including a truncated file or a class that no longer matches,
                // replaces the file with the default.
                return createDefaultEffectFile(path);
            } finally {
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (Exception e) {
                        Log.e("EffectFile", "Could not close ObjectInputStream", e);
                    }
                }
            }
        }
        Log.i("EffectFile", "Could not find an effect file. Setting defaults from Wolfify V1");
        return createDefaultEffectFile(path);
    }
}
