/*
 * Connects a share menu item to a plain-text share intent. configure builds an ACTION_SEND intent
 * from the required "sharesubject" and "sharetext" keys. onCreateOptionsMenu takes the
 * ShareActionProvider from the menu item whose id resource name equals the element id. The two
 * calls can run in either order, since each passes the intent to the provider once both exist.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import android.content.Intent;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import de.melrivik.cordova.plugin.nativeui.NativeUIActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeShareButton extends NativeElementBase {
    private Intent intent;
    private ShareActionProvider shareActionProvider;
    private int ressourceId;

    public NativeShareButton(NativeUIActivity activity, String id) {
        super(activity, id, "button");
        ressourceId = activity.getResources().getIdentifier(this.getId(), "id", activity.getPackageName());
    }

    public void configure(JSONObject o) throws JSONException {
        super.configure(o);

        Log.d("NativeShareButton", "configure o=" + o);

        // required key, its value is not used
        o.getString("sharetitle");
        // getString throws JSONException when a key is missing, and in that case the previously
        // built intent stays in place.
        String subject = o.getString("sharesubject");
        String text = o.getString("sharetext");
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With this flag, the share target's activity is cleared from the task when the task is
        // reset.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The subject is used for both the title and the subject extras.
        intent.putExtra(Intent.EXTRA_TITLE, subject);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The HTML variant turns each newline into a line break tag, e.g. "a\nb" becomes
        // "a<br/>b".
        intent.putExtra(Intent.EXTRA_HTML_TEXT, text.replace("\n", "<br/>"));
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(intent);
        }
    }

    public void onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(ressourceId);
        if (menuItem != null) {
            // If no such item exists, the provider stays null until a later menu build finds it.
            shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);
            if (intent != null) {
                shareActionProvider.setShareIntent(intent);
            }
        }
    }
}
