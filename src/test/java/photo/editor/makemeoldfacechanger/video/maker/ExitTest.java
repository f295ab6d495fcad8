/*
 * Robolectric tests of Activity_Exit. The first serves an app list from a local HTTP server,
 * points Utils.A_www at it, and checks the more-apps grid and the store link. The second removes
 * the network and walks through the offline alert and the exit panel's Rate, Yes and No buttons.
 * Any server started for a test is stopped after it.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import moreapps.MoreAppsServer;
import photo.editor.makemeoldfacechanger.video.maker.activity.Activity_Exit;
import photo.editor.makemeoldfacechanger.video.maker.activity.Home_Activity;
import photo.editor.makemeoldfacechanger.video.maker.model.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.makemeoldfacechanger.video.maker.TestScreens.settle;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    private HttpServer server;

    private void serveMoreApps() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the server's
        // address to build the base URL.
        server = MoreAppsServer.start(0, Paths.get("stubs/moreapps/apps.json"));
        Utils.A_www = "http://127.0.0.1:" + server.getAddress().getPort() + "/www";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static GridView grid(Activity_Exit exit) {
        GridView grid = (GridView) exit.findViewById(R.id.gridview_exit);
        // Settles up to 40 times, stopping as soon as the grid has an adapter; the grid is
        // returned either way.
        for (int i = 0; i < 40 && grid.getAdapter() == null; i++) {
            settle();
        }
        return grid;
    }

    @Test
    public void moreAppsListsEveryOtherAppOnceAndOpensItsStorePage() throws Exception {
        serveMoreApps();
        Activity_Exit exit = Robolectric.buildActivity(Activity_Exit.class).setup().get();
        GridView grid = grid(exit);
        settle();
        // The served list yields 3 apps; the names go into a set, so the check ignores their
        // order.
        assertEquals(3, grid.getAdapter().getCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.bottom_name)).getText().toString());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Photo Collage Maker", "Video Slideshow", "Cartoon Face")), names);

        // With no store app, Yes falls back to the store's web page.
        View first = grid.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.bottom_name)).getText().toString();
        // Maps the shown name to the package id in the served list, so the expected URL matches
        // whichever app comes first.
        String pkg = name.equals("Photo Collage Maker") ? "example.collage.maker"
                : name.equals("Video Slideshow") ? "example.video.slideshow" : "example.cartoon.face";
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + pkg);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "example.browser";
        browser.activityInfo.name = "example.browser.Main";
        // Only the web URL resolves, to the browser entry; with checkActivities on, starting an
        // intent that nothing resolves throws, so the market link fails and the web page is
        // opened.
        shadowOf(exit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        first.findViewById(R.id.card_view).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(web, shadowOf(exit).getNextStartedActivity().getData());

        // Back on the more-apps view shows the exit panel instead of leaving.
        exit.onBackPressed();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.exit_lay).getVisibility());
    }

    @Test
    public void offlineAlertThenExitPanelNoRateYes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity_Exit exit = Robolectric.buildActivity(Activity_Exit.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Connect Internet !!!!", shadowOf(alert).getMessage().toString());
        settle();
        // While offline no list is loaded, and the exit panel stays GONE until the alert's
        // positive button is pressed.
        assertNull(((GridView) exit.findViewById(R.id.gridview_exit)).getAdapter());
        assertEquals(View.GONE, exit.findViewById(R.id.exit_lay).getVisibility());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.exit_lay).getVisibility());

        exit.findViewById(R.id.btnRate).performClick();
        // Rate opens the store page for this app's own package.
        assertEquals(Uri.parse("market://details?id=" + exit.getPackageName()),
                shadowOf(exit).getNextStartedActivity().getData());

        exit.findViewById(R.id.btnYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals("For using " + exit.getString(R.string.app_name),
                ((TextView) thanks.findViewById(R.id.exit_msg)).getText().toString());
        // Yes shows the thanks dialog with the app name but does not finish the screen.
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.btnNo).performClick();
        // No starts Home_Activity and finishes the exit screen.
        assertEquals(Home_Activity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }
}
