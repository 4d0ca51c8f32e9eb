/*
 * Checks that the Messenger obtained from get passes nothing on while no listeners are set. Once
 * listeners are registered, loadstart must arrive as a JSON response with keepCallback true, exit
 * as a plain string response, and close as a command. All three listeners append to one list, so
 * the indexes also check arrival order.
 */
package org.apache.cordova.inappbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Messenger's caller hands the listeners in; this test stands for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessengerTest {
    private final List<Object> received = new ArrayList<Object>();
    private final Messenger messenger = Messenger.get();

    /**
     * Clearing both listeners after each test stops listeners that write into this test's list
     * from staying registered on the Messenger.
     */
    @After
    public void stopListening() {
        messenger.setResponseListener(null);
        messenger.setCommandListener(null);
    }

    @Test
    public void eventsAndCommandsReachTheirListeners() throws Exception {
        messenger.loadstart("https://localhost/a");
        messenger.exit();
        messenger.close();
        // With no listeners set, these calls must reach nothing and must not throw.
        assertTrue(received.isEmpty());

        messenger.setResponseListener(new Messenger.ResponseListener() {
            @Override
            public void onNewResponse(String response) {
                received.add(response);
            }

            @Override
            public void onNewResponse(JSONObject json, boolean keepCallback) {
                // Appending keepCallback to the JSON text lets one string check both values, for
                // example the loadstart JSON followed by "true".
                received.add(json.toString() + keepCallback);
            }
        });
        messenger.setCommandListener(new Messenger.CommandListener() {
            @Override
            public void onNewCommand(String command) {
                received.add("command " + command);
            }
        });
        messenger.loadstart("https://localhost/a");
        messenger.exit();
        messenger.close();

        assertEquals(new JSONObject().put("type", "loadstart").put("url", "https://localhost/a").toString() + true,
                received.get(0));
        assertEquals("exit", received.get(1));
        assertEquals("command close", received.get(2));
    }
}
