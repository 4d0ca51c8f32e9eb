/*
 * Builds bare NativeElementBase objects, with a null activity where a constructor takes one, and
 * checks the registry, parent and listener rules on them directly without starting the app.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import de.melrivik.cordova.plugin.nativeui.NativeUIActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the element registry and of element parents and listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeElementRulesTest {
    /**
     * A top-level element: a child built with it as parent gets an id prefixed with menu, e.g.
     * item becomes menu:item.
     */
    private final NativeElementBase menu = new NativeElementBase((NativeUIActivity) null, "menu", "menu");

    @Test
    public void managerLooksElementsUpByIdAndParent() {
        NativeElementManager manager = new NativeElementManager();
        NativeElementBase first = new NativeElementBase("item", "menuitem", menu);
        NativeElementBase second = new NativeElementBase("item", "menuitem", menu);
        // Registering the same object twice must not list it twice under its parent; a second
        // element with the same id then replaces it in byId.
        manager.registerElement(menu).registerElement(first).registerElement(first);
        assertEquals(1, manager.byParent("menu").size());

        manager.registerElement(second);
        assertSame(second, manager.byId("menu:item"));

        // Drops the children from both lookups but keeps the parent itself registered.
        manager.removeChildren("menu");
        assertNull(manager.tryById("menu:item"));
        assertEquals(0, manager.byParent("menu").size());
        assertSame(menu, manager.byId("menu"));
    }

    @Test
    public void anElementKeepsItsFirstParent() {
        NativeElementBase item = new NativeElementBase("item", "menuitem", null);
        item.setParent(menu);
        assertEquals("menu:item", item.getId());
        // Setting the same parent again is allowed; only a different parent throws.
        item.setParent(menu);
        try {
            item.setParent(new NativeElementBase((NativeUIActivity) null, "other", "menu"));
            fail();
        } catch (RuntimeException expected) {
        }
    }

    static class Listening extends NativeElementBase implements NativeElementListener {
        JSONObject answer;

        Listening() {
            super(null, "listening", "menu");
        }

        @Override
        public JSONObject onItemCall(NativeElement e, String action, JSONObject options) {
            return answer;
        }

        @Override
        public void onItemConfigured(NativeElement e, JSONObject options) {
        }
    }

    @Test
    public void aListenersAnswerWinsOverTheElementsCall() throws Exception {
        Listening parent = new Listening();
        NativeElementBase item = new NativeElementBase("item", "menuitem", parent);
        parent.answer = new JSONObject();
        // A non-null answer from the parent listener is returned unchanged; with null the element
        // handles the call itself and rejects the unknown action fold with JSONException.
        assertSame(parent.answer, item.handleCall("fold", new JSONObject()));

        parent.answer = null;
        try {
            item.handleCall("fold", new JSONObject());
            fail();
        } catch (JSONException expected) {
        }
    }
}
