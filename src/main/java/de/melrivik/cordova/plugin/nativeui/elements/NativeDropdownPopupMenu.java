/*
 * Shows a menu's items in a popup anchored to a view, and sends a click event for the chosen item
 * before dismissing the popup. The popup is built and bound to the adapter once, in the
 * constructor. The anchor is a view resource id that is resolved each time show runs. The class
 * also maps option menu selections to element click events.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import de.melrivik.cordova.plugin.nativeui.NativeUIActivity;
import de.melrivik.cordova.plugin.nativeui.controls.DropdownPopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NativeDropdownPopupMenu extends NativeAdapterMenu {

    final DropdownPopup popup;

    /**
     * View resource id, -1 when not given; a change made through setAnchorView takes effect at the
     * next show.
     */
    private int anchorView;

    public NativeDropdownPopupMenu(NativeUIActivity activity, String id) {
        this(activity, id, new ArrayList<NativeMenuItem>(), -1);
    }

    public NativeDropdownPopupMenu(NativeUIActivity activity, String id, int anchorView) {
        this(activity, id, new ArrayList<NativeMenuItem>(), anchorView);
    }

    public NativeDropdownPopupMenu(NativeUIActivity activity, String id, List<NativeMenuItem> items, int anchorView) {
        super(activity, id, items);

        this.anchorView = anchorView;
        popup = new DropdownPopup(activity);

        popup.setAdapter(getAdapter());
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getActivity().dispatchNativeElementEvent(NativeElementEvent.TYPE_CLICK, getAdapter().getItem(position));
                hide();
            }
        });
    }

    protected void onOptionsItemSelected(MenuItem item) {
        // The action bar home item is sent as a click on the activity's up button.
        if (item.getItemId() == android.R.id.home) {
            activity.dispatchUpButtonClick();
        } else {
            String resourceName = activity.getNameByResourceId(item.getItemId());
            // The element id is the menu id plus the item's resource entry name. For example, menu
            // "nav" with item resource "search" gives "nav:search". Dispatching by id throws if no
            // element has that id.
            String id = subelementId(getId(), resourceName);
            activity.dispatchNativeElementEvent(NativeElementEvent.TYPE_CLICK, id);
        }
    }


    @Override
    public void hide() {
        popup.dismiss();
    }

    public int getAnchorView() {
        return anchorView;
    }

    public void setAnchorView(int anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public void show(JSONObject o) {
        // The JSON argument is not read; the anchor view is looked up at this point.
        popup.setAnchorView(activity.findViewById(anchorView));
        popup.show();
    }
}
