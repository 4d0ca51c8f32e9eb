package de.melrivik.cordova.plugin.nativeui.elements;

import org.json.JSONObject;

public interface NativeElementListener {

    /**
     * Handle a call an element itself. For example for sending / receiving extra data.
     * Return the {@link JSONObject} you would expect to be returned for example for a
     * <code>callback</code>. Returning null means the call will be totally handled by the
     * NativeElement implementation itself.
     */
    JSONObject onItemCall(NativeElement e, String action, JSONObject options);

    /**
     * Called after an item's configure, with the full configuration object.
     */
    void onItemConfigured(NativeElement e, JSONObject options);
}
