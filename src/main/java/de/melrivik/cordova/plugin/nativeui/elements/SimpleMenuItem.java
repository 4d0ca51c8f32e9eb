/*
 * Accessors for the display state of a menu entry: its id, title, subtitle, icon resource, view
 * type and enabled flag.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

public interface SimpleMenuItem {
	public String getId();

	public String getTitle();
	public void setTitle(String title);

	public String getSubTitle();
	public void setSubTitle(String subtitle);

	public int getIcon();
	public void setIcon(int resource);

	public int getViewType();
    public void setViewType(int type);

	public boolean isEnabled();
	public void setEnabled(boolean enabled);
}
