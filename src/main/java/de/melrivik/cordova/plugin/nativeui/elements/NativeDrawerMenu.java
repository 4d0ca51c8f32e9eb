/*
 * Binds a drawer's ListView to the menu's adapter the first time its view is requested. Choosing
 * an item sends a click event for it and closes the drawer.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.melrivik.cordova.plugin.nativeui.NativeUIActivity;

import java.util.ArrayList;
import java.util.List;

public class NativeDrawerMenu extends NativeAdapterMenu {


    protected View mView;
    /**
     * Resource id of the ListView in the activity's layout; looked up only on the first getView
     * call, so the layout must contain it by then.
     */
    protected int viewResource;

    public NativeDrawerMenu(NativeUIActivity activity, String id, int viewResource) {
        this(activity, id, new ArrayList<NativeMenuItem>(), viewResource);
    }

    public NativeDrawerMenu(NativeUIActivity activity, String id, List<NativeMenuItem> items, int viewResource) {
        super(activity, id, items);
        this.viewResource = viewResource;
    }

    public View getView() {
        if (mView == null) {
            final ListView mList = getActivity().findViewById(viewResource);
            mList.setAdapter(getAdapter());
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the adapter, so the event source is the item element
                    // shown in that row.
                    activity.dispatchNativeElementEvent(NativeElementEvent.TYPE_CLICK, getAdapter().getItem(position));
                    activity.getMainLayout().closeDrawer(mList);
                }
            });
            // Cached, so later calls return the same bound list without rewiring its listener.
            mView = mList;
        }
        return mView;
    }
}
