/*
 * Holds the display state of one menu entry as a native element: its title, optional subtitle,
 * enabled flag, drawable icon id and view type. An entry can be built directly, copied from an
 * Android MenuItem, or read from JSON. From JSON, "name" becomes the id and the remaining keys go
 * through configure. createFromMenu turns every item of an Android Menu into an entry named after
 * that item's resource entry name.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeMenuItem extends NativeElementBase implements SimpleMenuItem {

    private static final String TAG = "NativeMenuItem";
    public static final String TYPE_MENU_ITME = "menuitem";
    private String mTitle;
    private String mSubTitle = null;
    private boolean mEnabled = true;
    /**
     * -1 means no icon; configure resets it to -1 when "icon" is an empty string.
     */
    private int mIcon = -1;
    /**
     * Stays -1 unless the full constructor or setViewType sets it.
     */
    private int mViewType = -1;


    public NativeMenuItem(MenuItem item, String id, NativeElement parent) {
        super(id, TYPE_MENU_ITME, parent);
        // Only the title is taken from the platform item; the icon, subtitle and view type keep
        // their defaults.
        mTitle = item.getTitle().toString();
    }

    public NativeMenuItem(String id, NativeElement parent, String title) {
        super(id, TYPE_MENU_ITME, parent);
        this.mTitle = title;
    }

    public NativeMenuItem(String id, NativeElement parent, String title, int icon) {
        super(id, TYPE_MENU_ITME, parent);
        this.mTitle = title;
        this.mIcon = icon;
    }

    public NativeMenuItem(String id, NativeElement parent, String title, String subtitle, int icon) {
        super(id, TYPE_MENU_ITME, parent);
        this.mTitle = title;
        this.mSubTitle = subtitle;
        this.mIcon = icon;
    }

    public NativeMenuItem(String id, NativeElement parent, String title, String subtitle, int icon, int viewtype) {
        super(id, TYPE_MENU_ITME, parent);
        this.mTitle = title;
        this.mSubTitle = subtitle;
        this.mIcon = icon;
        this.mViewType = viewtype;
    }

    public NativeMenuItem(JSONObject o, NativeElement parent) throws JSONException {
        // getString throws JSONException when "name" is missing; otherwise configure applies the
        // remaining keys.
        super(o.getString("name"), TYPE_MENU_ITME, parent);
        this.configure(o);
    }

    @Override
    public void configure(JSONObject o) throws JSONException {
        // Missing "title" and "subtitle" keys keep their current values. A missing "enabled" key,
        // however, resets the item to enabled rather than keeping the old flag.
        this.mTitle      = o.optString("title", mTitle);
        this.mSubTitle   = o.optString("subtitle", mSubTitle);
        this.mEnabled    = o.optBoolean("enabled", true);
        // An absent "icon" leaves mIcon unchanged, and "" clears it to -1. Any other value is
        // looked up as a drawable name; getIdentifier returns 0, not -1, when no drawable of that
        // name exists.
        String iconId = o.optString("icon", null);
        if(iconId != null) {
            this.mIcon       = (iconId.length() > 0) ? activity.getResources().getIdentifier(iconId, "drawable", activity.getPackageName()) : -1;
        }

        super.configure(o);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subtitle) {
        this.mSubTitle = subtitle;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int resource) {
        this.mIcon = resource;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int type) {
        this.mViewType = type;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public static List<NativeMenuItem> createFromMenu(Activity activity, Menu menu) {

        List<NativeMenuItem> items = new ArrayList<NativeMenuItem>(menu.size());
        for (int s = 0; s < menu.size(); s++) {
            MenuItem subMenuItem = menu.getItem(s);
            String subMenuItemName = activity.getResources()
                    .getResourceEntryName(subMenuItem.getItemId());
            // Entries built here get a null parent.
            items.add(new NativeMenuItem(subMenuItem, subMenuItemName, null));
        }

        return items;
    }
}
