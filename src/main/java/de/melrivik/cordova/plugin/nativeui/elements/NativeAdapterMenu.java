/*
 * Keeps a menu's items in a list adapter that views can display. It makes the menu the parent and
 * listener of each item, so item ids are derived from the menu id. Items added after the menu is
 * registered are registered at once, and items present before that are registered together when
 * register runs. The JSON actions addItem, addItems and setItems build items from option objects,
 * and reconfiguring any item refreshes the adapter.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import android.util.Log;

import de.melrivik.cordova.plugin.nativeui.NativeUIActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdapterMenu extends NativeElementBase implements NativeMenu, NativeElementListener {

    private static final String TAG = "NativeAdapterMenu";
    private static final String LOG_TAG = "NativeAdapterMenu";

    protected SimpleMenuItemAdapter<NativeMenuItem> mMenuAdapter;


    public NativeAdapterMenu(NativeUIActivity activity, String id) {
        this(activity, id, new ArrayList<NativeMenuItem>());
    }

    public NativeAdapterMenu(NativeUIActivity activity, String id, List<NativeMenuItem> items) {
        super(activity, id, "menu");
        // The parent is set before the adapter is built, so every item starts with this menu as
        // its parent.
        for (NativeMenuItem item : items)
            item.setParent(this);
        initAdapter(items);
    }

    public void register() {
        super.register();
        SimpleMenuItemAdapter<NativeMenuItem> adapter = getAdapter();
        // The count is read once, so the loop registers exactly the items present when register
        // runs.
        for (int i = 0, e = adapter.getCount(); i < e; i++) {
            adapter.getItem(i).register();
        }
    }

    public SimpleMenuItemAdapter<NativeMenuItem> getAdapter() {
        return mMenuAdapter;
    }

    protected void initAdapter(List<NativeMenuItem> items) {
        mMenuAdapter = new SimpleMenuItemAdapter<NativeMenuItem>(activity, items);
    }

    public void setItems(List<NativeMenuItem> items) {
        // Drops the current children's entries from the manager first, so lookups no longer find
        // replaced items.
        getManager().removeChildren(getId());
        for (NativeMenuItem item : items)
            item.setParent(this);

        // Before register has run, new items stay unregistered; register later registers
        // everything in the adapter.
        if (registerCalled) {
            for (NativeMenuItem item : items)
                item.register();
        }


        SimpleMenuItemAdapter<NativeMenuItem> adapter = getAdapter();
        try {
            // With notification off, clear and addAll do not each refresh the list. The single
            // notifyDataSetChanged in finally refreshes it once, even if addAll throws.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            adapter.addAll(items);
        } finally {
            adapter.notifyDataSetChanged();
        }
    }

    public void addItems(List<NativeMenuItem> items) {
        for (NativeMenuItem item : items)
            item.setParent(this);

        if (registerCalled) {
            for (NativeMenuItem item : items)
                item.register();
        }

        getAdapter().addAll(items);
    }

    public void addItem(NativeMenuItem item) {
        item.setParent(this);

        if (registerCalled) {
            item.register();
        }

        getAdapter().add(item);
    }

    @Override
    public void show(JSONObject o) {
        Log.w(LOG_TAG, "show() not supported by: " + this);
    }

    @Override
    public void hide() {
        Log.w(LOG_TAG, "hide() not supported by: " + this);
    }

    @Override
    public JSONObject call(String action, JSONObject options) throws JSONException {
        JSONObject ret = null;

        // Each handled action returns null; any other action goes to the base class, which rejects
        // unknown names with a JSONException.
        if ("addItem".equals(action)) {

            NativeMenuItem item = new NativeMenuItem(options, this);

            addItem(item);
        } else if ("addItems".equals(action) || "setItems".equals(action)) {
            // setItems replaces the whole list and addItems appends to it. Both read an "items"
            // array of item option objects and throw a JSONException when it is missing.
            JSONArray array = options.getJSONArray("items");
            int length = array.length();
            List<NativeMenuItem> items = new ArrayList<NativeMenuItem>(length);
            for (int i = 0; i < length; i++) {
                items.add(new NativeMenuItem(array.getJSONObject(i), this));
            }

            if ("addItems".equals(action))
                addItems(items);
            else
                setItems(items);
        } else {
            return super.call(action, options);
        }

        return ret;
    }

    @Override
    public void onItemConfigured(NativeElement e, JSONObject o) {
        // Redraws the list after any item changes its configuration.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public JSONObject onItemCall(NativeElement e, String action, JSONObject options) {
        // default does not intercept calls to items
        return null;
    }

}
