/*
 * Robolectric tests of the dialog AdpNews shows at startup, driven by the last_version integer in
 * a private preferences file. With no stored value the tutorial pages appear and with 0 the
 * release notes; with 1 or 2 nothing appears, and a stored 2 is not lowered. The last test builds
 * a dialog directly with TutorialDialogBuilder and checks its caption, its hidden dismiss button
 * and its login button.
 */
package de.melrivik.adp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first-run tutorial, the release notes after an upgrade, and the tutorial dialog's options.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private static final String ASSETS = "file:///android_asset/www/tutorial/";

    private static SharedPreferences versions() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("de_melrivik_adp_version_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Lists the URL each page's WebView last loaded, in child order, so it holds only the pages
     * the pager has added as children.
     */
    private static List<String> pages(Dialog dialog) {
        ViewPager pager = dialog.findViewById(R.id.pager);
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            urls.add(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl());
        }
        return urls;
    }

    @Test
    public void theFirstStartPagesThroughTheTutorialInNumericOrder() throws Exception {
        new WebPage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // page2 coming before page10 shows the files are ordered by number; as strings, page10
        // would come first.
        assertEquals(Arrays.asList(ASSETS + "main/page2.html", ASSETS + "main/page10.html"), pages(dialog));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_login).getVisibility());
        // The first start records 1, so a later start finding 1 shows nothing, as the third test
        // checks.
        assertEquals(1, versions().getInt("last_version", -1));

        dialog.findViewById(R.id.btn_dismiss).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anUpgradeShowsTheReleaseNotes() throws Exception {
        // A stored value below 1 counts as an upgrade and shows the single release-notes page with
        // an Ok button in place of the tutorial.
        versions().edit().putInt("last_version", 0).commit();
        new WebPage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList(ASSETS + "release_notes/page1.html"), pages(dialog));
        assertEquals("Ok", ((Button) dialog.findViewById(R.id.btn_dismiss)).getText().toString());
        assertEquals(1, versions().getInt("last_version", -1));
    }

    @Test
    public void theSameOrAnOlderVersionCodeShowsNothing() throws Exception {
        versions().edit().putInt("last_version", 1).commit();
        new WebPage();
        versions().edit().putInt("last_version", 2).commit();
        new WebPage();
        // Neither start may show a dialog, and the later start keeps the stored 2.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(2, versions().getInt("last_version", -1));
    }

    @Test
    public void theBuildersOptionsAndItsLoginButton() throws Exception {
        // With 1 stored, startup shows no dialog, so getLatestDialog returns the one built here.
        versions().edit().putInt("last_version", 1).commit();
        WebPage page = new WebPage();
        // The page's cordova.js asks for the native-to-JS bridge like this when it loads.
        Field bridge = SystemWebViewEngine.class.getDeclaredField("bridge");
        bridge.setAccessible(true);
        ((CordovaBridge) bridge.get(page.webView.getEngine())).promptOnJsPrompt("https://localhost/", "", "gap_init:3");

        new TutorialDialogBuilder(page.activity, page.webView, ASSETS + "main/page2.html")
                .setDismissCaption("Later")
                .setShowDismiss(false)
                .setShowLogin(true)
                .show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button dismiss = dialog.findViewById(R.id.btn_dismiss);
        assertEquals("Later", dismiss.getText().toString());
        assertEquals(View.GONE, dismiss.getVisibility());

        dialog.findViewById(R.id.btn_login).performClick();
        // Idling lets the login click's script run, so it can be read back as the shadow WebView's
        // last evaluated JavaScript.
        page.idle();
        WebView webView = (WebView) page.webView.getView();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("$.mobile.navigate(\"#login\")"));
        assertFalse(dialog.isShowing());
    }
}
