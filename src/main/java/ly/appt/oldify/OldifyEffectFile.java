/*
 * Saves the chosen effect, an age level and the cross effects to a file with Java serialization,
 * and reads them back. readOldifyEffectFile builds defaults when the path does not exist or the
 * stream cannot be opened, and writes them to disk. Successful reads and the defaults made after
 * an open failure are stored in the static lastEffectFile, which the method then returns.
 */
package ly.appt.oldify;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import photo.editor.makemeoldfacechanger.video.maker.blazar.EffectFile;
import photo.editor.makemeoldfacechanger.video.maker.fragment.ApplicationModel;
import photo.editor.makemeoldfacechanger.video.maker.model.AppEffectFactory;
import photo.editor.makemeoldfacechanger.video.maker.model.Effect;

class OldifyEffectFile extends EffectFile {
    ObjectOutputStream objectOutputStream;
    protected int oldlevel ;
    /**
     * Delegates to readOldifyEffectFile and shares its fallback to defaults.
     */
    public static EffectFile read(String path) {
        return readOldifyEffectFile(path);
    }
    /**
     * The level is stored as given, with no range check.
     */
    OldifyEffectFile(Effect effect,int level,ApplicationModel.CrossEffects crossEffects) {
        super(effect,true);
        this.oldlevel=level;
        this.crossEffects=crossEffects;
    }
    /**
     * Holds the most recent instance read or created; readOldifyEffectFile returns it.
     */
    static OldifyEffectFile lastEffectFile;
    protected ApplicationModel.CrossEffects crossEffects;

    public int getOldlevel() {
        return oldlevel;
    }

    /**
     * Any existing file is deleted first. The layout is the serialized effect, oldlevel as an int
     * and the serialized CrossEffects, as readOldifyEffectFile reads them. Failures are logged and
     * not thrown, so a partial file can remain.
     */
    @Override
    public void writeFile(String path) {
        File file = new File(path);
        // The result of delete is ignored. FileOutputStream would truncate an existing file
        // anyway.
        if (file.exists()) file.delete();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(effect);
            // Reordering these writes without changing the matching reads makes every saved file
            // unreadable.
            objectOutputStream.writeInt(oldlevel);
            // Both effect and crossEffects must be Serializable, or writeObject throws
            // NotSerializableException, which the catch below logs.
            objectOutputStream.writeObject(crossEffects);
            objectOutputStream.flush();
        } catch ( Exception e ) {
            Log.e("MonsterfyEffectFile", "Could not record effect", e);
        }
        finally {
            if ( objectOutputStream != null ) {
                try {
                    // Closing the ObjectOutputStream also closes the FileOutputStream it wraps.
                    objectOutputStream.close();
                } catch ( Exception e ) {
                    Log.e("MonsterfyEffectFile", "Could not close ObjectInputStream", e);
                }
            }
        }
    }
    /**
     * Defaults are the first AppEffectFactory effect, level YEAR_60 and an empty CrossEffects. They
     * are written to path so the next read finds a file.
     */
    private static OldifyEffectFile createDefaultEffectFile(String path) {
        Log.e("checkpath","createDefaultEffectFile: "+path);
        // Indexing [0] throws if AppEffectFactory.getEffects() returns an empty array.
        OldifyEffectFile oldifyEffectFile=new OldifyEffectFile(AppEffectFactory.getEffects()[0], OldifyModel.YEAR_60, new ApplicationModel.CrossEffects());
        oldifyEffectFile.writeFile(path);
        return oldifyEffectFile;
    }

    public static OldifyEffectFile readOldifyEffectFile(String path) {
        File file = new File(path);
        if ( file.exists() ) {
            FileInputStream fileStream = null;
            try {
                // The ObjectInputStream constructor reads the stream header. An empty or corrupt
                // file therefore fails here and reaches the outer catch, which writes defaults
                // over it.
                ObjectInputStream objectInputStream = new ObjectInputStream(fileStream = new FileInputStream(file));
                try {
                    // Java evaluates the arguments left to right, so the reads follow the write
                    // order. If any read fails, the inner catches only log it. lastEffectFile then
                    // keeps its previous value, which may be null, and the file is left as it is.
                    OldifyEffectFile.lastEffectFile=new OldifyEffectFile((Effect) objectInputStream.readObject(), objectInputStream.readInt(), (ApplicationModel.CrossEffects) objectInputStream.readObject());
                } catch (Exception e) {
                    Log.e("OldifyEffectFile", "Could not close ObjectInputStream", e);
                }catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } catch ( Exception e ) {
                Log.e("OldifyEffectFile", "Could not read effect file", e);
                OldifyEffectFile.lastEffectFile=createDefaultEffectFile(path);
            } finally {
                // Closing fileStream releases the file handle, and objectInputStream is not closed
                // separately.
                if ( fileStream != null ) {
                    try {
                        fileStream.close();
                    } catch ( Exception e ) {
                        Log.e("OldifyEffectFile", "Could not close ObjectInputStream", e);
                    }
                }
            }
        }
        else {
            Log.i("OldifyEffectFile", "Could not find an effect file. Setting defaults.");
            // The new default is returned directly and is not stored in lastEffectFile.
            return createDefaultEffectFile(path);
        }
        return OldifyEffectFile.lastEffectFile;
    }
}
