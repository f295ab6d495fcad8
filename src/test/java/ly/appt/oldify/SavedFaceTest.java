/*
 * Robolectric tests, with native graphics, of saving a face, reopening it and buying effects. The
 * first applies an age and a mix effect, saves, then reopens the saved folder through
 * EXTRA_KEY_IMAGE with EXTRA_KEY_SHARE, checks that both effects come back and that the save
 * dialog appears only after a run of frames. The second reopens a folder whose effect file is cut
 * short; the third buys two effects and reads the preference flags.
 */
package ly.appt.oldify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.apptly.glJni.GL2JNILib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import photo.editor.makemeoldfacechanger.video.maker.Face_ALAppController;
import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.activity.SelectPhoto_Activity;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.AppliationManager;
import photo.editor.makemeoldfacechanger.video.maker.fragment.ApplicationModel;
import photo.editor.makemeoldfacechanger.video.maker.oldify.effects.Beard;
import photo.editor.makemeoldfacechanger.video.maker.oldify.effects.Year80_99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.makemeoldfacechanger.video.maker.TestScreens.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedFaceTest {

    @Test
    public void keptFaceReopensWithItsEffectsAndOpensSaveAfterTheThirtyFirstFrame() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        effects(activity);
        // +80 Years in the age strip plus Stacheify in the mix strip; the reopened screen below
        // must bring both back.
        tap(activity, R.id.effects_scroll_view, "+80 Years");
        activity.findViewById(R.id.crossEffectRadioButton).performClick();
        tap(activity, R.id.mix_scroll_view, "Stacheify");
        activity.mEffectsFragment.buttonSaveClick();
        frame(activity);
        // Polls up to 20 times for the screen to finish; the assert after fails if it never does.
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
            settle();
        }
        assertTrue(activity.isFinishing());
        // The save ends with RESULT_OK and exactly one folder, named in digit groups
        // 4-2-2_2-2-2_2, that holds FaceCoordinates.txt.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File[] saved = AppliationManager.getAllImageDirs();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d_\\d\\d"));
        assertTrue(new File(saved[0], "FaceCoordinates.txt").isFile());

        Intent reopen = new Intent().putExtra(SelectPhoto_Activity.EXTRA_KEY_IMAGE, saved[0].getPath())
                .putExtra(SelectPhoto_Activity.EXTRA_KEY_SHARE, true);
        SelectPhoto_Activity again = Robolectric.buildActivity(SelectPhoto_Activity.class, reopen).setup().get();
        settle();
        // Reopening puts FaceCoordinates.txt into the working image folder.
        assertTrue(new File(AppliationManager.getWorkingImagePath(), "FaceCoordinates.txt").isFile());
        ApplicationModel model = again.mEffectsFragment.getModel();
        assertEquals("+80 Years", model.getEffect().getTitle());
        GL2JNILib renderer = model.getEngine().getGl2jniLib();
        // +80 Years comes back as old mode 3 and Stacheify as cross effect 3, while effects 0, 1,
        // 2 and 6 stay off.
        assertEquals(3, renderer.getOldMode());
        assertTrue(renderer.isCrossEffectOn(3));
        for (int effect : new int[]{0, 1, 2, 6}) {
            assertFalse(renderer.isCrossEffectOn(effect));
        }

        frame(again);
        // After one frame the renderer's stored face is face.tga in the working folder.
        assertEquals(AppliationManager.getWorkingImagePath() + "/face.tga", renderer.getStoredFacePath());
        // i runs from 1 to 30, so with the frame above 31 frames are drawn; a dialog may exist
        // afterwards, but it must not be the save dialog.
        for (int i = 1; i < 31; i++) {
            model.render(again, gl(0), 512, 512);
        }
        settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || latest.findViewById(R.id.saveimage) == null);
        // Two more frames bring up the dialog holding saveimage.
        frame(again);
        frame(again);
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save.isShowing());
        assertTrue(save.findViewById(R.id.saveimage) != null);
    }

    @Test
    public void aKeptFaceWhoseEffectFileIsCutShortClosesWithAMessage() throws Exception {
        // Named in the same digit pattern as a real save, under getImagesPath.
        File kept = new File(AppliationManager.getImagesPath(), "2026-01-01_00-00-00_00");
        kept.mkdirs();
        // A write that stopped right after the stream header, read in a newly started app.
        new ObjectOutputStream(new FileOutputStream(new File(kept, "effect"))).close();
        // lastEffectFile is static and outlives a single test, so it is reset here.
        OldifyEffectFile.lastEffectFile = null;
        Intent reopen = new Intent().putExtra(SelectPhoto_Activity.EXTRA_KEY_IMAGE, kept.getPath());
        SelectPhoto_Activity screen = Robolectric.buildActivity(SelectPhoto_Activity.class, reopen).setup().get();
        // The unreadable effect file makes the screen finish at once and show the failure toast.
        assertTrue(screen.isFinishing());
        assertEquals("Failed to get image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseUnlocksTheEffectsSkuAndRebuildsTheStrips() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        effects(activity);
        SharedPreferences preferences = Face_ALAppController.getSharedPreference();

        activity.purchaseEffect(new Beard());
        // Beard sets only ripvanwinkle, and purchased_ultraold stays false until Year80_99 is
        // bought, which sets both ultraold and purchased_ultraold.
        assertTrue(preferences.getBoolean("ripvanwinkle", false));
        assertFalse(preferences.getBoolean("purchased_ultraold", false));

        activity.purchaseEffect(new Year80_99());
        assertTrue(preferences.getBoolean("ultraold", false));
        assertTrue(preferences.getBoolean("purchased_ultraold", false));
        android.widget.LinearLayout ages = (android.widget.LinearLayout)
                ((android.view.ViewGroup) activity.findViewById(R.id.effects_scroll_view)).getChildAt(0);
        // After the purchases the age strip is rebuilt and still holds 9 rows.
        assertEquals(9, ages.getChildCount());
    }
}
