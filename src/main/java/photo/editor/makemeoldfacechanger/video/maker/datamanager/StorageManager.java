/*
 * Static file helpers: copying files and directory trees, deleting recursively, copying or
 * unzipping bundled assets, and keeping a rough progress count. processedNumOfFile and
 * totalNumOfFile are shared static counters. unpackZip resets them from the zip's entry count and
 * advances one per entry, the asset copy methods reset or advance them, and getProgress turns them
 * into a percentage. Most errors are logged and swallowed, so unpackZip's return value is the only
 * failure signal callers get.
 */
package photo.editor.makemeoldfacechanger.video.maker.datamanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class StorageManager {
    private static final int BUFFER_SIZE = 16384;
    private static final String TAG = "StorageHelper";
    private static boolean finishedCopying = false;
    private static boolean mExternalStorageAvailable = false;
    private static boolean mExternalStorageWriteable = false;
    private static int processedNumOfFile = 0;
    /**
     * This total holds until unpackZip or a directory-level asset copy resets it.
     */
    private static int totalNumOfFile = 123;

    public static int getProgress() {
        // The result is truncated to an int. For example, 41 of 123 gives 33.33, which becomes 33.
        return (int) (((float) processedNumOfFile / ((float) totalNumOfFile)) * 100.0f);
    }

    public static void setFinishedCopying(boolean b) {
        finishedCopying = b;
    }

    public static boolean getFinishedCopying() {
        return finishedCopying;
    }

    private static void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
    }

    public static File getAvailableStoragePath(Context context) {
        File path = Environment.getExternalStorageDirectory();
        // This yields the external storage root followed by /Android/data.
        path = new File(path, "/Android/data");

        return path;


    }

    public static void copyFile(File sourceFile, File destFile) {
        try {
            FileInputStream source = new FileInputStream(sourceFile);
            FileOutputStream destination = new FileOutputStream(destFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len1;
            // The file is copied in 16 KiB chunks until read returns -1 at end of file.
            while ((len1 = source.read(buffer)) != -1) {
                destination.write(buffer, 0, len1);
            }
            source.close();
            destination.close();
        } catch (Exception e) {
            Log.e(TAG, "Exception in copyFile()", e);
        }

    }

    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }
        // listFiles returns null for unreadable directories, so that case is checked. Children are
        // deleted first because File.delete does not remove a non-empty directory.
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child != null)
                    deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    public static void copyDir(File src, File target) {
        if (src == null || target == null) {
            return;
        } else if (src.isFile()) {
            // A source file keeps its name inside target, so target is always treated as a
            // directory.
            copyFile(src, new File(target.getAbsolutePath() + "/" + src.getName()));
        } else {
            if (target != null && !target.exists()) {
                target.mkdirs();
            }
            if (src != null && src.listFiles() != null) {
                // Each child is copied with the same target, so subfolder contents are flattened:
                // src/a/b.png becomes target/b.png, and files with the same name overwrite each
                // other.
                for (File file : src.listFiles()) {
                    if (file != null && target != null) {
                        copyDir(file, target);
                    }
                }
            }
        }
    }

    private static void copyFileFromAssets(AssetManager assetManager, String str, String path, boolean override) {
        File destDir = new File(path);
        String fileName;
        File destFile;

        if (!destDir.exists())
            destDir.mkdirs();
        fileName = new File(str).getName();
        destFile = new File(path + "/" + fileName);
        try {

            // With override false the asset is always rewritten. With override true an existing
            // file is kept.
            if (!destFile.exists() || !override) {

                if (destFile.exists())
                    destFile.delete();

                InputStream in = assetManager.open(str);
                FileOutputStream out = new FileOutputStream(destFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
                // The counter advances whether the file was copied or kept, but not when an
                // exception occurs.
                processedNumOfFile++;
            } else {
                processedNumOfFile++;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in copyFileFromAssets() of " + destFile.toString(), e);
        }
    }

    private static void unzipAssets(AssetManager assetManager, String srcFile, String destDir, boolean override) {
        //todo: has to implement this method to make boolean override work
        try {
            // The asset is streamed straight into unzip without a temporary file on disk.
            InputStream inputStream = assetManager.open(srcFile, AssetManager.ACCESS_STREAMING);
            File dest = new File(destDir);
            unzip(inputStream, dest);

        } catch (Exception e) {
            Log.e(TAG, "Exception in unzipAssets of " + srcFile.toString(), e);
        }
    }


    private static void unzip(InputStream input, File dest) throws IOException {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(input);
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String path = ze.getName();
                // Backslash separators in entry names are converted, so archives made on Windows
                // still create nested paths.
                path = path.replace('\\', File.separatorChar);
                File file = new File(dest, path);
                if (ze.isDirectory()) {
                    file.mkdirs();
                } else {
                    BufferedOutputStream bos = null;
                    try {
                        // Parent directories are not created here. An entry whose folder has no
                        // earlier directory entry fails to open, and the catch below skips it.
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        byte[] buffer = new byte[1024];
                        int len;
                        // zis.read returns -1 at the end of the current entry, which stops this
                        // loop.
                        while ((len = zis.read(buffer, 0, buffer.length)) > 0) {
                            bos.write(buffer, 0, len);
                        }
                        bos.flush();
                        Log.e(TAG, "Extracted " + path);
                    } catch (Throwable t) {
                        // skip entries that cannot be extracted
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                // ignore
                            }
                        }
                        try {
                            zis.closeEntry();
                        } catch (Throwable t) {
                            // ignore
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static boolean unpackZip(String path, String zipname) {
        InputStream is;
        ZipInputStream zis;
        try {
            String filename;
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            // The ZipFile is opened only to count entries. Its size includes directory entries,
            // matching the per-entry increment below, so progress can reach 100.
            ZipFile zipFile = new ZipFile(path + zipname);

            totalNumOfFile = zipFile.size();
            zipFile.close();

            processedNumOfFile = 0;

            while ((ze = zis.getNextEntry()) != null) {
                // zapis do souboru
                filename = ze.getName();
                processedNumOfFile++;

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(path + filename);
                    fmd.mkdirs();
                    continue;
                }

                // Parent folders must already exist from earlier directory entries. Otherwise the
                // FileNotFoundException ends the whole unpack and the method returns false.
                FileOutputStream fout = new FileOutputStream(path + filename);

                // cteni zipu a zapis
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
            // true is returned only after every entry is written. Any IOException returns false
            // and leaves the entries already extracted on disk.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void copyAssetsToDir(AssetManager assetManager, String str, String path, boolean override) {
        try {
            String[] files = assetManager.list(str);
            // list returns an empty array for a plain file, so a leaf asset is copied as a single
            // file.
            if (files.length == 0) {
                copyFileFromAssets(assetManager, str, path, override);
            } else {
                // The total counts only this directory's entries, and each nested directory resets
                // both counters when it is visited.
                totalNumOfFile = files.length;
                processedNumOfFile = 0;

                File destDir;

                String fileName = new File(str).getName();

                destDir = new File(path + "/" + fileName);

                if (!destDir.exists())
                    destDir.mkdirs();
                else {
                    // With override, a destination that already has the same number of entries is
                    // taken as complete. For example, 5 asset entries and 5 existing files cause a
                    // return.
                    if (override && destDir.listFiles().length == files.length) {
                        return;
                    }
                }

                for (String file : files) {
                    String file_path = str + "/" + file;
                    // Recursion uses destDir as the new parent, so the asset folder structure is
                    // kept, unlike in copyDir.
                    copyAssetsToDir(assetManager, file_path, destDir.toString(), override);
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "I/O Exception", ex);
        }
    }

    public static void unzipAssetsToDir(AssetManager assetManager, String str, String path, boolean override) {
        try {
            String[] files = assetManager.list(str);
            // A leaf asset is treated as a zip archive and extracted into path.
            if (files.length == 0) {
                unzipAssets(assetManager, str, path, override);
            } else {
                String fileName;
                File destDir;

                fileName = new File(str).getName();
                destDir = new File(path + "/" + fileName);

                if (!destDir.exists())
                    destDir.mkdirs();
                else {
                    // With override, an existing destination directory is skipped as a whole.
                    if (override) {
                        return; //we need to change this from return to check if all files exist in folder 1st
                    }
                }

                for (String file : files) {
                    String file_path = str + "/" + file;
                    unzipAssetsToDir(assetManager, file_path, destDir.toString(), override);
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "I/O Exception", ex);
        }

    }

    /**
     * override false means every asset is written again even if it already exists.
     */
    public static void copyAssetsToDir(AssetManager assetManager, String str, String path) {
        copyAssetsToDir(assetManager, str, path, false);
    }

    public static void copyFileFromAssets(AssetManager assetManager, String str, String path) {
        copyFileFromAssets(assetManager, str, path, false);
    }
}
