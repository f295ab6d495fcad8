/*
 * Checks helpers the jobs depend on, without going through any screen. GLSnapshotHelper.savePixels
 * reads from a proxy GL10 that fills the pixel buffer. EffectFile.read falls back on missing or
 * unreadable files. StorageManager and AppliationManager handle the working, saved and zip
 * folders.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import photo.editor.makemeoldfacechanger.video.maker.blazar.EffectFile;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.AppliationManager;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.StorageManager;
import photo.editor.makemeoldfacechanger.video.maker.helper.GLSnapshotHelper;
import photo.editor.makemeoldfacechanger.video.maker.oldify.effects.Year60;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: GL read-back, effect files and the storage folders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    @Test
    public void snapshotSwapsRedAndBlueAndPutsTheFirstGlRowAtTheBottom() {
        // GL rows start at the bottom: a red row, then a blue one, as RGBA bytes (red in the low byte).
        final int[] rows = {0xff0000ff, 0xff0000ff, 0xffff0000, 0xffff0000};
        // The handler answers every GL10 call by casting its seventh argument to an IntBuffer, so
        // savePixels may make only the pixel-read call here.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    ((IntBuffer) args[6]).put(rows);
                    return null;
                });
        // For the 2x2 read, the first GL row (red) must become the bitmap's bottom row, so (0,0)
        // is blue and (1,1) red.
        Bitmap snapshot = GLSnapshotHelper.savePixels(0, 0, 2, 2, gl);
        assertEquals(Color.BLUE, snapshot.getPixel(0, 0));
        assertEquals(Color.RED, snapshot.getPixel(1, 1));
    }

    @Test
    public void effectFileFallsBackToTheThirdEffectAndWritesIt() throws Exception {
        File missing = new File(AppliationManager.getWorkingImagePath(), "missing");
        assertTrue(EffectFile.read(missing.getPath()).getEffect() instanceof Year60);
        // The fallback is also written back, so the missing file then exists.
        assertTrue(missing.isFile());

        File broken = new File(AppliationManager.getWorkingImagePath(), "broken");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an effect".getBytes());
        }
        // Unreadable contents fall back the same way, and the fallback reads as male.
        assertTrue(EffectFile.read(broken.getPath()).getEffect() instanceof Year60);
        assertTrue(EffectFile.read(broken.getPath()).isMale());
    }

    @Test
    public void storageCopiesFlatListsNewestFirstAndEmptiesTheWorkingFace() throws Exception {
        File working = new File(AppliationManager.getWorkingImagePath());
        new File(working, "nested").mkdirs();
        new File(working, "effect").createNewFile();
        new File(working, "nested/FaceCoordinates.txt").createNewFile();
        File copy = new File(AppliationManager.getImagesPath(), "2026-01-01_00-00-00_00");
        // copyDir flattens: the nested file lands in the copy's root, and no nested folder is
        // made.
        StorageManager.copyDir(working, copy);
        assertTrue(new File(copy, "FaceCoordinates.txt").isFile());
        assertFalse(new File(copy, "nested").exists());

        // saveWorkingImage returns the new folder's path and leaves the working folder in place
        // but empty.
        assertTrue(new File(AppliationManager.saveWorkingImage()).isDirectory());
        assertTrue(working.isDirectory());
        assertArrayEquals(new String[0], working.list());
        File[] dirs = AppliationManager.getAllImageDirs();
        // Two folders exist, the copy and the save, and they must be listed with the larger name
        // first.
        assertEquals(2, dirs.length);
        assertTrue(dirs[0].getName().compareTo(dirs[1].getName()) > 0);

        // Unpacking a zip that isn't there returns false.
        assertFalse(StorageManager.unpackZip(AppliationManager.getBlazarPath(), "none.zip"));
    }
}
