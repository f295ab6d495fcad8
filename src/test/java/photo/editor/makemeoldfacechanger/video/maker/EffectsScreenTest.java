/*
 * Robolectric tests, with native graphics, of the effects screen of SelectPhoto_Activity, driven
 * through the TestScreens helpers. Each test builds the screen with facePoints and effects, then
 * taps rows in the age, mix and video strips or presses buttons. It checks three things: the
 * renderer reached through the effects fragment's model and engine, which rows show their
 * selection view, and the files in the working image folder. The highlighted, renderer and
 * iconColour helpers keep those lookups in one place.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apptly.glJni.GL2JNILib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import photo.editor.makemeoldfacechanger.video.maker.activity.SelectPhoto_Activity;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.AppliationManager;
import photo.editor.makemeoldfacechanger.video.maker.effectpicker.EffectView;
import photo.editor.makemeoldfacechanger.video.maker.effectpicker.EffectsHorizontalScrollView;
import photo.editor.makemeoldfacechanger.video.maker.model.Constant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.makemeoldfacechanger.video.maker.TestScreens.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsScreenTest {

    /** The titles of the rows whose selection view shows. */
    private static String highlighted(SelectPhoto_Activity activity, int stripId) {
        // Titles are joined with no separator, so an empty result means no row is highlighted, and
        // a match against one title also proves that no second row is highlighted.
        LinearLayout strip = strip(activity, stripId);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            EffectView row = (EffectView) strip.getChildAt(i);
            if (row.findViewById(R.id.selectionView).getVisibility() == View.VISIBLE) {
                titles.append(row.getEffect().getTitle());
            }
        }
        return titles.toString();
    }

    private static GL2JNILib renderer(SelectPhoto_Activity activity) {
        // Looked up on every call rather than kept, so it follows whatever engine the model holds
        // at that moment.
        return activity.mEffectsFragment.getModel().getEngine().getGl2jniLib();
    }

    @Test
    public void startFillsTheStripsAndTheFirstFrameHandsTheFaceToTheRenderer() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        effects(activity);
        Bitmap face = activity.getCurrentBitmap();

        LinearLayout ages = strip(activity, R.id.effects_scroll_view);
        String[] titles = new String[ages.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((EffectView) ages.getChildAt(i)).getEffect().getTitle();
        }
        // Compared in child order, so this also fixes each row's position in the strip.
        assertArrayEquals(new String[]{"+20 Years", "+40 Years", "+60 Years", "+80 Years", "+99 Years",
                "+200 Years", "Aging Beard", "Sweat", "Adjust Face"}, titles);
        assertEquals(4, strip(activity, R.id.mix_scroll_view).getChildCount());
        assertEquals(7, strip(activity, R.id.video_scroll_view).getChildCount());

        File working = new File(AppliationManager.getWorkingImagePath());
        // The working folder already holds the effect file and the face coordinates once the
        // screen is up.
        assertTrue(new File(working, "effect").isFile());
        List<String> coordinates = Files.readAllLines(new File(working, "FaceCoordinates.txt").toPath());
        // The first line must be exactly 10; the second line's first value is the left eye's x
        // divided by 512, so an eye at x 128 would be written as 0.25, compared within 1e-4.
        assertEquals("10", coordinates.get(0));
        float eyeX = activity.getCurrentFaceVectors().leftEye.x / 512f;
        assertEquals(eyeX, Float.parseFloat(coordinates.get(1).split(" ")[0]), 1e-4);
        int[] pixels = renderer(activity).getFacePixels();
        assertEquals(512 * 512, pixels.length);
        // The face pixels are stored row-major, 512 by 512, so the pixel at x 10, y 300 is at
        // index 300 * 512 + 10 = 153610.
        assertEquals(face.getPixel(10, 300), pixels[300 * 512 + 10]);
        // The default effect, +60, is set on the renderer and highlighted.
        assertEquals(2, renderer(activity).getOldMode());
        assertEquals("+60 Years", highlighted(activity, R.id.effects_scroll_view));
    }

    @Test
    public void ageButtonsSetTheOldModeHighlightAndSave() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        effects(activity);
        String[] titles = {"+20 Years", "+40 Years", "+60 Years", "+80 Years", "+99 Years", "+200 Years"};
        // Expected old modes run 0 to 4 for +20 to +99; the +200 row expects 103 - 300, which is
        // -197.
        int[] modes = {0, 1, 2, 3, 4, 103 - 300};
        File effectFile = new File(AppliationManager.getWorkingImagePath(), "effect");
        for (int i = 0; i < titles.length; i++) {
            // Deleting the file before each tap shows that every selection writes it again, not
            // just the first one.
            effectFile.delete();
            tap(activity, R.id.effects_scroll_view, titles[i]);
            assertEquals(modes[i], renderer(activity).getOldMode());
            assertEquals(titles[i], highlighted(activity, R.id.effects_scroll_view));
            assertTrue(effectFile.isFile());
            // The model's current effect follows the tap, along with the renderer and the
            // highlight.
            assertEquals(titles[i], activity.mEffectsFragment.getModel().getEffect().getTitle());
        }
        // A second selection, matching no row, comes before the strip has scrolled to the first.
        EffectsHorizontalScrollView ages = (EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view);
        // No assertion follows; the test passes as long as settle runs the pending scroll for an
        // effect from another strip without throwing.
        ages.setSelectedEffect(row(activity, R.id.effects_scroll_view, "+20 Years").getEffect());
        ages.setSelectedEffect(row(activity, R.id.video_scroll_view, "Sneeze").getEffect());
        settle();
    }

    private static int iconColour(EffectView row) {
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.effect_image)).getDrawable();
        Bitmap bitmap = icon.getBitmap();
        // Samples the centre pixel of the icon bitmap; a pressed and a plain icon must differ
        // there.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void beardAndSweatToggle() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        effects(activity);
        EffectView beard = row(activity, R.id.effects_scroll_view, "Aging Beard");
        int plain = iconColour(beard);

        tap(activity, R.id.effects_scroll_view, "Aging Beard");
        // Beard toggles: the first tap turns growth on and changes the icon, and the second turns
        // it off and restores the icon's centre colour.
        assertTrue(renderer(activity).isGrowingBeard());
        int pressed = iconColour(beard);
        assertTrue(pressed != plain);
        tap(activity, R.id.effects_scroll_view, "Aging Beard");
        assertFalse(renderer(activity).isGrowingBeard());
        assertEquals(plain, iconColour(beard));

        // isSweating is static and may carry over from earlier tests, so the check is that one tap
        // flips it, not that it reaches a fixed value.
        boolean sweating = GL2JNILib.isSweating();
        tap(activity, R.id.effects_scroll_view, "Sweat");
        assertEquals(!sweating, GL2JNILib.isSweating());
    }

    @Test
    public void adjustFaceEditsAndAppliesOrCancels() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        effects(activity);
        View controls = activity.findViewById(R.id.edit_control_view);
        View save = activity.findViewById(R.id.saveButton);
        View gl = activity.findViewById(R.id.glTestView);

        // A drag, then apply: the edit is kept and edit mode ends on the next frames.
        tap(activity, R.id.effects_scroll_view, "Adjust Face");
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.INVISIBLE, save.getVisibility());
        float w = gl.getWidth(), h = gl.getHeight();
        touch(gl, MotionEvent.ACTION_DOWN, w / 4, h / 4);
        // A touch at a quarter of the width and height is reported as x 0.25 and y 0.75, because y
        // is measured from the bottom: 1 - 0.25.
        assertEquals(0.25f, renderer(activity).getTouchX(), 1e-3);
        assertEquals(0.75f, renderer(activity).getTouchY(), 1e-3);
        touch(gl, MotionEvent.ACTION_MOVE, w / 2, h / 4);
        touch(gl, MotionEvent.ACTION_UP, w / 2, h / 4);
        activity.findViewById(R.id.edit_apply_button).performClick();
        settle();
        // Apply after a drag doesn't hide the controls at once; they stay until the next frame,
        // when the save button also returns.
        assertEquals(View.VISIBLE, controls.getVisibility());
        frame(activity);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        assertEquals(View.VISIBLE, save.getVisibility());

        // Apply with no drag cancels at once.
        tap(activity, R.id.effects_scroll_view, "Adjust Face");
        touch(gl, MotionEvent.ACTION_DOWN, w / 4, h / 4);
        touch(gl, MotionEvent.ACTION_UP, w / 4, h / 4);
        activity.findViewById(R.id.edit_apply_button).performClick();
        // Without a drag, apply hides the controls straight away and the renderer reports the edit
        // as not enough.
        assertEquals(View.INVISIBLE, controls.getVisibility());
        assertFalse(renderer(activity).didEditEnough());

        // Back while editing cancels the edit and stays on the screen.
        tap(activity, R.id.effects_scroll_view, "Adjust Face");
        // Back is used up by edit mode: it hides the controls and the activity does not finish.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, controls.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mixAndVideoTabs() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        effects(activity);

        activity.findViewById(R.id.crossEffectRadioButton).performClick();
        settle();
        // The radio buttons swap whole panels: mix becomes visible and the age panel goes GONE,
        // not merely invisible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mix_scrolls).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.effect_scrolls).getVisibility());
        LinearLayout mix = strip(activity, R.id.mix_scroll_view);
        String[] crossTitles = {"Fatify", "Baldify", "Beardify", "Stacheify"};
        for (int i = 0; i < crossTitles.length; i++) {
            assertEquals(crossTitles[i], ((EffectView) mix.getChildAt(i)).getEffect().getTitle());
        }
        tap(activity, R.id.mix_scroll_view, "Baldify");
        tap(activity, R.id.mix_scroll_view, "Stacheify");
        // Mix rows toggle independently: Baldify is cross effect 1 and Stacheify is 3, and tapping
        // Baldify again turns only 1 off.
        assertTrue(renderer(activity).isCrossEffectOn(1));
        assertTrue(renderer(activity).isCrossEffectOn(3));
        tap(activity, R.id.mix_scroll_view, "Baldify");
        assertFalse(renderer(activity).isCrossEffectOn(1));
        assertTrue(renderer(activity).isCrossEffectOn(3));

        activity.findViewById(R.id.videoEffectRadioButton).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_scrolls).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mix_scrolls).getVisibility());
        // Opening the video tab alone selects Clear Throat with action 10; tapping Sneeze sets
        // action 41.
        assertEquals(10, renderer(activity).getAction());
        assertEquals("Clear Throat", highlighted(activity, R.id.video_scroll_view));

        tap(activity, R.id.video_scroll_view, "Sneeze");
        assertEquals(41, renderer(activity).getAction());
        assertEquals("Sneeze", highlighted(activity, R.id.video_scroll_view));
    }

    @Test
    public void backFinishesAndPicksAgainTheWayThePhotoCame() throws Exception {
        // Runs once for each photo source; back must finish the screen and start a new
        // SelectPhoto_Activity whose gallery flag is the opposite of iscameraclick.
        for (boolean camera : new boolean[]{true, false}) {
            Constant.iscameraclick = camera;
            SelectPhoto_Activity activity = facePoints();
            effects(activity);
            activity.findViewById(R.id.back).performClick();
            assertTrue(activity.isFinishing());
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SelectPhoto_Activity.class.getName(), next.getComponent().getClassName());
            assertEquals(!camera, Face_ALAppController.shouldLaunchPhotoGallery);
        }
    }
}
