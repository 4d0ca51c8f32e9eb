/*
 * Events sent for elements; each names a source element and one of the type strings below.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

public interface NativeElementEvent {

    public static final String TYPE_CLICK = "click";
    public static final String TYPE_CHANGE = "change";
    public static final String TYPE_SUBMIT = "submit";

    NativeElement getSource();

    String getType();

}
