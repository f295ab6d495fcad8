/*
 * Stores the application context in a static field at process start and then runs
 * AppliationManager.initialize, so static helpers can reach a Context through context() without
 * one being passed in.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.app.Application;
import android.content.Context;

import photo.editor.makemeoldfacechanger.video.maker.datamanager.AppliationManager;

/**
 * Keeps the application context for the static helpers and prepares the storage folders and the
 * renderer's assets at start.
 */
public class Face_MyApplication extends Application {

    private static Context mContext;

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context context() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: initialize reads the shared preferences through context().
        mContext = getApplicationContext();
        // Passes the Application itself, not an activity, to the start-up work.
        AppliationManager.initialize(this);
    }
}
