/*
 * Covers how a photo reaches the face-point screen: from the camera through a content-URI output,
 * with EXIF turning, landscape cropping, recreation while the camera is open, and cancel. From the
 * in-app gallery it goes through a UCrop crop request. TestScreens helpers (selectPhoto,
 * askCamera, takePhoto, photo, jpeg) drive the screen and make the test image, which the checks
 * treat as red at the top and blue at the bottom. shownPhoto settles the main looper, then reads
 * the bitmap out of the eyes-and-mouth fragment's preview. Every test starts from a fresh device,
 * so files and static flags don't leak between them.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

import photo.editor.makemeoldfacechanger.video.maker.activity.CustomGallery_Activity;
import photo.editor.makemeoldfacechanger.video.maker.activity.SelectPhoto_Activity;
import photo.editor.makemeoldfacechanger.video.maker.fragment.Fragment_Detect_EyesAndMouth;

import static photo.editor.makemeoldfacechanger.video.maker.TestScreens.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInTest {

    @Before
    public void newDevice() throws Exception {
        TestScreens.newDevice();
    }

    private static Bitmap shownPhoto(SelectPhoto_Activity activity) {
        // Results are handled through queued main-thread work, so it is run before the fragment is
        // checked.
        settle();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof Fragment_Detect_EyesAndMouth);
        ImageView preview = (ImageView) activity.findViewById(R.id.preview_image);
        // The cast assumes the preview holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap();
    }

    @Test
    public void cameraPhotoIsTurnedByExifAndShownOnFacePoints() throws Exception {
        SelectPhoto_Activity activity = selectPhoto(false);
        Intent capture = askCamera(activity);
        // The camera must be given a content URI, not a file path, as its output.
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        // The camera app writes a JPEG taken sideways (EXIF: turn 90 degrees) to the given URI.
        File shot = File.createTempFile("shot", ".jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo().compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the file in place, so the bytes read next carry the turn tag.
        exif.saveAttributes();
        takePhoto(activity, capture, java.nio.file.Files.readAllBytes(shot.toPath()));

        Bitmap shown = shownPhoto(activity);
        assertEquals(512, shown.getWidth());
        assertEquals(512, shown.getHeight());
        // Turned clockwise: the red top is now on the right, the blue bottom on the left.
        assertTrue(Color.blue(shown.getPixel(60, 256)) > 200 && Color.red(shown.getPixel(60, 256)) < 60);
        assertTrue(Color.red(shown.getPixel(450, 256)) > 200 && Color.blue(shown.getPixel(450, 256)) < 60);
    }

    @Test
    public void landscapeCameraPhotoIsCentred() throws Exception {
        SelectPhoto_Activity activity = selectPhoto(false);
        takePhoto(activity, askCamera(activity), jpeg(photo()));
        // 800x600 crops to 700x600 and scales to 512x438, drawn 36 rows down: red above, blue below,
        // edge to edge, with no black band at the bottom.
        for (Bitmap face : new Bitmap[]{shownPhoto(activity), activity.mBitmap_tmp}) {
            // Columns 2 and 509 test near both edges, so a narrower image would fail. Rows: the
            // face spans 36 to 36+438 = 474, so row 45 sits just inside the red top and row 465
            // just inside the blue bottom.
            for (int x : new int[]{2, 256, 509}) {
                assertTrue(Color.red(face.getPixel(x, 45)) > 200 && Color.blue(face.getPixel(x, 45)) < 60);
                assertTrue(Color.blue(face.getPixel(x, 465)) > 200 && Color.red(face.getPixel(x, 465)) < 60);
            }
        }
    }

    @Test
    public void cameraPhotoArrivesAfterTheScreenWasRecreated() throws Exception {
        // Static flag: with it false, setup does not open the gallery and the camera path is used.
        Face_ALAppController.shouldLaunchPhotoGallery = false;
        ActivityController<SelectPhoto_Activity> first = Robolectric.buildActivity(SelectPhoto_Activity.class).setup();
        Intent capture = askCamera(first.get());
        // The system ends the screen while the camera app is open, keeping its saved state.
        Bundle state = new Bundle();
        // saveInstanceState between stop and destroy follows the order the system uses before
        // ending a screen in the background.
        first.pause().stop().saveInstanceState(state).destroy();
        // The restored screen must still know the output URI from the first instance, since the
        // result arrives only here.
        SelectPhoto_Activity again = Robolectric.buildActivity(SelectPhoto_Activity.class).setup(state).get();

        try (OutputStream out = again.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg(photo()));
        }
        // callOnActivityResult sends request code 1 directly instead of matching a started intent,
        // so this relies on the camera request using 1.
        shadowOf(again).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(512, shownPhoto(again).getWidth());
    }

    @Test
    public void cancelledCameraEndsTheScreen() {
        SelectPhoto_Activity activity = selectPhoto(false);
        // receiveResult looks up the request code from the started intent, then delivers the
        // cancel.
        shadowOf(activity).receiveResult(askCamera(activity), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        // The cancel is passed back to whoever started this screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Picks the test's photo in the gallery and returns the crop request that follows. */
    private static Intent pickFromGallery(SelectPhoto_Activity activity) throws Exception {
        // Writes a real JPEG where the fake media store cursor points, so the gallery can list and
        // load it.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/face.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo().compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The device's media store lists the photo.
        RoboCursor images = new RoboCursor();
        // The cursor has only the DATA column and one row, so the gallery grid must show exactly
        // one item.
        images.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        images.setResults(new Object[][]{{picture.getPath()}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images);

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        CustomGallery_Activity gallery = Robolectric.buildActivity(CustomGallery_Activity.class, pick).setup().get();
        // Gallery loading is posted to the main looper; idling it fills the adapter before the
        // count check.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.rv_gallery);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        assertTrue(gallery.isFinishing());
        Intent picked = shadowOf(gallery).getResultIntent();
        assertEquals(picture.getPath(), picked.getStringExtra("result"));

        // The gallery's code and result intent are forwarded to the waiting screen, which must
        // answer by starting UCropActivity.
        shadowOf(activity).receiveResult(pick, shadowOf(gallery).getResultCode(), picked);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    @Test
    public void galleryPickIsCroppedAndShownOnFacePoints() throws Exception {
        SelectPhoto_Activity activity = selectPhoto(true);
        Intent crop = pickFromGallery(activity);
        Uri source = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The crop source must be a content URI, and the destination's last segment must be
        // face.jpg.
        assertEquals("content", source.getScheme());
        Uri destination = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals("face.jpg", destination.getLastPathSegment());

        // The crop screen writes its result to the destination and answers with it.
        try (FileOutputStream out = new FileOutputStream(destination.getPath())) {
            // A 600x600 square from x=100 is the centre of the landscape photo, standing in for
            // what the crop screen would write.
            Bitmap.createBitmap(photo(), 100, 0, 600, 600).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));

        Bitmap shown = shownPhoto(activity);
        assertEquals(512, shown.getWidth());
        assertEquals(512, shown.getHeight());
        // Row 60 must be red and row 450 blue, so the crop is shown upright.
        assertTrue(Color.red(shown.getPixel(256, 60)) > 200);
        assertTrue(Color.blue(shown.getPixel(256, 450)) > 200);
    }

    @Test
    public void leavingTheGalleryOrTheCropEndsTheScreen() throws Exception {
        SelectPhoto_Activity activity = selectPhoto(true);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        CustomGallery_Activity gallery = Robolectric.buildActivity(CustomGallery_Activity.class, pick).setup().get();
        // Back in the gallery gives a result with no data, which must end the selecting screen.
        gallery.onBackPressed();
        shadowOf(activity).receiveResult(pick, shadowOf(gallery).getResultCode(), null);
        assertTrue(activity.isFinishing());

        SelectPhoto_Activity cropped = selectPhoto(true);
        // A cancelled crop after a real pick must also end the screen.
        shadowOf(cropped).receiveResult(pickFromGallery(cropped), Activity.RESULT_CANCELED, null);
        assertTrue(cropped.isFinishing());
    }
}
