/*
 * Robolectric tests that send listenEvents and neExec calls through WebPage to the NativeUI plugin
 * of a freshly started AdpNews, then check the PluginResults and the screen. Statuses are compared
 * as ordinals, since a PluginResult holds its status as an int. Failures such as an unknown id, a
 * missing option or an unknown action come back as JSON_EXCEPTION.
 */
package de.melrivik.cordova.plugin.nativeui.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.melrivik.adp.R;
import de.melrivik.adp.WebPage;

import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each call the web page makes, sent to the NativeUI plugin of the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeUIPluginTest {
    private WebPage page;
    private NativeElementManager manager;

    @Before
    public void start() throws Exception {
        page = new WebPage();
        manager = page.activity.getNativeElementManager();
    }

    private static void assertStatus(Status status, PluginResult result) {
        assertEquals(status.ordinal(), result.getStatus());
    }

    @Test
    public void listenEventsKeepsItsCallbackForEveryEvent() throws Exception {
        WebPage.Callback events = page.exec("listenEvents", new JSONArray());
        // The first result is listenEvents' own OK reply, and keepCallback lets the same callback
        // receive every later event.
        assertStatus(Status.OK, events.last());
        assertTrue(events.last().getKeepCallback());

        // The event arrives on the kept callback during this call, since the count is checked
        // without idling the looper.
        page.activity.dispatchNativeElementEvent("click", "mainmenu:latest");

        assertEquals(2, events.results.size());
        assertTrue(events.last().getKeepCallback());
        JSONObject event = events.lastJson();
        assertEquals("click", event.getString("type"));
        assertEquals("mainmenu:latest", event.getJSONObject("target").getString("id"));
    }

    @Test
    public void getGivesTheElementJsonOrJsonExceptionForAnUnknownId() throws Exception {
        JSONObject item = page.neExec("get", "mainmenu:latest").lastJson();
        assertEquals("mainmenu:latest", item.getString("id"));
        assertEquals("menuitem", item.getString("type"));
        assertEquals("latest", item.getString("name"));
        assertEquals("mainmenu", item.getString("parentId"));
        // An element with no configured data has no data key at all.
        assertFalse(item.has("data"));

        assertStatus(Status.JSON_EXCEPTION, page.neExec("get", "nothing").last());
    }

    @Test
    public void showSwitchesTheOptionMenuAndOpensItsDropdown() throws Exception {
        // The options' title replaces the action bar title; showing navbar_news also registers the
        // sections dropdown with its two items.
        page.neExec("show", "navbar_news", new JSONObject().put("title", "News desk"));
        assertEquals("News desk", page.activity.getSupportActionBar().getTitle());
        NativeDropdownPopupMenu sections = (NativeDropdownPopupMenu) manager.byId("sections");
        assertSame(sections, manager.byId("sections:sports").getParent());
        assertEquals(2, sections.getAdapter().getCount());

        // show opens a dropdown's popup; on an element that has no menu, such as sharebutton, it
        // fails with a message naming the id.
        assertStatus(Status.OK, page.neExec("show", "sections").last());
        assertTrue(sections.popup.isShowing());

        PluginResult noMenu = page.neExec("show", "sharebutton").last();
        assertStatus(Status.JSON_EXCEPTION, noMenu);
        assertTrue(noMenu.getMessage().contains("sharebutton"));
    }

    @Test
    public void hideClosesADropdownAndRefusesOtherElements() throws Exception {
        page.neExec("show", "navbar_news", new JSONObject());
        page.neExec("show", "sections");

        assertStatus(Status.OK, page.neExec("hide", "sections").last());
        assertFalse(((NativeDropdownPopupMenu) manager.byId("sections")).popup.isShowing());
        assertStatus(Status.JSON_EXCEPTION, page.neExec("hide", "navbar_news").last());
    }

    @Test
    public void configureSetsDataAndRefreshesAMenuItemsRow() throws Exception {
        ListView drawer = (ListView) page.activity.findViewById(R.id.left_drawer);
        // A one-cell array lets the anonymous observer count; one configure call must notify the
        // drawer adapter exactly once.
        final int[] changes = {0};
        drawer.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        page.neExec("configure", "mainmenu:latest", new JSONObject("{'data':{'k':1},'title':'Today',"
                + "'subtitle':'Updated hourly','enabled':false,'icon':'logo'}"));

        assertEquals(1, changes[0]);
        assertEquals(1, page.neExec("get", "mainmenu:latest").lastJson().getJSONObject("data").getInt("k"));
        View row = drawer.getAdapter().getView(1, null, drawer);
        TextView title = row.findViewById(android.R.id.text1);
        assertEquals("Today", title.getText().toString());
        assertNotNull(title.getCompoundDrawables()[0]);
        assertEquals("Updated hourly", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertFalse(drawer.getAdapter().isEnabled(1));
    }

    @Test
    public void configureOfTheShareButtonSetsTheShareIntent() throws Exception {
        page.neExec("configure", "sharebutton",
                new JSONObject("{'sharetitle':'t','sharesubject':'Storm','sharetext':'Rain\\nWind'}"));
        Intent intent = WebPage.sharedIntent();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("Storm", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Rain\nWind", intent.getStringExtra(Intent.EXTRA_TEXT));
        // The plain-text extra keeps the newline, while the HTML extra turns it into a break tag.
        assertEquals("Rain<br/>Wind", intent.getStringExtra(Intent.EXTRA_HTML_TEXT));

        // Without sharesubject and sharetext the call fails, and the model keeps the same intent
        // object as before.
        PluginResult missing = page.neExec("configure", "sharebutton", new JSONObject("{'sharetitle':'t'}")).last();
        assertStatus(Status.JSON_EXCEPTION, missing);
        assertSame(intent, WebPage.sharedIntent());
    }

    @Test
    public void adapterMenusAddAndSetTheirItems() throws Exception {
        NativeAdapterMenu mainmenu = (NativeAdapterMenu) manager.byId("mainmenu");
        page.neExec("addItem", "mainmenu", new JSONObject("{'name':'sport','title':'Sport'}"));
        // mainmenu starts with three items, so addItem appends at index 3 and registers the item
        // as mainmenu:sport.
        assertEquals(4, mainmenu.getAdapter().getCount());
        assertSame(mainmenu.getAdapter().getItem(3), manager.byId("mainmenu:sport"));

        page.neExec("show", "navbar_news", new JSONObject());
        page.neExec("addItems", "sections", new JSONObject("{'items':[{'name':'arts','title':'Arts'}]}"));
        // sections exists only after navbar_news is shown; addItems appends after its two entries.
        assertEquals("Arts", ((NativeAdapterMenu) manager.byId("sections")).getAdapter().getItem(2).getTitle());

        // setItems replaces the whole list: old children such as home and the just-added sport are
        // unregistered and the new ones registered.
        page.neExec("setItems", "mainmenu", new JSONObject("{'items':[{'name':'a','title':'A'},{'name':'b','title':'B'}]}"));
        assertEquals(2, mainmenu.getAdapter().getCount());
        assertEquals("B", mainmenu.getAdapter().getItem(1).getTitle());
        assertNotNull(manager.tryById("mainmenu:a"));
        assertNull(manager.tryById("mainmenu:home"));
        assertNull(manager.tryById("mainmenu:sport"));

        // An action the element doesn't know fails with JSON_EXCEPTION.
        assertStatus(Status.JSON_EXCEPTION, page.neExec("fold", "mainmenu").last());
    }
}
