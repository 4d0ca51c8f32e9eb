/*
 * Contract for menu elements that can be shown with JSON data or hidden.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import org.json.JSONObject;

public interface NativeMenu extends NativeElement {
    public void show(JSONObject data);

    public void hide();
}
