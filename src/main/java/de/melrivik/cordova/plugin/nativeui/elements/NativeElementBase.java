/*
 * Base implementation of native elements, with two kinds of identity. A top-level element's id
 * equals its name, while a child's id joins its parent's id and its own name with a colon, fixed
 * when setParent runs. A parent that implements NativeElementListener becomes the child's
 * listener: it gets first say over the child's actions through handleCall and is told when
 * configure runs. register records the element in the activity's manager and sets a flag that
 * subclasses check before registering children added later.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import android.util.Log;

import de.melrivik.cordova.plugin.nativeui.NativeUIActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeElementBase implements NativeElement {

    public static String subelementId(String parentId, String resourceName) {
        // Example: parent "nav" and name "home" give "nav:home"; a child of that element named "x"
        // gets "nav:home:x".
        return parentId + ":" + resourceName;
    }

    protected NativeUIActivity activity;
    protected NativeElement parent;
    private String id;
    private final String name;
    private final String type;
    private JSONObject data;
    /**
     * Set by register; subclasses use it to decide whether items added afterwards are registered
     * immediately.
     */
    protected boolean registerCalled = false;
    protected NativeElementListener listener;
    private static final String TAG = "NativeElementBase";

    public NativeElementBase(NativeUIActivity activity, String id, String type) {
        this.activity = activity;
        this.id = id;
        this.name = id;
        this.parent = null;
        this.type = type;
    }


    /**
     * Child element: the activity and id come from the parent. A null parent leaves both unset
     * until setParent gives it one.
     */
    public NativeElementBase(String name, String type, NativeElement parent) {
        this.name = name;
        this.type = type;
        if (parent != null) setParent(parent);
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder("NativeElement{");
        sb.append("id='").append(id).append('\'');
        if (parent != null) {
            sb.append(", parent=").append(parent.getId());
        }
        sb.append(", type='").append(getType()).append('\'');
        sb.append(", name='").append(getName()).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void configure(JSONObject o) throws JSONException {
        // optJSONObject yields null when "data" is absent or not an object, so configure clears
        // earlier data in that case.
        data = o.optJSONObject("data");

        notifyItemConfigured(o);
    }

    @Override
    public void setData(JSONObject data) throws JSONException {
        this.data = data;
    }

    @Override
    public JSONObject getData() {
        return data;
    }

    public NativeElement getParent() {
        return parent;
    }

    public void setParent(NativeElement parent) {
        // Setting the same parent again is allowed and recomputes the same id; a different parent
        // throws.
        if (this.parent != null && this.parent != parent) {
            throw new RuntimeException("Element already registered for different parent!");
        }

        if (parent instanceof NativeElementListener) {
            listener = (NativeElementListener) parent;
        }

        this.parent = parent;
        // The activity and id come from the parent, so the parent must already have its activity
        // and final id before children are attached.
        this.activity = parent.getActivity();
        this.id = subelementId(parent.getId(), name);
    }

    public String getName() {
        return name;
    }

    public NativeUIActivity getActivity() {
        return activity;
    }

    public void register() {
        getManager().registerElement(this);

        registerCalled = true;
    }

    /**
     * Try to let the interception handle element actions.
     */
    public final JSONObject handleCall(String action, JSONObject options) throws JSONException {
        // A non-null result from the listener is returned as is, and the element's own call is
        // skipped.
        if (listener != null) {
            JSONObject object = listener.onItemCall(this, action, options);
            if (object != null) {
                Log.d(TAG, "Element listener intercept element action: " + action);
                return object;
            }
        }

        return call(action, options);
    }

    protected void notifyItemConfigured(JSONObject options) {
        if (listener != null)
            listener.onItemConfigured(this, options);
    }

    @Override
    public JSONObject call(String action, JSONObject options) throws JSONException {

        Log.w(TAG, "Unkwon action: " + action);
        // The default rejects every action; subclasses handle their own action names and pass the
        // rest here.
        throw new JSONException("Unkwon action: " + action);
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();

        try {
            o.put("id", getId());
            o.put("type", getType());
            o.put("name", getName());
            JSONObject d = getData();
            // data and parentId appear only when present; a JSONException is logged and the partly
            // filled object is returned.
            if (d != null) {
                o.put("data", d);
            }
            if (getParent() != null) {
                o.put("parentId", getParent().getId());
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error", e);
        }

        return o;
    }

    // Helper to get the element manager
    protected NativeElementManager getManager() {
        // Needs a non-null activity, which a child gets only from setParent.
        return activity.getNativeElementManager();
    }
}
