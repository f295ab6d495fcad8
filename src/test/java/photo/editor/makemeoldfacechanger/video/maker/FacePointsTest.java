/*
 * Drives the face-point screen that TestScreens.facePoints() opens. Touch events go to the shared
 * touch view, and the eye and mouth markers' view X/Y are read back to check how drags follow the
 * pointer, clamp at the edges and keep the eyes in order. Every gender or skin-tone button,
 * pressed on a fresh screen, must open the effects fragment with its flags set and the marker
 * rescaled to a 512-pixel face. Back must start the photo pick again. Each test builds its own
 * activity, and only the static Face_ALAppController.skinTone carries over, so it is cleared by
 * hand.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photo.editor.makemeoldfacechanger.video.maker.activity.CustomGallery_Activity;
import photo.editor.makemeoldfacechanger.video.maker.activity.SelectPhoto_Activity;
import photo.editor.makemeoldfacechanger.video.maker.fragment.Fragment_Apply_Effects;
import photo.editor.makemeoldfacechanger.video.maker.model.FaceVectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.makemeoldfacechanger.video.maker.TestScreens.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacePointsTest {

    /**
     * Float centre in parent coordinates, the same frame the touch events below are sent in, so a
     * press here lands on the marker's middle.
     */
    private static float centerX(View view) {
        return view.getX() + view.getWidth() / 2f;
    }

    private static float centerY(View view) {
        return view.getY() + view.getHeight() / 2f;
    }

    @Test
    public void markersShowAndDragWithinTheViewWithTheLoupe() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        View touchView = activity.findViewById(R.id.eyes_and_mouth_touch_view);
        View leftEye = activity.findViewById(R.id.eye_left);
        View rightEye = activity.findViewById(R.id.eye_right);
        View mouth = activity.findViewById(R.id.mouth);
        View loupe = activity.findViewById(R.id.loupe_view);
        assertEquals(View.VISIBLE, leftEye.getVisibility());
        assertEquals(View.VISIBLE, rightEye.getVisibility());
        assertEquals(View.VISIBLE, mouth.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ear_left).getVisibility());
        // The He/She/Next bar shows whole below the square touch view.
        int[] bar = new int[2];
        View next = activity.findViewById(R.id.btn_next);
        next.getLocationInWindow(bar);
        // getLocationInWindow gives the top edge in [1]. Adding the height gives the bottom edge,
        // which must not pass the decor view's height, or the button would be cut off.
        assertTrue(bar[1] + next.getHeight() <= activity.getWindow().getDecorView().getHeight());

        // Drag the mouth down by 20 px: it follows, and the loupe shows while it is held.
        float x = centerX(mouth), y = centerY(mouth), top = mouth.getY();
        touch(touchView, MotionEvent.ACTION_DOWN, x, y);
        touch(touchView, MotionEvent.ACTION_MOVE, x, y + 20);
        // The marker follows the pointer's delta, so a 20 px move shifts its top by 20. The 0.5
        // tolerance absorbs float rounding.
        assertEquals(top + 20, mouth.getY(), 0.5f);
        assertEquals(View.VISIBLE, loupe.getVisibility());
        // Far past the bottom edge it stops at the view's bounds.
        touch(touchView, MotionEvent.ACTION_MOVE, x, y + 5000);
        // The clamp holds the marker's bottom edge on the view's bottom: top = touch view height
        // minus marker height.
        assertEquals(touchView.getHeight() - mouth.getHeight(), mouth.getY(), 0.5f);
        touch(touchView, MotionEvent.ACTION_UP, x, y + 5000);
        // The loupe must be INVISIBLE rather than GONE once the finger lifts.
        assertEquals(View.INVISIBLE, loupe.getVisibility());

        // Into the top-left corner, under where the loupe shows, and out again.
        touch(touchView, MotionEvent.ACTION_DOWN, centerX(leftEye), centerY(leftEye));
        // -5000 on both axes pushes past zero, so both coordinates clamp to 0.
        touch(touchView, MotionEvent.ACTION_MOVE, -5000, -5000);
        touch(touchView, MotionEvent.ACTION_UP, -5000, -5000);
        assertEquals(0, leftEye.getX(), 0.5f);
        assertEquals(0, leftEye.getY(), 0.5f);
        touch(touchView, MotionEvent.ACTION_DOWN, centerX(leftEye), centerY(leftEye));
        // Starting from (0,0), a move of +40/+50 must leave the top-left at (40,50). This shows
        // the drag keeps the press offset instead of jumping.
        touch(touchView, MotionEvent.ACTION_MOVE, centerX(leftEye) + 40, centerY(leftEye) + 50);
        // Away from the corner the loupe still shows while the marker is held.
        assertEquals(View.VISIBLE, loupe.getVisibility());
        touch(touchView, MotionEvent.ACTION_UP, centerX(leftEye) + 40, centerY(leftEye) + 50);
        assertEquals(40, leftEye.getX(), 0.5f);
        assertEquals(50, leftEye.getY(), 0.5f);

        // The left eye can't pass the right eye.
        touch(touchView, MotionEvent.ACTION_DOWN, centerX(leftEye), centerY(leftEye));
        touch(touchView, MotionEvent.ACTION_MOVE, centerX(leftEye) + 5000, centerY(leftEye));
        touch(touchView, MotionEvent.ACTION_UP, centerX(leftEye) + 5000, centerY(leftEye));
        // A drag far to the right stops with the left eye's X equal to the right eye's X, not past
        // it.
        assertEquals(rightEye.getX(), leftEye.getX(), 0.5f);
    }

    @Test
    public void eachButtonOpensEffectsWithScaledMarkersGenderAndSkinTone() throws Exception {
        // Parallel arrays: button i expects tones[i]. The gender and next buttons leave the tone
        // null.
        int[] buttons = {R.id.btn_he_wolf, R.id.btn_she_wolf, R.id.btn_next,
                R.id.selectionImageButton0, R.id.selectionImageButton1, R.id.selectionImageButton2,
                R.id.selectionImageButton3, R.id.selectionImageButton4, R.id.selectionImageButton5};
        Face_ALAppController.SkinTone[] tones = {null, null, null,
                Face_ALAppController.SkinTone.LIGHT, Face_ALAppController.SkinTone.LIGHT,
                Face_ALAppController.SkinTone.MEDIUM, Face_ALAppController.SkinTone.MEDIUM,
                Face_ALAppController.SkinTone.DARK, Face_ALAppController.SkinTone.DARK};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh screen for every button, since a click replaces the face-point fragment with
            // the effects one.
            SelectPhoto_Activity activity = facePoints();
            View touchView = activity.findViewById(R.id.eyes_and_mouth_touch_view);
            View leftEye = activity.findViewById(R.id.eye_left);
            // Integer division here, unlike centerX, so the expected value uses the same truncated
            // centre the screen hands on.
            int markerX = (int) (leftEye.getX() + leftEye.getWidth() / 2);
            int markerY = (int) (leftEye.getY() + leftEye.getHeight() / 2);
            // skinTone is static and outlives each loop pass, so it is cleared; otherwise a null
            // expectation would see the previous tone.
            Face_ALAppController.skinTone = null;

            activity.findViewById(buttons[i]).performClick();
            settle();

            assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof Fragment_Apply_Effects);
            // Only index 0 (the he button) must give isMale true. She, next and the tone buttons
            // give false.
            assertEquals(i == 0, activity.isMale());
            assertEquals(tones[i], Face_ALAppController.skinTone);
            FaceVectors vectors = activity.getCurrentFaceVectors();
            // Screen pixels map onto 512 by the touch view's height. For example, a height of 1024
            // and a centre of 300 give 300*512/1024 = 150. The multiplication runs first, so only
            // the final division truncates.
            assertEquals(markerX * 512 / touchView.getHeight(), vectors.leftEye.x);
            assertEquals(markerY * 512 / touchView.getHeight(), vectors.leftEye.y);
        }
    }

    @Test
    public void backButtonOpensTheGalleryPickAgain() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        activity.findViewById(R.id.btn_back).performClick();
        // Back starts a new SelectPhoto_Activity, and building that with the same intent shows it
        // opens the gallery for a result.
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhoto_Activity.class.getName(), again.getComponent().getClassName());
        SelectPhoto_Activity next = Robolectric.buildActivity(SelectPhoto_Activity.class, again).setup().get();
        assertEquals(CustomGallery_Activity.class.getName(),
                shadowOf(next).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
