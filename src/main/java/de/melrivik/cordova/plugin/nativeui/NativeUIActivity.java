/*
 * Hosts the Cordova web view inside a native layout that has an action bar, an optional navigation
 * drawer, and option menus built from registered native elements. onCreate loads the start page
 * and wires a drawer toggle when the showDrawer preference is set. It also registers the up and
 * back navigation buttons with the element manager. Menu callbacks then draw whichever
 * NativeOptionMenu is current, and switchToOptionMenu swaps that menu and asks the system to
 * rebuild it. User actions reach the plugins as onNativeElementEvent messages posted through the
 * plugin manager, each carrying an event type and a source element.
 */
package de.melrivik.cordova.plugin.nativeui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import de.melrivik.adp.R;
import de.melrivik.cordova.plugin.nativeui.elements.NativeDrawerMenu;
import de.melrivik.cordova.plugin.nativeui.elements.NativeElement;
import de.melrivik.cordova.plugin.nativeui.elements.NativeElementBase;
import de.melrivik.cordova.plugin.nativeui.elements.NativeElementEvent;
import de.melrivik.cordova.plugin.nativeui.elements.NativeElementEventImpl;
import de.melrivik.cordova.plugin.nativeui.elements.NativeElementManager;
import de.melrivik.cordova.plugin.nativeui.elements.NativeOptionMenu;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class NativeUIActivity extends CordovaActivity {


    public static final String PROPERTY_BACK_BUTTON_ID = "backButtonId";
    public static final String PROPERTY_UP_BUTTON_ID = "upButtonId";
    public static final String PROPERTY_HOME_OPTION_MENU_ID = "homeOptionMenu";
    public static final String PROPERTY_SHOW_DRAWER = "showDrawer";
    private static final String LOG_TAG = "NativeUIActivity";

    public final static String DEFAULT_UP_BUTTON_ID = "upbutton";
    private DrawerLayout mainLayout;
    private String navigationDrawerMenuName;
    private ActionBarDrawerToggle mDrawerToggle;
    private NativeDrawerMenu nativeDrawerMenu;
    private NativeElementManager neManager = new NativeElementManager();
    private NativeElement upButton;
    /**
     * Stays null unless the backButtonId preference names an id at creation.
     */
    private NativeElement backButton;
    /**
     * Read once in onCreate from the showDrawer preference; the drawer layout and toggle are set
     * up only when it is true.
     */
    private boolean showdrawer = false;
    private CharSequence mDrawerTitle;
    /**
     * Title shown while the drawer is closed. onCreateOptionsMenu overwrites it with the current
     * option menu's title, so closing the drawer restores that title.
     */
    private CharSequence mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBooleanProperty("showtitle", true);

        // Window features have to be requested before content is set, and loading the start URL
        // below is what sets the content view.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);

        // Set by <content src="index.html" /> in config.xml
        super.loadUrl(Config.getStartUrl());


        // Both titles start as the drawer_title string until an option menu supplies its own.
        mDrawerTitle = mTitle = getResources().getString(R.string.drawer_title);

        showdrawer = getBooleanProperty(PROPERTY_SHOW_DRAWER, showdrawer);


        if (showdrawer) {
            // Looked up only after the start URL is loaded, because loading is what creates the
            // content views through setContentView.
            mainLayout = findViewById(R.id.drawer_layout);
            // ActionBarDrawerToggle ties together the the proper interactions
            // between the navigation drawer and the action bar app icon.
            mDrawerToggle = new ActionBarDrawerToggle(
                    this,                  /* host Activity */
                    mainLayout,         /* DrawerLayout object */
                    R.string.drawer_open,  /* "open drawer" description for accessibility */
                    R.string.drawer_close  /* "close drawer" description for accessibility */
            ) {
                public void onDrawerClosed(View view) {
                    getSupportActionBar().setTitle(mTitle);
                }

                public void onDrawerOpened(View drawerView) {
                    getSupportActionBar().setTitle(mDrawerTitle);
                }
            };
            mainLayout.setDrawerListener(mDrawerToggle);
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // create default upButton
        String upButtonId = getStringProperty(PROPERTY_UP_BUTTON_ID, DEFAULT_UP_BUTTON_ID);
        // Registered unconditionally under the upButtonId preference, default "upbutton", so
        // dispatchUpButtonClick has an element to send.
        upButton = new NativeElementBase(this, upButtonId, "navbutton");
        upButton.register();

        // create a back button, if desired
        String backButtonId = getStringProperty(PROPERTY_BACK_BUTTON_ID, null);
        if (backButtonId != null) {
            backButton = new NativeElementBase(this, backButtonId, "navbutton");
            backButton.register();
        }
        // The hardware back key starts out not routed to the web page; onKeyDown turns routing on
        // at the first key press.
        appView.setButtonPlumbedToJs(KeyEvent.KEYCODE_BACK, false);
    }

    public DrawerLayout getMainLayout() {
        return mainLayout;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    public String getNameByResourceId(int resourceId) {
        return getResources().getResourceEntryName(resourceId);
    }

    /**
     * Registers the drawer menu and its items with the element manager; onBackPressed and
     * onPrepareOptionsMenu reach its list view through getView.
     */
    protected void setNavigationDrawerMenu(NativeDrawerMenu menu) {
        nativeDrawerMenu = menu;
        nativeDrawerMenu.register();
    }

    /**
     * Menu drawn by onCreateOptionsMenu; null until the home menu is first found or
     * switchToOptionMenu sets one.
     */
    NativeOptionMenu currentOptionMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            if (currentOptionMenu == null) {
                // Falls back to "navbar_default" when the homeOptionMenu preference is absent.
                String homeMenuId = getStringProperty(PROPERTY_HOME_OPTION_MENU_ID, "navbar_default");

                // byId throws Resources.NotFoundException for an id not yet registered. The catch
                // below logs it and leaves currentOptionMenu null, so the next menu rebuild tries
                // the lookup again.
                currentOptionMenu = (NativeOptionMenu) neManager.byId(homeMenuId);
                currentOptionMenu.setHome(true);
            }
            currentOptionMenu.onCreateOptionsMenu(menu);
            // The menu's title becomes the action bar title and is also kept in mTitle for the
            // drawer-close callback.
            getSupportActionBar().setTitle(mTitle = currentOptionMenu.getTitle());
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME);
            getSupportActionBar().setIcon(R.drawable.logo);
        } catch (Resources.NotFoundException e) {
            Log.w(LOG_TAG, "Home menu not found: " + e.getMessage());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        if (mDrawerToggle != null) mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle != null) {
            // Pass the event to ActionBarDrawerToggle, if it returns
            // true, then it has handled the app icon touch event
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                // The drawer toggle consumed the tap on the app icon, so the option menu never
                // sees it.
                return true;
            } else {
                mDrawerToggle.syncState();
            }
        }
        // Handle your other action bar items...
        if (currentOptionMenu != null)
            currentOptionMenu.onOptionsItemSelected(item);

        // The option menu's handling does not affect the returned value; the superclass decides
        // it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, back or not, routes the back key to the web view from then on, before the
        // default key handling runs.
        appView.setButtonPlumbedToJs(KeyEvent.KEYCODE_BACK, true);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (showdrawer && mDrawerToggle != null) {
            // Back first closes an open drawer, and falls through to the default behaviour only
            // when the drawer is already closed.
            if (mainLayout.isDrawerOpen(nativeDrawerMenu.getView()))
                mainLayout.closeDrawer(nativeDrawerMenu.getView());
            else super.onBackPressed();
        } else
            // Handle other menus
            super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (showdrawer && nativeDrawerMenu != null) {
            mainLayout.isDrawerOpen(nativeDrawerMenu.getView());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setContentView(View view) {
        // The view passed in becomes the first child of the inflated nativeui_main layout, which
        // then becomes the activity's content.
        ViewGroup main = (ViewGroup) getLayoutInflater().inflate(R.layout.nativeui_main, null);
        main.addView(view, 0);
        super.setContentView(main);
    }

    public void dispatchNativeElementEvent(String type, String id) {
        // The id is resolved with byId, so an unregistered id throws Resources.NotFoundException
        // before anything is posted.
        dispatchNativeElementEvent(type, neManager.byId(id));
    }

    public void dispatchNativeElementEvent(String type, NativeElement elem) {
        // Any plugin handling the onNativeElementEvent message receives an event object holding
        // the type string and the source element.
        appView.getPluginManager().postMessage("onNativeElementEvent", new NativeElementEventImpl(type, elem));
    }

    public NativeElementManager getNativeElementManager() {
        return neManager;
    }

    public void switchToOptionMenu(String optionMenuId) {
        // The id must be registered and name a NativeOptionMenu; byId throws for an unknown id.
        NativeOptionMenu optionMenu = (NativeOptionMenu) neManager.byId(optionMenuId);
        switchToOptionMenu(optionMenu);
    }

    public void switchToOptionMenu(NativeOptionMenu optionMenu) {
        currentOptionMenu = optionMenu;
        // Invalidation makes the system call onCreateOptionsMenu again, which draws the new menu
        // and takes its title.
        supportInvalidateOptionsMenu();
    }

    public void dispatchUpButtonClick() {
        dispatchNativeElementEvent(NativeElementEvent.TYPE_CLICK, upButton);
    }

    public void dispatchBackButtonClick() {
        dispatchNativeElementEvent(NativeElementEvent.TYPE_CLICK, backButton);
    }

    protected void setBooleanProperty(String key, boolean value) {
        // Properties live in the Cordova preferences, so a value set here is what the getters
        // read, as onCreate does with showtitle.
        preferences.set(key, value);
    }

    protected void setStringProperty(String key, String value) {
        preferences.set(key, value);
    }

    protected boolean getBooleanProperty(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    protected String getStringProperty(String key, String def) {
        return preferences.getString(key, def);
    }

    protected void setIntegerProperty(String key, int value) {
        preferences.set(key, value);
    }

}
