/*
 * Robolectric tests of a freshly started AdpNews. One checks that startup registers the default
 * option menu and the other listed elements, and that the action bar shows that menu's title. The
 * other replaces WebView's static debugging switch with a recording shadow and checks that startup
 * leaves web-contents debugging off.
 */
package de.melrivik.adp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import de.melrivik.cordova.plugin.nativeui.elements.NativeElementManager;
import de.melrivik.cordova.plugin.nativeui.elements.NativeOptionMenu;

@RunWith(RobolectricTestRunner.class)
public class AdpNewsTest {

    @Test
    public void startsWithTheHomeMenuAndItsElements() {
        AdpNews activity = Robolectric.buildActivity(AdpNews.class).setup().get();

        NativeElementManager manager = activity.getNativeElementManager();
        assertEquals(((NativeOptionMenu) manager.byId("navbar_default")).getTitle(),
                activity.getSupportActionBar().getTitle());
        for (String id : new String[] {"sharebutton", "searchButton", "mainmenu", "navbar_default"}) {
            assertNotNull(id, manager.tryById(id));
        }
    }

    @Implements(WebView.class)
    public static class DebuggingWebView extends ShadowWebView {
        /**
         * Static because the shadowed method is static; the test sets it to false before starting,
         * so a value left by an earlier run can't decide the result.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingWebView.class)
    public void releaseBuildKeepsWebContentsDebuggingOff() {
        DebuggingWebView.debugging = false;
        Robolectric.buildActivity(AdpNews.class).setup();

        assertFalse(DebuggingWebView.debugging);
    }
}
