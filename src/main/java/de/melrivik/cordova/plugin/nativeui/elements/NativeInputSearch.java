/*
 * Binds an action-bar search field to a native input element. When the options menu is built, it
 * finds the menu item whose id resource name equals the element id, takes its SearchView, sets the
 * hint and registers itself as the query listener. A submitted query is stored, the action view
 * collapses and a submit is sent. getValueString returns the last submitted query, or null before
 * any submit.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import androidx.appcompat.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import de.melrivik.adp.R;
import de.melrivik.cordova.plugin.nativeui.NativeUIActivity;

public class NativeInputSearch extends NativeInputBase implements SearchView.OnQueryTextListener {
    private static final String TAG = "NativeInputSearch";

    private SearchView mSearchView;
    private String value;
    private MenuItem menuItem;
    private int ressourceId;

    public NativeInputSearch(NativeUIActivity activity, String id) {
        super(activity, id, "search");
        // The element id is looked up as an "id" resource name in the app package. getIdentifier
        // yields 0 when no such resource exists, and findItem then finds no item.
        ressourceId = activity.getResources().getIdentifier(this.getId(), "id", activity.getPackageName());
    }

    private void setupSearchView(MenuItem searchItem) {
        // The item shows in the bar when there is room and can collapse to an icon, which is what
        // collapseActionView on submit acts on.
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        mSearchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone changes nothing; only a submit updates the stored value.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is stored before sendSubmit runs, so the value is already current when the
        // submit goes out.
        setValue(query);
        menuItem.collapseActionView();
        sendSubmit();
        return true;
    }

    private void setValue(String value) {
        Log.v(TAG, "setValue: " + value);
        this.value = value;
    }

    public void onCreateOptionsMenu(Menu menu) {
        menuItem = menu.findItem(ressourceId);
        // If the menu has no item with this id, the search view and listener stay unset.
        if (menuItem != null) {
            mSearchView = (SearchView) menuItem.getActionView();

            mSearchView.setQueryHint(this.activity.getString(R.string.search_hint));

            setupSearchView(menuItem);
        }
    }

    @Override
    public String getValueString() {
        return value;
    }
}
