/*
 * A single shared Messenger relays events between two listeners: loadstart and exit pass responses
 * to the response listener, and close passes a close command to the command listener. A call whose
 * listener is unset does nothing.
 */
package org.apache.cordova.inappbrowser;

import org.json.JSONObject;

public class Messenger {

	public static final String RESPONSE_LOADSTART = "loadstart";
	public static final String RESPONSE_EXIT = "exit";

	public static final String COMMAND_CLOSE = "close";

	interface ResponseListener {
		void onNewResponse(String response);
		void onNewResponse(JSONObject json, boolean keepCallback);
	}

	interface CommandListener {
		void onNewCommand(String command);
	}

	/**
	 * Created once, so every caller of get() shares the same listeners.
	 */
	private static final Messenger instance = new Messenger();

	public static Messenger get() {
		return instance;
	}

	private CommandListener commandListener;
	private ResponseListener responseListener;

	public void loadstart(String url) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("type", RESPONSE_LOADSTART);
			obj.put("url", url);
			// Sends a JSON object with keepCallback true, while exit sends only the plain string.
			if (responseListener != null) responseListener.onNewResponse(obj, true);
		} catch (Exception e) {
			//should never happen
			e.printStackTrace();
		}
	}

	public void close() {
		if (commandListener != null) commandListener.onNewCommand(COMMAND_CLOSE);
	}

	public void exit() {
		if (responseListener != null) responseListener.onNewResponse(RESPONSE_EXIT);
	}

	public void setCommandListener(CommandListener commandListener) {
		this.commandListener = commandListener;
	}

	/**
	 * Replaces any earlier listener, and passing null stops further responses.
	 */
	public void setResponseListener(ResponseListener responseListener) {
		this.responseListener = responseListener;
	}
}
