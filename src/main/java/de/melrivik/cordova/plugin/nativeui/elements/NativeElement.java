/*
 * Contract for UI elements held by the element manager: id, name, type and parent, JSON data and
 * configuration, registration, string-named actions, and a JSON form of the element.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import de.melrivik.cordova.plugin.nativeui.NativeUIActivity;

import org.json.JSONException;
import org.json.JSONObject;

public interface NativeElement {

    String getId();

    NativeElement getParent();

    String getName();

    String getType();

    void setData(JSONObject data) throws JSONException;

    JSONObject getData();

    NativeUIActivity getActivity();

    void configure(JSONObject o) throws JSONException;

    void register();

    JSONObject call(String action, JSONObject options) throws JSONException;

    JSONObject toJson();
}
