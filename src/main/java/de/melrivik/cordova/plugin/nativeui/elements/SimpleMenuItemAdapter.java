/*
 * Builds each row from the platform's two-line list layout, then sets its title, icon, subtitle,
 * subtitle visibility and enabled state from the item, so a recycled row carries none of these
 * over from the entry it showed before. Drop-down rows take the same path, and the number of view
 * types is worked out from the types the items report.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter of menu entries. A row shows the title, the subtitle when set and the icon when
 * set (-1 is none); a disabled entry can't be chosen.
 */
public class SimpleMenuItemAdapter<T extends SimpleMenuItem> extends ArrayAdapter<T> {

    public SimpleMenuItemAdapter(Context context, List<T> items) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        T item = getItem(position);
        TextView title = view.findViewById(android.R.id.text1);
        TextView subtitle = view.findViewById(android.R.id.text2);
        title.setText(item.getTitle());
        // Resource id 0 clears the left drawable, so the -1 sentinel also removes an icon left on
        // a recycled row.
        title.setCompoundDrawablesWithIntrinsicBounds(item.getIcon() == -1 ? 0 : item.getIcon(), 0, 0, 0);
        subtitle.setText(item.getSubTitle());
        subtitle.setVisibility(item.getSubTitle() == null ? View.GONE : View.VISIBLE);
        view.setEnabled(item.isEnabled());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is ListView's ITEM_VIEW_TYPE_IGNORE: such a row is not recycled.
        return getItem(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // The count must exceed the largest type any item reports, e.g. types 0, 2 and 0 give 3;
        // starting at 1 keeps at least one type for an empty list or all -1 types.
        int count = 1;
        for (int i = 0; i < getCount(); i++) {
            count = Math.max(count, getItem(i).getViewType() + 1);
        }
        return count;
    }
}
