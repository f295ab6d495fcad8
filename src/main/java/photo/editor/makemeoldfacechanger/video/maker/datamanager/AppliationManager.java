/*
 * Keeps the app's storage layout as static paths and moves a working image directory in and out of
 * the saved photos folder. initialize must run first: it sets the external and internal base paths
 * every getter builds on, unpacks bundled assets once, and creates the photos and working
 * directories. loadWorkingImage copies a saved directory into the working directory.
 * saveWorkingImage copies the working directory out under a new name and then empties it.
 * getAllImageDirs lists saved folders, newest first.
 */
package photo.editor.makemeoldfacechanger.video.maker.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import photo.editor.makemeoldfacechanger.video.maker.Face_ALAppController;

public class AppliationManager {

    /**
     * These stay null until initialize runs. Getters called earlier build paths such as
     * "null/photos".
     */
    public static String mainStoragePath;
    public static String internalStoragePath;

    /**
     * The trailing slash lets file names be appended directly, as unpackZip does with this path.
     */
    public static String getBlazarPath() {
        return getInternalStoragePath() + "/blazar/";
    }

    public static String getMainStoragePath() {
        return mainStoragePath;
    }

    public static String getInternalStoragePath() {
        return internalStoragePath;
    }


    public static String getImagesPath() {
        return getMainStoragePath() + "/photos";
    }

    public static String getExportPath() {
        return getMainStoragePath() + "/facechangerapp";
    }

    public static String getWorkingImagePath() {
        return getMainStoragePath() + "/workingImage";
    }

    // This function assumes that there is a directory at this location already
    public static void loadWorkingImage(String filePath) {

        File destination = new File(getWorkingImagePath());

        Log.d("debug", "copying " + filePath + " to " + destination);

        // Clearing first keeps files from a previously loaded image out of the new working copy.
        StorageManager.deleteRecursive(destination);
        destination.mkdirs();

        // copyDir flattens nested folders, so every file of the source lands directly in the
        // working directory.
        StorageManager.copyDir(new File(filePath), destination);
    }


    private static String getRandomFileEnding() {
        Random r = new Random();
        // Gives two zero-padded digits from 00 to 99. For example, 7 becomes "07".
        return String.format("%02d", r.nextInt(100));
    }

    // this function assumes that there is a working image already
    // Stores the working image with just a two digit number (random) appended to the end of the dir name.
    public static String saveWorkingImage(File destination) {

        File src = new File(getWorkingImagePath());

        String destPath = destination.getPath();
        // Replaces the last two characters of the destination name with a fresh random pair. For
        // example, "photos/abc_42" becomes "photos/abc_17", so the name needs at least two
        // characters.
        destPath = destPath.substring(0, destPath.length() - 2);
        String fileEnding = getRandomFileEnding();

        destPath += fileEnding;

        // The passed directory is removed. The copy goes to destPath, which matches it only when
        // the random pair happens to repeat.
        StorageManager.deleteRecursive(destination);

        Log.d("debug", "copying " + src + " to " + destination);

        StorageManager.copyDir(src, new File(destPath));
        // After saving, the working directory is recreated empty so the next edit starts fresh.
        StorageManager.deleteRecursive(src);

        src.mkdirs();

        return destPath;
    }

    // this function assumes that there is a working image already
    // Copies the working image into the given directory, replacing its contents.
    public static void saveWorkingFeaturePoints(File destination) {

        File src = new File(getWorkingImagePath());

        // Unlike saveWorkingImage, this keeps the given name and leaves the working directory in
        // place.
        StorageManager.deleteRecursive(destination);

        destination.mkdirs();

        Log.d("debug", "copying " + src + " to " + destination);

        StorageManager.copyDir(src, destination);
    }
    public static String saveWorkingImage() {

        String dest = getImagesPath();

        // The timestamp to the second makes folder names sort by save time, which getAllImageDirs
        // relies on.
        String longPath = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());

        String fileEnding = getRandomFileEnding();

        File destination1 = new File(dest + "/" + longPath + "_" + fileEnding);

        // This directory is created here and then deleted by the overload, which writes to a
        // renamed path.
        destination1.mkdirs();

        return saveWorkingImage(destination1);
    }

    public static File[] getAllImageDirs() {

        File[] files = null;

        try {
            // listFiles returns null when the folder is missing. Arrays.sort then throws, the
            // exception is caught, and null is returned.
            files = new File(getImagesPath()).listFiles();

            // Reversing File's path-name ordering puts the timestamp-named folders newest first.
            Arrays.sort(files, Collections.<File>reverseOrder());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return files;
    }


    public static void initialize(Context context) {
        // The result is the external storage root, then "/Android/data", then the package name.
        mainStoragePath = StorageManager.getAvailableStoragePath(context) + "/" + context.getPackageName();
        Log.e("checkpath", "initialize: " + mainStoragePath);
        internalStoragePath = context.getFilesDir().toString();
        Log.e("internalstorage", "initialize: " + internalStoragePath);
        SharedPreferences prefs = Face_ALAppController.getSharedPreference();
        String UPDNAME = "UPDATE";

        boolean update = prefs.getBoolean(UPDNAME, false);

        SharedPreferences.Editor prefsEditor = prefs.edit();

        // Assets are unpacked once per install. After a successful unpack the UPDATE flag skips
        // this block on later launches.
        if (!update) {

            String blazarPath = AppliationManager.getBlazarPath();
            Log.e("blaz", "initialize: " + blazarPath);
            StorageManager.deleteRecursive(new File(blazarPath));
            // The zip is copied out of the APK into blazarPath, and unpackZip then reads it from
            // that same directory.
            StorageManager.copyFileFromAssets(context.getAssets(), "assets.zip", blazarPath);
            // A failed copy or unpack leaves the flag unset, so the next launch tries again.
            if (StorageManager.unpackZip(blazarPath, "assets.zip")) {
                prefsEditor.putBoolean(UPDNAME, true);
                prefsEditor.commit();
            }
        }

        // This flag is set whether or not the unpack succeeded.
        StorageManager.setFinishedCopying(true);

        mkdirsForUserData();

    }

    public static void mkdirsForUserData() {

        // mkdirs also creates missing parents, such as the package folder under Android/data.
        File imagesDir = new File(getImagesPath());
        if (!imagesDir.exists())
            imagesDir.mkdirs();
        File workingDir = new File(getWorkingImagePath());
        if (!workingDir.exists())
            workingDir.mkdirs();
    }

}
