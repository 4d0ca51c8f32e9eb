/*
 * Robolectric tests that act as the user on a started AdpNews through WebPage and read the events
 * the NativeUI plugin sends back. Each test gets a fresh page with its startup dialog dismissed
 * and a kept listenEvents callback, which assertEvent reads for the last event's type and target
 * id. Idling the main looper lets posted work finish before each check.
 */
package de.melrivik.adp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;

import de.melrivik.cordova.plugin.nativeui.elements.NativeAdapterMenu;
import de.melrivik.cordova.plugin.nativeui.elements.NativeMenuItem;
import de.melrivik.cordova.plugin.nativeui.elements.NativeOptionMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a person does on the screen, and the events the page gets for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    private WebPage page;
    private WebPage.Callback events;

    @Before
    public void start() throws Exception {
        page = new WebPage();
        // In a fresh run startup shows the first-run tutorial; dismissing it leaves the main
        // screen free and lets a later getLatestDialog see only dialogs the test opens.
        ShadowDialog.getLatestDialog().dismiss();
        // Registered after the dismiss, so it collects only events caused by the test's own
        // actions; its first result is listenEvents' own reply.
        events = page.exec("listenEvents", new JSONArray());
    }

    private void assertEvent(String type, String id) throws Exception {
        JSONObject event = events.lastJson();
        assertEquals(type, event.getString("type"));
        assertEquals(id, event.getJSONObject("target").getString("id"));
    }

    private ListView openDrawer() {
        // Opens without animation, so the drawer is open once the looper idles.
        page.activity.getMainLayout().openDrawer(Gravity.START, false);
        page.idle();
        return (ListView) page.activity.findViewById(R.id.left_drawer);
    }

    /** Lets the drawer's slide run to its end, as the frames drawn meanwhile on a device would. */
    private void settleDrawer() {
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            page.activity.getMainLayout().computeScroll();
        }
    }

    @Test
    public void drawerRowsSendClicksAndHelpOpensTheTutorial() throws Exception {
        ListView drawer = openDrawer();
        assertEquals(3, drawer.getCount());
        assertEquals("Latest news", ((NativeMenuItem) drawer.getItemAtPosition(1)).getTitle());

        drawer.performItemClick(null, 1, 1);
        settleDrawer();
        assertEvent("click", "mainmenu:latest");
        assertFalse(page.activity.getMainLayout().isDrawerOpen(drawer));

        // Row 2 must open the tutorial dialog and send no event: the count stays at two, the
        // listenEvents reply plus the earlier click.
        openDrawer().performItemClick(null, 2, 2);
        page.idle();
        assertEquals(2, events.results.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        ListView drawer = openDrawer();
        // The first back press only closes the drawer; the second, with nothing open, finishes the
        // activity.
        page.activity.onBackPressed();
        settleDrawer();
        assertFalse(page.activity.getMainLayout().isDrawerOpen(drawer));
        assertFalse(page.activity.isFinishing());

        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void optionMenuItemsSubmenusAndUpSendTheirEvents() throws Exception {
        page.neExec("show", "navbar_news", new JSONObject());
        // Event ids join the menu id and the item name with a colon, as in navbar_news:refresh.
        page.menu().performIdentifierAction(R.id.refresh, 0);
        assertEvent("click", "navbar_news:refresh");

        // A fake item carrying android.R.id.home stands for the up arrow, whose event target is
        // upbutton.
        page.activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEvent("click", "upbutton");

        page.menu().performIdentifierAction(R.id.sections, 0);
        NativeAdapterMenu sections = (NativeAdapterMenu) page.activity.getNativeElementManager().byId("sections");
        // The popup field is private, so popupOf reads it by reflection; choosing entry 1, sports,
        // must also close the popup.
        ListPopupWindow popup = popupOf(sections);
        assertTrue(popup.isShowing());
        popup.performItemClick(1);
        assertEvent("click", "sections:sports");
        assertFalse(popup.isShowing());
    }

    private static ListPopupWindow popupOf(NativeAdapterMenu menu) throws Exception {
        Field popup = menu.getClass().getDeclaredField("popup");
        popup.setAccessible(true);
        return (ListPopupWindow) popup.get(menu);
    }

    @Test
    public void aNavigationListMenuSendsTheChosenEntry() throws Exception {
        NativeOptionMenu news = (NativeOptionMenu) page.activity.getNativeElementManager().byId("navbar_news");
        NativeAdapterMenu editions = new NativeAdapterMenu(page.activity, "editions");
        editions.addItem(new NativeMenuItem("north", editions, "North"));
        editions.addItem(new NativeMenuItem("south", editions, "South"));
        // The navigation list is set before show, so showing the menu must put the action bar into
        // list mode with these two entries.
        news.setNavigationListMenu(editions);
        page.neExec("show", "navbar_news", new JSONObject());

        ActionBar actionBar = page.activity.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, actionBar.getNavigationMode());
        actionBar.setSelectedNavigationItem(1);
        page.idle();
        assertEvent("click", "editions:south");
    }

    @Test
    public void submittingASearchCollapsesTheFieldAndSendsTheQuery() throws Exception {
        MenuItem search = page.menu().findItem(R.id.searchButton);
        // The query is submitted on the expanded field; the field must then collapse and the
        // event's target carry the query as its value.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("storm", true);

        assertFalse(search.isActionViewExpanded());
        assertEvent("submit", "searchButton");
        assertEquals("storm", events.lastJson().getJSONObject("target").getString("value"));
    }

    @Test
    public void theShareIntentReachesTheProviderBeforeOrAfterTheMenuIsBuilt() throws Exception {
        // Here the intent is configured before the news menu is shown and must still reach the
        // shared chooser model.
        page.neExec("configure", "sharebutton", new JSONObject("{'sharetitle':'t','sharesubject':'s','sharetext':'After'}"));
        assertEquals("After", WebPage.sharedIntent().getStringExtra(Intent.EXTRA_TEXT));

        page.neExec("show", "navbar_news", new JSONObject());
        page.neExec("configure", "sharebutton", new JSONObject("{'sharetitle':'t','sharesubject':'s','sharetext':'Before'}"));
        Object model = WebPage.shareModel();
        Method setIntent = model.getClass().getDeclaredMethod("setIntent", Intent.class);
        setIntent.setAccessible(true);
        // Clearing the shared model's intent means only a fresh hand-over can restore Before,
        // which showing navbar_default must trigger.
        setIntent.invoke(model, (Intent) null);
        page.neExec("show", "navbar_default", new JSONObject());
        assertEquals("Before", WebPage.sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
    }
}
