package de.melrivik.adp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.melrivik.cordova.plugin.nativeui.elements.SimpleMenuItem;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs AdpNews under Robolectric, which stands in for the device, and plays the web
 * page's part, since Robolectric's WebView runs no JavaScript. The calls the page would make with
 * cordova.exec come from a file, one a line: ACTION JSON-ARRAY, e.g. neExec ["get","sharebutton"].
 * Each goes to the NativeUI plugin that Cordova's PluginManager loaded; every result on its
 * callback is printed, then the screen, and target/screen.png is written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        System.setProperty("calls", args[0]);
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        WebPage page = new WebPage();
        AdpNews activity = page.activity;
        page.echo = System.out;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            page.exec(call[0], new JSONArray(call.length > 1 ? call[1] : "[]"));
        }

        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        System.out.println("menu: " + titles(page.menu()));
        ListAdapter drawer = ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < drawer.getCount(); i++) {
            rows.append(i > 0 ? ", " : "").append(((SimpleMenuItem) drawer.getItem(i)).getTitle());
        }
        System.out.println("drawer: " + rows + (activity.getMainLayout().isDrawerOpen(R.id.left_drawer) ? " (open)" : ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + (dialog != null && dialog.isShowing() ? "open" : "none"));

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    private static String titles(Menu menu) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            titles.append(i > 0 ? ", " : "").append(menu.getItem(i).getTitle());
        }
        return titles.toString();
    }
}
