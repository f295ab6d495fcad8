/*
 * Plays raw sound resources through a fixed static table of MediaPlayer slots, one per
 * caller-chosen id, and stops them one at a time or all together. Starting a sound in a slot first
 * releases whatever player held it. create builds an instance by reflection from a class name held
 * in a string resource.
 */
package ly.appt;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import photo.editor.makemeoldfacechanger.video.maker.R;

public class SoundEffects {
    public void playLaunchSound() {

    }
    public void stopLaunchSound() {
    }
    /**
     * Every id passed to playSound or stopSound must lie in 0 to NUM_PLAYER-1, or the array access
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int NUM_PLAYER = 200;
    static MediaPlayer mediaPlayer[] ;
    static {
        mediaPlayer = new MediaPlayer[NUM_PLAYER];
    }
    public static void playSound(Context context,int resId,int id,boolean looping) {
        // The URI points at the resource by its numeric id inside this app's own package.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
        // Releasing frees the old player's native resources before the slot is overwritten, which
        // dropping the reference alone would not do.
        if(mediaPlayer[id]!=null){
            mediaPlayer[id].release();
            mediaPlayer[id]=null;
        }
        mediaPlayer[id] = new MediaPlayer();
        if (null != mediaPlayer[id]) {
            mediaPlayer[id].setLooping(looping);
            try {
                mediaPlayer[id].setDataSource(context, uri);
                // prepare is synchronous, so this call blocks until the resource is loaded. On any
                // caught failure the trace is printed and the player stays in its slot.
                mediaPlayer[id].prepare();
                mediaPlayer[id].start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mediaPlayer[id].stop();
            } catch (SecurityException e) {
                e.printStackTrace();
                mediaPlayer[id].stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaPlayer[id].stop();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer[id].stop();
            }
        }
    }
    public static void stopSound() {
        for(int id=0;id<NUM_PLAYER;++id)
            stopSound(id);
    }
    /**
     * Only stops playback. The player stays in its slot until the next playSound with this id
     * releases it, and any exception from stop is ignored.
     */
    public static void stopSound(int id) {
        if (mediaPlayer[id] != null) {
            try {
                mediaPlayer[id].stop();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The resource string must be a fully qualified class name, or Class.forName throws
     * ClassNotFoundException to the caller.
     */
    private static Class<?> getModelImplementation(Context context) throws Exception {
        return Class.forName(context.getResources().getString(
                R.string.soundeffect_implementation));
    }
    /**
     * The named class needs a public constructor taking a Context and must be a SoundEffects, or
     * reflection or the cast throws.
     */
    public static SoundEffects create(Context context) throws Exception {
        return (SoundEffects)getModelImplementation(context).getConstructor(Context.class).newInstance(context);
    }
}
