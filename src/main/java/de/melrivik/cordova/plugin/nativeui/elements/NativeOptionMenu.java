/*
 * Represents an action-bar options menu backed by an Android menu resource. show records the home
 * flag and title, then asks the activity to switch to this menu. onCreateOptionsMenu inflates the
 * resource and registers each plain item as a child element and each submenu as a dropdown popup
 * element. It also sets the action bar navigation mode and the drawer indicator. Item clicks go
 * back to the activity as click events, or as an up-button event for home. The static helpers
 * create one menu per resource id found in R.menu.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import de.melrivik.adp.R;
import de.melrivik.cordova.plugin.nativeui.NativeUIActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class NativeOptionMenu extends NativeElementBase implements NativeMenu {
    final private static String TAG = "NativeOptionMenu";

    /**
     * Starts as the drawer_title string; show can replace it.
     */
    CharSequence title;
    boolean isHome = false;

    protected int resourceId = -1;
    private NativeAdapterMenu navigationListMenu = null;

    public NativeOptionMenu(NativeUIActivity activity, String id,
                            int resourceId) {
        super(activity, id, "menu");
        this.resourceId = resourceId;
        this.title = activity.getResources().getString(R.string.drawer_title);
    }

    public void show(JSONObject data) {
        Log.d(TAG, "Show menu " + this);
        // Keys missing from data keep the previous home flag and title, so show(new JSONObject())
        // only switches menus.
        isHome = data.optBoolean("home", isHome);
        title = data.optString("title", title.toString());
        activity.switchToOptionMenu(this);
    }

    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean isHome) {
        this.isHome = isHome;
    }

    public int getResourceId() {
        return resourceId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void hide() {
        Log.w(TAG, "Drawer menu only switches, use show on a other menu!");
    }

    public NativeAdapterMenu getNavigationListMenu() {
        return navigationListMenu;
    }

    public void setNavigationListMenu(NativeAdapterMenu nav_list_menu) {
        this.navigationListMenu = nav_list_menu;
        // If register has already run, the new navigation menu is registered at once; otherwise
        // register below registers it later.
        if(this.registerCalled){
            this.navigationListMenu.register();
        }
    }

    public void register() {
        super.register();
        if (this.navigationListMenu != null) {
            this.navigationListMenu.register();
        }
    }

    public void onCreateOptionsMenu(final Menu menu) {
        // This menu's children are removed from the manager before re-inflating, so each build
        // registers its items afresh.
        this.getManager().removeChildren(this.getId());
        this.activity.getMenuInflater().inflate(this.getResourceId(), menu);

        NativeElement element;
        for (int i = 0; i < menu.size(); i++) {
            List<NativeMenuItem> items;
            MenuItem item = menu.getItem(i);
            final String subMenuId = this.activity
                    .getResources().getResourceEntryName(
                            item.getItemId());
            // For an item with a submenu: if an element with the submenu's entry name already
            // exists, it receives the submenu items (when there are any) and, if it is a dropdown
            // popup, the item id as its anchor. Otherwise a new dropdown popup element is created
            // and registered, and the platform submenu is emptied.
            if (item.hasSubMenu()) {
                element = this.getManager().tryById(subMenuId);
                items = NativeMenuItem.createFromMenu(activity, item.getSubMenu());
                if (element != null) {
                    if (!items.isEmpty()) {
                        ((NativeAdapterMenu) element).setItems(items);
                    }
                    if (element instanceof NativeDropdownPopupMenu) {
                        ((NativeDropdownPopupMenu) element).setAnchorView(item.getItemId());
                    }
                } else {
                    new NativeDropdownPopupMenu(this.activity, subMenuId,
                            items, item.getItemId()).register();
                    item.getSubMenu().clear();

                }

                // The submenu element is looked up by id at click time, so whichever element is
                // registered then is shown. Returning true marks the click as handled by this
                // listener.
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        NativeElement submenu = NativeOptionMenu.this.getManager().tryById(subMenuId);
                        if (submenu == null) {
                            Log.w(TAG, "Submenu " + subMenuId + " not found!");
                        } else if (!(submenu instanceof NativeMenu)) {
                            Log.w(TAG, "Wrong type! " + submenu + " is not a " + NativeMenu.class);
                        } else {
                            ((NativeMenu) submenu).show(new JSONObject());
                        }

                        return true;
                    }
                });
            } else {
                // Plain items are registered with this menu as their parent.
                new NativeMenuItem(item, subMenuId, this).register();
            }
        }

        // With a navigation list the action bar switches to list navigation; otherwise it is set
        // back to standard mode.
        if (this.getNavigationListMenu() != null) {
            this.attachNavigationList();
        } else {
            this.activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }

        ActionBarDrawerToggle toggle = this.activity.getDrawerToggle();
        if (toggle != null) {
            // The drawer indicator is shown only for menus marked as home.
            toggle.setDrawerIndicatorEnabled(this.isHome());
        }
    }

    private void attachNavigationList() {
        this.activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        this.activity.getSupportActionBar().setListNavigationCallbacks(navigationListMenu.getAdapter(), new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int position,  long id) {
                // The selected adapter item is passed as the event source. Returning false reports
                // the selection as not handled to the action bar.
                activity.dispatchNativeElementEvent(NativeElementEvent.TYPE_CLICK, navigationListMenu.getAdapter().getItem(position));
                return false;
            }
        });
    }

    public void onOptionsItemSelected(MenuItem item) {
        // The home/up button gets its own dispatch. Every other item becomes a click event on the
        // id built from this menu's id and the item's resource name.
        if (item.getItemId() == android.R.id.home) {
            this.activity.dispatchUpButtonClick();
        } else {
            String resource = activity.getNameByResourceId(item.getItemId());
            String id = subelementId(this.getId(), resource);
            this.activity
                    .dispatchNativeElementEvent(NativeElementEvent.TYPE_CLICK, id);
        }
    }

    public static List<NativeOptionMenu> createFromResource(NativeUIActivity activity) {
        return NativeOptionMenu.createFromResource(activity,
                NativeOptionMenu.getMenuResources());
    }

    public static int[] getMenuResources() {
        // Every declared field of the generated R.menu class is read by reflection as a static int
        // menu resource id.
        Field[] fields = R.menu.class.getDeclaredFields();
        int[] rids = new int[fields.length];
        int i = 0;
        for (Field r : fields) {
            try {
                rids[i] = r.getInt(R.menu.class);
                i++;
            } catch (Exception e) {}
        }

        return Arrays.copyOfRange(rids, 0, i);
    }

    public static List<NativeOptionMenu> createFromResource(NativeUIActivity activity, int... rids) {
        List<NativeOptionMenu> menus = new ArrayList<NativeOptionMenu>(rids.length);
        for (int id : rids) {
            // Each menu's element id is the resource name the activity reports for that resource
            // id.
            menus.add(new NativeOptionMenu(activity, activity.getNameByResourceId(id), id));
        }

        return menus;
    }
}
