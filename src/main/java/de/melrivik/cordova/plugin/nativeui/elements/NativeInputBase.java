/*
 * Base for input elements of type "input" that add their current value, as a string under "value",
 * to their JSON form and can send a submit event. sendSubmit dispatches by id, so the element must
 * be registered first or the lookup throws.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import android.util.Log;

import de.melrivik.cordova.plugin.nativeui.NativeUIActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeInputBase extends NativeElementBase {

    private static final String TAG = "NativeInputBase";
    private String inputtype;

    public NativeInputBase(NativeUIActivity activity, String id, String inputtype) {
        super(activity, id, "input");
        this.inputtype = inputtype;
    }


    public abstract String getValueString();

    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();

        try {
            jsonObject.put("value", getValueString());
        } catch (JSONException e) {
            Log.e(TAG, "Error", e);
        }

        return jsonObject;

    }

    protected void sendSubmit() {
        activity.dispatchNativeElementEvent(NativeElementEvent.TYPE_SUBMIT, getId());
    }
}
