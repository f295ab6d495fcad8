/*
 * Tests the save and share flow after the effects screen. The image and video buttons in the save
 * dialog must write into the export folders, register the file in the media store and open the
 * share screen. Other tests check a late or early GL frame around the wait dialog, each share
 * button's intent and file-provider stream, deleting from the share screen, and the creations
 * list. saveDialog, insertedPath, savedFile and share are setup helpers. TestScreens supplies the
 * screen steps, settle and frame, and each test starts from a fresh device.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import photo.editor.makemeoldfacechanger.video.maker.activity.Creation_Activity;
import photo.editor.makemeoldfacechanger.video.maker.activity.SelectPhoto_Activity;
import photo.editor.makemeoldfacechanger.video.maker.activity.Share_Activity;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.AppliationManager;
import photo.editor.makemeoldfacechanger.video.maker.fragment.ApplicationModel;
import photo.editor.makemeoldfacechanger.video.maker.model.Constant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.makemeoldfacechanger.video.maker.TestScreens.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

    @Before
    public void newDevice() throws Exception {
        TestScreens.newDevice();
    }

    /** Save on the effects screen: the next frame takes the snapshot, then the dialog opens. */
    private static Dialog saveDialog(SelectPhoto_Activity activity) {
        activity.findViewById(R.id.saveButton).performClick();
        settle();
        frame(activity);
        // The dialog opened by save must already be showing once the snapshot frame has run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String insertedPath(Uri table) {
        // Walks every insert the fake resolver recorded and keeps the DATA path of the last one
        // into the given table. It returns null if none matched.
        String path = null;
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getUri().equals(table)) {
                path = insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA);
            }
        }
        return path;
    }

    @Test
    public void saveImageWritesTheSnapshotRegistersItAndShares() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        effects(activity);
        saveDialog(activity).findViewById(R.id.saveimage).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("shareimagepath");
        // The shared path must sit under the export Image folder and end in .jpg.
        assertTrue(path.startsWith(AppliationManager.getExportPath() + "/Image/") && path.endsWith(".jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decoding bounds only, so the MIME type proves the file is a real JPEG without loading
        // its pixels.
        BitmapFactory.decodeFile(path, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertTrue(activity.isFinishing());

        // The media store insert comes after one more frame, so it is checked only after frame.
        frame(activity);
        assertEquals(path, insertedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void saveVideoExportsThroughTheRendererRegistersItAndShares() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        effects(activity);
        saveDialog(activity).findViewById(R.id.savevideo).performClick();
        frame(activity);
        // The dialog's helper thread opens the share screen once saving has ended.
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
            settle();
        }

        // Arguments are newline-separated. The value after "-s" is the output size, whose width
        // must be 512 and whose height must be even.
        String command = activity.mEffectsFragment.getModel().getEngine().getGl2jniLib().getFfmpegCommand();
        String[] args = command.split("\n");
        String size = args[java.util.Arrays.asList(args).indexOf("-s") + 1];
        assertTrue(size.startsWith("512x") && Integer.parseInt(size.substring(4)) % 2 == 0);
        // The sound file path must appear as a whole argument, so it ends at a newline.
        assertTrue(command.contains(AppliationManager.getBlazarPath() + "videosound/sneeze22050m.mp4\n"));
        // The last argument is the output file, which must exist and match the media store insert.
        String video = args[args.length - 1];
        assertTrue(video.startsWith(AppliationManager.getExportPath() + "/Video/"));
        assertTrue(new File(video).isFile());
        assertEquals(video, insertedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals(video, share.getStringExtra("shareimagepath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhileTheVideoSavesOpensNothing() throws Exception {
        Face_ALAppController.shouldLaunchPhotoGallery = false;
        ActivityController<SelectPhoto_Activity> screen = Robolectric.buildActivity(SelectPhoto_Activity.class).setup();
        SelectPhoto_Activity activity = screen.get();
        takePhoto(activity, askCamera(activity), jpeg(photo()));
        effects(activity);
        saveDialog(activity).findViewById(R.id.savevideo).performClick();
        frame(activity);
        // Starts recorded before leaving are cleared, so the check below sees only what comes
        // after destroy.
        shadowOf(activity).clearNextStartedActivities();
        screen.pause().stop().destroy();
        // The dialog's helper thread checks a second later whether saving has ended.
        for (int i = 0; i < 8; i++) {
            settle();
        }
        // With the screen destroyed while saving, the helper thread must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSnapshotFrameBeforeTheWaitDialogShowsStillClosesIt() throws Exception {
        SelectPhoto_Activity activity = facePoints();
        effects(activity);
        ApplicationModel model = activity.mEffectsFragment.getModel();
        model.takeSnapshot();
        // The GL thread draws the snapshot frame before the main thread has shown the dialog.
        model.render(activity, gl(Color.GREEN), 512, 512);
        settle();
        assertTrue(model.hasTakenSnapshot());
        // Even in this order the wait dialog must end up cleared, not left open.
        assertNull(model.progressDialog);
    }

    private static File savedFile(String name, int size) throws Exception {
        // Writes size bytes (the low byte of each index), so the file length equals size. For
        // example, 3072 bytes shows as 3 KB.
        File file = new File(AppliationManager.getExportPath() + "/Image/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < size; i++) {
                out.write(i);
            }
        }
        return file;
    }

    private static Share_Activity share(String path, boolean image, boolean delete) {
        // Static flag set before building, since the screen's image or video layout depends on it.
        Constant.isfromimage = image;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Share_Activity.class)
                .putExtra("shareimagepath", path).putExtra("isDelete", delete);
        return Robolectric.buildActivity(Share_Activity.class, intent).setup().get();
    }

    @Test
    public void shareButtonsSendToTheirAppsOrSayItIsMissing() throws Exception {
        String image = savedFile("a.jpg", 2048).getPath();
        Share_Activity screen = share(image, true, false);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shareimge).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imgDelete).getVisibility());
        int[] buttons = {R.id.imgWhats, R.id.imgInsta, R.id.imgFb, R.id.imgShare};
        // A null package is the generic share, with no target app.
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", null};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals("image/*", sent.getType());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(screen.getPackageName()));
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream must come through the app's file provider, and reading it back must give
            // the file's exact bytes.
            assertEquals(screen.getPackageName() + ".fileprovider", stream.getAuthority());
            try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(Files.readAllBytes(new File(image).toPath()), in.readAllBytes());
            }
        }

        File video = new File(AppliationManager.getExportPath() + "/Video/v.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        Share_Activity videoScreen = share(video.getPath(), false, false);
        assertEquals(View.VISIBLE, videoScreen.findViewById(R.id.sharevideo).getVisibility());
        videoScreen.findViewById(R.id.imgFb).performClick();
        Intent sent = shadowOf(videoScreen).getNextStartedActivity();
        assertEquals("video/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(videoScreen.getPackageName() + ".fileprovider", stream.getAuthority());

        // With activity checks on, starting an intent no app resolves fails, so the app-specific
        // button must show its not-installed toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        videoScreen.findViewById(R.id.imgWhats).performClick();
        assertEquals("Whatsapp doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksRemovesTheFileAndOpensMyCreationsAfresh() throws Exception {
        File image = savedFile("b.jpg", 2048);
        // The creations list is open first, so the delete must finish it and start a new one.
        Creation_Activity creations = Robolectric.buildActivity(Creation_Activity.class).setup().get();
        Share_Activity screen = share(image.getPath(), true, true);
        screen.findViewById(R.id.imgDelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog deletes the file. settle runs the follow-up work before the
        // checks.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertTrue(!image.exists());
        assertTrue(creations.isFinishing());
        assertEquals(Creation_Activity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myCreationsListsSavedImagesNewestFirstAndOpensShare() throws Exception {
        Creation_Activity empty = Robolectric.buildActivity(Creation_Activity.class).setup().get();
        // With no saved images, the empty notice shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noimage).getVisibility());

        savedFile("2026-01-01_10-00-00.jpg", 2048);
        File newest = savedFile("2026-02-01_10-00-00.png", 3072);
        savedFile("2026-03-01_10-00-00.jpg", 1024);
        savedFile("2026-04-01_10-00-00.txt", 4096);
        // Of four files, the assertions require the 1024-byte image and the .txt to be left out.
        // The two listed images come with the later name first.
        Creation_Activity creations = Robolectric.buildActivity(Creation_Activity.class).setup().get();
        settle();
        assertEquals(View.GONE, creations.findViewById(R.id.noimage).getVisibility());
        RecyclerView list = (RecyclerView) creations.findViewById(R.id.rv_mycreation);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Name  :  2026-02-01_10-00-00.png", ((TextView) first.findViewById(R.id.txtTitle)).getText().toString());
        // 3072 bytes / 1024 = 3 KB.
        assertEquals("Size  :  3 KB", ((TextView) first.findViewById(R.id.img_size)).getText().toString());

        first.findViewById(R.id.iv_creationimage).performClick();
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals(newest.getPath(), share.getStringExtra("shareimagepath"));
        // Opening share from the creations list must allow delete.
        assertTrue(share.getBooleanExtra("isDelete", false));
    }
}
