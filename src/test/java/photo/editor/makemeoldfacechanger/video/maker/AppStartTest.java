/*
 * Robolectric tests of start-up and the home screen. The first checks that the application's start
 * unpacked the renderer files into getBlazarPath and made the image folders, then presses each
 * home button and follows the started intent into the next screen. The second checks that a failed
 * unpack leaves the UPDATE preference unset, so the next initialize tries again.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import photo.editor.makemeoldfacechanger.video.maker.activity.Activity_Exit;
import photo.editor.makemeoldfacechanger.video.maker.activity.Creation_Activity;
import photo.editor.makemeoldfacechanger.video.maker.activity.CustomGallery_Activity;
import photo.editor.makemeoldfacechanger.video.maker.activity.Home_Activity;
import photo.editor.makemeoldfacechanger.video.maker.activity.SelectPhoto_Activity;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.AppliationManager;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.StorageManager;
import photo.editor.makemeoldfacechanger.video.maker.model.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startUnpacksAssetsAndHomeOpensEachScreen() {
        String blazar = AppliationManager.getBlazarPath();
        // The names are concatenated onto getBlazarPath with no separator added, and the last one
        // sits in a videosound subfolder.
        for (String name : new String[]{"face_mesh.bin", "brft_mesh.bin", "age_mrph_mesh.bin",
                "mrph_point.txt", "teeth.tga", "teeth_old.tga", "videosound/sneeze22050m.mp4"}) {
            assertTrue(name, new File(blazar + name).isFile());
        }
        assertTrue(new File(AppliationManager.getImagesPath()).isDirectory());
        assertTrue(new File(AppliationManager.getWorkingImagePath()).isDirectory());

        Home_Activity home = Robolectric.setupActivity(Home_Activity.class);

        home.findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectPhoto_Activity.class.getName(), camera.getComponent().getClassName());
        assertTrue(Constant.iscameraclick);
        assertFalse(Face_ALAppController.shouldLaunchPhotoGallery);
        SelectPhoto_Activity cameraScreen = Robolectric.buildActivity(SelectPhoto_Activity.class, camera).setup().get();
        // On the camera path the new screen first asks for a permission with request code 99.
        assertEquals(99, shadowOf(cameraScreen).getLastRequestedPermission().requestCode);

        home.findViewById(R.id.btn_gallery).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertTrue(Constant.isgallerycilck);
        assertFalse(Constant.iscameraclick);
        SelectPhoto_Activity galleryScreen = Robolectric.buildActivity(SelectPhoto_Activity.class, gallery).setup().get();
        // On the gallery path the screen instead starts CustomGallery_Activity for a result.
        Intent pick = shadowOf(galleryScreen).getNextStartedActivityForResult().intent;
        assertEquals(CustomGallery_Activity.class.getName(), pick.getComponent().getClassName());

        home.findViewById(R.id.btn_creation).performClick();
        Intent creations = shadowOf(home).getNextStartedActivity();
        assertEquals(Creation_Activity.class.getName(), creations.getComponent().getClassName());
        // The creations screen, once set up, contains rv_mycreation.
        assertNotNull(Robolectric.buildActivity(Creation_Activity.class, creations).setup().get()
                .findViewById(R.id.rv_mycreation));

        // Back opens Activity_Exit and finishes the home screen.
        home.onBackPressed();
        assertEquals(Activity_Exit.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aFailedUnpackIsTriedAgainAtTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = Face_ALAppController.getSharedPreference();
        // UPDATE is removed and the unpacked folder deleted, so neither the flag nor the files
        // left by the application's own start can make the checks pass.
        preferences.edit().remove("UPDATE").commit();
        StorageManager.deleteRecursive(new File(AppliationManager.getBlazarPath()));
        // Storage that can't be written: the app's files folder is a plain file.
        final File blocked = new File(app.getCacheDir(), "blocked");
        blocked.createNewFile();
        // getFilesDir returns a plain file, so no folder can be made beneath it and the unpack
        // fails.
        AppliationManager.initialize(new ContextWrapper(app) {
            @Override
            public File getFilesDir() {
                return blocked;
            }
        });
        // The failed unpack must not set UPDATE.
        assertFalse(preferences.getBoolean("UPDATE", false));

        // A second initialize with the real context redoes the unpack and only then sets UPDATE.
        AppliationManager.initialize(app);
        assertTrue(new File(AppliationManager.getBlazarPath() + "face_mesh.bin").isFile());
        assertTrue(preferences.getBoolean("UPDATE", false));
    }
}
