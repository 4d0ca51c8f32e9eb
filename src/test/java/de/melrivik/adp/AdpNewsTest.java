package de.melrivik.adp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
