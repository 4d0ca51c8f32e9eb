/*
 * Holds an event type string and the element it came from in final fields set by the constructor,
 * and the two getters return them exactly as given, null included.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

/**
 * An element event as NativeUIActivity posts it to the plugins.
 */
public class NativeElementEventImpl implements NativeElementEvent {

    private final String type;
    private final NativeElement source;

    public NativeElementEventImpl(String type, NativeElement source) {
        this.type = type;
        this.source = source;
    }

    @Override
    public NativeElement getSource() {
        return source;
    }

    @Override
    public String getType() {
        return type;
    }
}
