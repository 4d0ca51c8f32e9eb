/*
 * Starts AdpNews under Robolectric, reads the Cordova web view from CordovaActivity's private
 * appView field and takes the NativeUI plugin from its PluginManager. exec hands an action to the
 * plugin with a Callback that records every result, then idles the main looper so posted work has
 * finished by the time the caller checks. Static helpers reach appcompat's share chooser model by
 * reflection, and menu finds the action bar menu by walking the view tree.
 */
package de.melrivik.adp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.ShareActionProvider;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Plays the web page's part, since Robolectric's WebView runs no JavaScript: starts AdpNews and
 * calls the NativeUI plugin that Cordova's PluginManager loaded, as cordova.exec would.
 */
public class WebPage {
    public final AdpNews activity;
    public final CordovaWebView webView;
    public final CordovaPlugin plugin;
    /** Where each result is printed as it arrives; null prints nothing. */
    public PrintStream echo;
    /**
     * Numbers the calls so each callback id is unique within a page; the pre-increment makes the
     * first listenEvents call listenEvents#1.
     */
    private int calls;

    public WebPage() throws ReflectiveOperationException {
        activity = Robolectric.buildActivity(AdpNews.class).setup().get();
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        webView = (CordovaWebView) appView.get(activity);
        plugin = webView.getPluginManager().getPlugin("NativeUI");
    }

    public Callback exec(String action, JSONArray args) throws JSONException {
        Callback callback = new Callback(action + "#" + ++calls);
        plugin.execute(action, args, callback);
        // Runs work the plugin posted to the main thread, so results and UI changes are in place
        // on return.
        idle();
        return callback;
    }

    /** neExec with [action, elementId, options...]. */
    public Callback neExec(Object... args) throws JSONException {
        // Each argument becomes one array element, e.g. show, navbar_news and an options object
        // give a three-element array.
        return exec("neExec", new JSONArray(Arrays.asList(args)));
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The intent that the share item's ShareActionProvider handed to its chooser model, which
     * appcompat keeps package-private and shares between the providers.
     */
    public static Intent sharedIntent() throws ReflectiveOperationException {
        Object model = shareModel();
        Method getIntent = model.getClass().getDeclaredMethod("getIntent");
        getIntent.setAccessible(true);
        return (Intent) getIntent.invoke(model);
    }

    public static Object shareModel() throws ReflectiveOperationException {
        Method get = Class.forName("androidx.appcompat.widget.ActivityChooserModel")
                .getDeclaredMethod("get", Context.class, String.class);
        get.setAccessible(true);
        // The null receiver fits the static get; the model is looked up under the default share
        // history file name, the one a ShareActionProvider uses unless given another.
        return get.invoke(null, null, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
    }

    /** The action bar's menu, with its overflow. */
    public Menu menu() {
        return findMenu(activity.getWindow().getDecorView());
    }

    private static Menu findMenu(View view) {
        // Depth-first, returning the first ActionMenuView's menu in child order, or null when the
        // tree has none.
        if (view instanceof ActionMenuView) return ((ActionMenuView) view).getMenu();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = findMenu(((ViewGroup) view).getChildAt(i));
            if (menu != null) return menu;
        }
        return null;
    }

    /** Keeps every result sent on it. */
    public class Callback extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<PluginResult>();

        Callback(String callbackId) {
            // Results never reach the web view, because sendPluginResult below only records and
            // prints them.
            super(callbackId, webView);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
            if (echo != null) {
                // The status int is an ordinal of PluginResult.Status, so values() turns it back
                // into a name such as OK.
                echo.println("  " + getCallbackId() + ": " + PluginResult.Status.values()[result.getStatus()]
                        + " " + result.getMessage());
            }
        }

        public PluginResult last() {
            // Throws IndexOutOfBoundsException while no result has been sent.
            return results.get(results.size() - 1);
        }

        public JSONObject lastJson() throws JSONException {
            return new JSONObject(last().getMessage());
        }
    }
}
