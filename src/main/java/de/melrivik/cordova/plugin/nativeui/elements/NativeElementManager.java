/*
 * Keeps every registered element by id, and each parent's children in a list under the parent id.
 * Registering a different element under an id already in use replaces the old element and takes it
 * out of its parent's list. removeChildren forgets all children of a parent at once, as setItems
 * does before adding new items.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeElementManager {

    protected Map<String, NativeElement> nativeElementsById = new ConcurrentHashMap<String, NativeElement>();
    protected Map<String, List<NativeElement>> nativeElementsByParent = new ConcurrentHashMap<String, List<NativeElement>>();


    private static final String LOG_TAG = "NativeElementManager";

    public NativeElement byId(String id) {
        NativeElement nativeElement = nativeElementsById.get(id);

        if (nativeElement == null) {
            // Callers that expect a miss use tryById, which returns null instead.
            throw new Resources.NotFoundException("NativeElement id:" + id + " not found!");
        }

        return nativeElement;
    }

    public NativeElement tryById(String id) {
        return nativeElementsById.get(id);
    }

    public List<NativeElement> byParent(String id) {
        // Returns the live list, or null for a parent that never had a child registered.
        return nativeElementsByParent.get(id);
    }

    NativeElementManager registerElement(NativeElement e) {
        Log.d(LOG_TAG, "Register: " + e);
        NativeElement old = nativeElementsById.put(e.getId(), e);
        if (old != null) {
            // Registering the same instance again returns here, before the parent list is touched,
            // so it is never listed twice.
            if (old == e)
                return this;

            // The newer element takes over lookups by id, and the old one leaves its parent's list.
            Log.w(LOG_TAG, "Override existing native element " + old + " with " + e);
            List<NativeElement> siblings = old.getParent() == null ? null : nativeElementsByParent.get(old.getParent().getId());
            if (siblings != null)
                siblings.remove(old);
        } else {
            Log.d(LOG_TAG, "Register native element " + e);
        }

        if (e.getParent() != null) {
            String pid = e.getParent().getId();
            List<NativeElement> nativeElements = nativeElementsByParent.get(pid);
            if (nativeElements == null) {
                // The first child registered under a parent creates that parent's list.
                nativeElementsByParent.put(pid, (nativeElements = new ArrayList<NativeElement>()));
            }
            nativeElements.add(e);
        }

        return this;
    }

    public NativeElementManager removeChildren(String parentId) {
        List<NativeElement> nativeElements = nativeElementsByParent.get(parentId);
        if (nativeElements != null) {
            for (NativeElement nativeElement : nativeElements) {
                nativeElementsById.remove(nativeElement.getId());
            }
            // The emptied list stays mapped under the parent id, so byParent then returns an empty
            // list rather than null.
            nativeElements.clear();
        }
        return this;
    }
}
