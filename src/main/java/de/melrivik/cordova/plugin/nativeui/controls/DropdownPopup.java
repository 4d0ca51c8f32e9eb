package de.melrivik.cordova.plugin.nativeui.controls;

import android.content.Context;
import android.widget.ListPopupWindow;

/**
 * Popup list shown below an anchor view. It is modal, so a touch outside it closes it.
 */
public class DropdownPopup extends ListPopupWindow {

    public DropdownPopup(Context context) {
        super(context);
        setModal(true);
        // Half the screen's width, since the anchor (a menu item) is narrower than its rows.
        setContentWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
    }
}
