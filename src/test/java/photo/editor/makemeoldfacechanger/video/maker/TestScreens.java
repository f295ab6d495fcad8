/*
 * Drives the app under Robolectric along the camera route to the effects screen. newDevice resets
 * FileProvider's cache and registers a camera, facePoints opens SelectPhoto_Activity, grants the
 * permissions, and answers the capture intent with a generated JPEG. effects then presses Next and
 * renders one frame through a proxy GL10. Most steps end with settle, so work the app hands
 * between threads has landed before the next assertion. strip, row, tap and frame expect the
 * effects screen to be showing, so effects must have run first.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import photo.editor.makemeoldfacechanger.video.maker.activity.SelectPhoto_Activity;
import photo.editor.makemeoldfacechanger.video.maker.effectpicker.EffectView;
import photo.editor.makemeoldfacechanger.video.maker.fragment.Fragment_Apply_Effects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Walks the app's own screens the way a user reaches them, for the tests. */
public final class TestScreens {

    /**
     * askCamera answers with one grant result per entry, so its result array must keep the same
     * length as this one.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private TestScreens() {
    }

    /** FileProvider caches its roots per process; each test has its own storage folders. */
    public static void newDevice() throws Exception {
        // sCache is a private static map in the support FileProvider. Clearing it by reflection
        // makes the roots be built again for this test's storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Robolectric's package manager knows no camera app, so without this entry an
        // ACTION_IMAGE_CAPTURE intent finds no activity to handle it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "example.camera";
        camera.activityInfo.name = "example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Runs what the main thread and the app's short-lived helper threads have queued. */
    public static void settle() {
        // Three rounds, each a 120 ms real sleep for helper threads, then 120 ms of paused
        // main-looper time to run what they posted. That is about 360 ms of wall time per call,
        // and work needing more than three hand-offs may still be pending afterwards.
        for (int i = 0; i < 3; i++) {
            try {
                Thread.sleep(120);
            } catch (InterruptedException e) {
                // An interrupt fails the test, so a settle that was cut short cannot pass
                // silently.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        }
    }

    /** A landscape photo, red on top and blue below. */
    public static Bitmap photo() {
        // Rows 0 to 299 are red and rows 300 to 599 are blue. drawRect's bottom edge is exclusive,
        // so no row gets both colours.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 800, 300, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 300, 800, 600, paint);
        return bitmap;
    }

    /**
     * setup() runs create, start and resume at once, so the flag is set first. Being static, it
     * keeps its value until it is set again.
     */
    public static SelectPhoto_Activity selectPhoto(boolean gallery) {
        Face_ALAppController.shouldLaunchPhotoGallery = gallery;
        return Robolectric.buildActivity(SelectPhoto_Activity.class).setup().get();
    }

    /** Grants the permissions the screen asks for and returns the camera request that follows. */
    public static Intent askCamera(SelectPhoto_Activity activity) {
        // A null last request means the screen asked for nothing, and the capture intent must
        // already have been started.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
            // The three zeros match the three PERMISSIONS entries, and 0 is
            // PackageManager.PERMISSION_GRANTED. The code 99 must equal the one the activity
            // requested, which is checked just above.
            activity.onRequestPermissionsResult(99, PERMISSIONS, new int[]{0, 0, 0});
        }
        // If no activity was started for a result, this gives null and the test fails with a
        // NullPointerException on .intent.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        return capture;
    }

    /** The camera app writes the JPEG to the URI it was given and answers RESULT_OK. */
    public static void takePhoto(SelectPhoto_Activity activity, Intent capture, byte[] jpeg) throws Exception {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(jpeg);
        }
        // Because the result data is null, the activity can find the photo only at the output URI
        // just written.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
    }

    public static byte[] jpeg(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Quality 95 keeps the decoded image close to the bitmap, so the two colour halves survive
        // compression.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Home's camera path up to the face-points screen. */
    public static SelectPhoto_Activity facePoints() throws Exception {
        // newDevice must come first, so the cache reset and the camera entry are in place before
        // the activity starts.
        newDevice();
        SelectPhoto_Activity activity = selectPhoto(false);
        takePhoto(activity, askCamera(activity), jpeg(photo()));
        return activity;
    }

    /** Next on the face-points screen, then the effects screen's first frame. */
    public static Fragment_Apply_Effects effects(SelectPhoto_Activity activity) {
        // settle lets the effects screen be attached before frame reaches mEffectsFragment and its
        // model.
        activity.findViewById(R.id.btn_next).performClick();
        settle();
        frame(activity);
        return activity.mEffectsFragment;
    }

    /** The effect rows of one strip on the effects screen. */
    public static LinearLayout strip(SelectPhoto_Activity activity, int id) {
        // The view with this id wraps its rows in a single child LinearLayout, so the rows sit one
        // level down.
        return (LinearLayout) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    /**
     * Linear scan by title in which the first match wins. A missing title fails with its name, and
     * any child that is not an EffectView makes the cast throw.
     */
    public static EffectView row(SelectPhoto_Activity activity, int stripId, String title) {
        LinearLayout strip = strip(activity, stripId);
        for (int i = 0; i < strip.getChildCount(); i++) {
            EffectView row = (EffectView) strip.getChildAt(i);
            if (row.getEffect().getTitle().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no " + title);
    }

    public static void tap(SelectPhoto_Activity activity, int stripId, String title) {
        // Clicks the row's overlay view rather than the row itself, then settles so the effect's
        // work lands.
        row(activity, stripId, title).findViewById(R.id.overlay).performClick();
        settle();
    }

    /** One GL frame, as GLView's renderer draws it on the GL thread. */
    public static void frame(SelectPhoto_Activity activity) {
        // Calls render directly on the test thread for a 512 by 512 surface, with a GL whose
        // read-back gives solid green.
        activity.mEffectsFragment.getModel().render(activity, gl(Color.GREEN), 512, 512);
        settle();
    }

    /** One touch event, dispatched as the window would. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0. Recycling returns the event
        // to the pool, so no view may keep it after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A GL10 whose read-back gives pixels of one colour. */
    public static GL10 gl(final int argb) {
        // Every call returns null, which suits void methods only. A GL10 method returning a
        // primitive would throw on unboxing.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glReadPixels")) {
                        // Index 6 is the pixels argument of glReadPixels(x, y, width, height,
                        // format, type, pixels). The buffer is filled from its position to its
                        // limit and left at the limit.
                        IntBuffer pixels = (IntBuffer) args[6];
                        // RGBA bytes read as little-endian ints: red in the low byte.
                        int abgr = (argb & 0xff00ff00) | ((argb >> 16) & 0xff) | ((argb & 0xff) << 16);
                        while (pixels.hasRemaining()) {
                            pixels.put(abgr);
                        }
                    }
                    return null;
                });
    }
}
