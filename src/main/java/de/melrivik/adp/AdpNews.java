/*
 * Sets up the app's main Cordova activity and decides which tutorial to show at start. onCreate
 * sets the splash image, turns on WebView debugging for debuggable builds, installs a navigation
 * drawer built from resource arrays, registers share, search and option-menu elements, and then
 * compares the build version saved in SharedPreferences with the installed versionCode. A first
 * run opens the "main" tutorial and an upgrade opens "release_notes"; both then store the current
 * version. getTutorialPages lists the tutorial HTML assets in numeric order, and
 * TutorialDialogBuilder pages through them. The drawer's "help" item reopens the main tutorial,
 * and every other item is dispatched as a click event.
 */
package de.melrivik.adp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import de.melrivik.cordova.plugin.nativeui.NativeUIActivity;
import de.melrivik.cordova.plugin.nativeui.elements.NativeDrawerMenu;
import de.melrivik.cordova.plugin.nativeui.elements.NativeElement;
import de.melrivik.cordova.plugin.nativeui.elements.NativeElementEvent;
import de.melrivik.cordova.plugin.nativeui.elements.NativeInputSearch;
import de.melrivik.cordova.plugin.nativeui.elements.NativeMenuItem;
import de.melrivik.cordova.plugin.nativeui.elements.NativeOptionMenu;
import de.melrivik.cordova.plugin.nativeui.elements.NativeShareButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdpNews extends NativeUIActivity {

	private final static String TAG = "NativeUIActivity";
	private static final String VERSION_PREFERENCES = "de_melrivik_adp_version_preferences";
	private static final String VERSION_PREFERENCES_KEY = "last_version";

	private static final int DEFAULT_VERSION = -1;

	private NativeShareButton shareButton;
	private NativeInputSearch searchButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setIntegerProperty("splashscreen", R.drawable.splash);

		// setWebContentsDebuggingEnabled exists only from KitKat (API 19), and the FLAG_DEBUGGABLE
		// test keeps remote inspection limited to debuggable builds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		setNavigationDrawerMenu(getNavigationDrawerMenu());

		shareButton = new NativeShareButton(this, "sharebutton");
		shareButton.register();

		searchButton = new NativeInputSearch(this, "searchButton");
		searchButton.register();

		List<NativeOptionMenu> optionMenus = NativeOptionMenu.createFromResource(this);
		// Every option menu defined in resources is registered, including "navbar_news".
		for (NativeOptionMenu optionMenu : optionMenus) {
			if (optionMenu.getId().equals("navbar_news")) {
			}
			optionMenu.register();
		}

		appView.getEngine().getView().setVerticalScrollBarEnabled(true);
		appView.getEngine().getView().setScrollbarFadingEnabled(true);

		//
		// First or new Installtion::
		//
		int storedVersion = getStoredBuildVersion();
		// 0 if the package lookup fails; see getPackageBuildVersion.
		int packageVersion = getPackageBuildVersion();
		// -1 is what getStoredBuildVersion returns when nothing has been saved, which marks a
		// first run. For example, stored -1 and package 12 shows the main tutorial and saves 12.
		if(storedVersion == DEFAULT_VERSION) {

			new TutorialDialogBuilder(this, appView, getTutorialPages("main"))
				.setShowLogin(false)
				.show();
			storeBuildVersion(packageVersion);
		} else if(packageVersion > storedVersion) {
			new TutorialDialogBuilder(this, appView, getTutorialPages("release_notes"))
				.setDismissCaption("Ok")
				.setShowLogin(false)
				.show();
			storeBuildVersion(packageVersion);
		}
	}

	/**
	 * Returns asset URLs for the HTML pages under www/tutorial/<name>. If listing the assets
	 * throws an IOException, it returns an empty array.
	 */
	private String[] getTutorialPages(String name) {
		String[] filesToDisplay = {};
		try {
			String[] assets = getAssets().list("www/tutorial/"+name);
			List<String> filtered = new ArrayList<String>();
			for (String s : assets) {
				if (s.endsWith(".html")) filtered.add("file:///android_asset/www/tutorial/"+name+"/" + s);
			}
			Collections.sort(filtered, new Comparator<String>() {
				// Captures the digits just before ".html", so "page2.html" sorts before
				// "page10.html" by number rather than by text.
				private Pattern p = Pattern.compile(".+?(\\d+)\\.html$");

				@Override
				public int compare(String lhs, String rhs) {
					Matcher ml = p.matcher(lhs);
					Matcher mr = p.matcher(rhs);
					if (ml.matches() && mr.matches()) {
						// Subtracting the two numbers orders pages ascending. If either name lacks
						// a trailing number, the pair compares as equal.
						return Integer.parseInt(ml.group(1)) - Integer.parseInt(mr.group(1));
					} else return 0;
				}
			});
			filesToDisplay = filtered.toArray(new String[filtered.size()]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filesToDisplay;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The superclass builds the menu first, then the share and search elements add their own
		// items, and the superclass's result is returned.
		boolean result = super.onCreateOptionsMenu(menu);
		shareButton.onCreateOptionsMenu(menu);
		searchButton.onCreateOptionsMenu(menu);
		return result;
	}

	protected NativeDrawerMenu getNavigationDrawerMenu() {
		List<NativeMenuItem> navigationDrawerItems = new ArrayList<NativeMenuItem>();

		// The three resource arrays are parallel and are read by the same index. The loop runs
		// over drawerTitles, so names and types need at least as many entries.
		String[] drawerNames = getResources().getStringArray(R.array.drawerNames_array);
		String[] drawerTitles = getResources().getStringArray(R.array.drawerTitles_array);
		int[] drawerTypes = getResources().getIntArray(R.array.drawerTypes_array);

		final NativeDrawerMenu mainmenu = new NativeDrawerMenu(this, "mainmenu", navigationDrawerItems, R.id.left_drawer);

		for (int i = 0; i < drawerTitles.length; i++) {
			navigationDrawerItems.add(new NativeMenuItem(drawerNames[i], mainmenu, drawerTitles[i], null, -1, drawerTypes[i]));
		}
		((ListView) mainmenu.getView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = parent.getAdapter().getItem(position);
				// The "help" entry is handled natively by opening the main tutorial, not
				// dispatched like the other entries.
				if(object instanceof NativeElement && ((NativeElement) object).getName().equals("help")) {
					new TutorialDialogBuilder(AdpNews.this, appView, getTutorialPages("main"))
						.setShowLogin(false)
						.setDismissCaption("Ok")
						.show();
				} else {
					// The item is taken again from the menu's own adapter and dispatched as a
					// click event.
					dispatchNativeElementEvent(NativeElementEvent.TYPE_CLICK, mainmenu.getAdapter().getItem(position));
				}
				// The drawer closes after either branch.
				getMainLayout().closeDrawer(mainmenu.getView());
			}
		});
		return mainmenu;
	}

	private int getStoredBuildVersion() {
		SharedPreferences preferences = getSharedPreferences(VERSION_PREFERENCES, Context.MODE_PRIVATE);
		// Returns DEFAULT_VERSION (-1) when the key has never been written.
		return preferences.getInt(VERSION_PREFERENCES_KEY, DEFAULT_VERSION);
	}

	private void storeBuildVersion(int buildVersion) {
		SharedPreferences preferences = getSharedPreferences(VERSION_PREFERENCES, Context.MODE_PRIVATE);
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		preferences.edit().putInt(VERSION_PREFERENCES_KEY, buildVersion).apply();
	}

	private int getPackageBuildVersion() {
		// Stays 0 if the package info lookup throws NameNotFoundException.
		int packageVersion = 0;
		try {
			packageVersion = getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageVersion;
	}

	public String checkEmpty(String s) {
		// Treats a single "-" as no value and returns null; any other string is returned
		// unchanged.
		return s.equals("-") ? null : s;
	}
}
