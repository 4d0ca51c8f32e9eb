/*
 * Bridges JavaScript calls to native UI elements and sends their events back. A "listenEvents"
 * call stores a callback that is kept open. A "neExec" call carries [action, elementId, options],
 * looks up the element by id and either answers at once ("get") or posts the work to the UI thread
 * ("show", "hide", "configure", or any other action passed to the element). Events reach the
 * plugin through onMessage("onNativeElementEvent") and go out as JSON on the stored callback.
 * StopWatch logs how long each action took.
 */
package de.melrivik.cordova.plugin.nativeui;

import android.annotation.SuppressLint;
import android.util.Log;

import de.melrivik.cordova.plugin.nativeui.elements.NativeAdapterMenu;
import de.melrivik.cordova.plugin.nativeui.elements.NativeElement;
import de.melrivik.cordova.plugin.nativeui.elements.NativeElementBase;
import de.melrivik.cordova.plugin.nativeui.elements.NativeElementEvent;
import de.melrivik.cordova.plugin.nativeui.elements.NativeMenu;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that forwards JavaScript calls to native UI elements and sends their events back.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NativeUI extends CordovaPlugin {
	
	private static final String NULL = "null";
    private NativeUIActivity activity;
    private CallbackContext eventCallback;
	
	@Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The host activity must be a NativeUIActivity, because getNativeElement reaches the
        // element manager through it.
        this.activity = (NativeUIActivity)cordova.getActivity();
    }
	
	@Override
	public boolean execute(final String startAction, JSONArray array, final CallbackContext cb) throws JSONException {
		try {
			
			String action = startAction;
			
			if(action.equals("listenEvents")) {
				// Stored for dispatchEvent. keepCallback=true leaves it open so that many events
				// can be sent on it.
				eventCallback = cb;
				Log.d(LOG_TAG,"listen events");
				sendOk(cb,true);
				
			} else if(action.equals("neExec")) {
				
				// For neExec, index 0 is the element action, index 1 is the element id, and the
				// optional index 2 holds options.
				action = array.getString(0);
				final StopWatch ssw = new StopWatch(action);
				
				final String id = array.getString(1);
				Log.d(LOG_TAG,action+": "+id);
				// Throws JSONException for an unknown id, which the outer catch turns into a
				// JSON_EXCEPTION result.
				NativeElement ne = getNativeElement(id);
				
				if(action.equals("get")) {
					// "get" is answered on the calling thread, without going through the UI
					// thread.
					sendOk(cb, false, ne.toJson());
					ssw.finish();
				
				} else if(action.equals("show")) {
					// The UI work is posted and the result is sent from the UI thread later;
					// execute has already returned by then.
					cordova.getActivity().runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							// Only NativeMenu elements can be shown. Other elements get a
							// JSON_EXCEPTION status with a message.
							if(ne instanceof NativeMenu) {
								((NativeMenu)ne).show(safeJsonObject(array,2));
								sendOk(cb,false);
								ssw.finish();
							} else {
								ssw.finish();
								cb.sendPluginResult(new PluginResult(Status.JSON_EXCEPTION,"Show not supported for: "+ne));
							}
						}
					});
					
				} else if(action.equals("hide")) {
					cordova.getActivity().runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							if(ne instanceof NativeAdapterMenu) {
								((NativeAdapterMenu)ne).hide();
								sendOk(cb,false);
								ssw.finish();
							} else {
								ssw.finish();
								cb.sendPluginResult(new PluginResult(Status.JSON_EXCEPTION,"Hide not supported for: "+ne));
							}
						}
					});
				} else if(action.equals("configure")) {
					// action is reassigned above, so the anonymous Runnable needs a separate final
					// copy to capture.
					final String _action = action;
					cordova.getActivity().runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							try {
								StopWatch asw = new StopWatch(_action);
								ne.configure(safeJsonObject(array, 2));
								sendOk(cb,false);
								asw.finish();
							} catch (JSONException e) {
								Log.w("Error: action:"+_action,e);
								cb.sendPluginResult(new PluginResult(Status.JSON_EXCEPTION));
							}

						}
					});
				} else {
					final String _action = action;
					cordova.getActivity().runOnUiThread(new Runnable() {	
						@Override
						public void run() {
							try {
								StopWatch asw = new StopWatch(_action);
								JSONObject ret;
								// NativeElementBase elements go through handleCall; any other
								// element goes through call.
								if(ne instanceof NativeElementBase) {
									ret = ((NativeElementBase)ne).handleCall(_action, safeJsonObject(array, 2));
								} else {
									ret = ne.call(_action, safeJsonObject(array, 2));
								}
								// If ret is null, sendOk sends a plain OK with no payload.
								sendOk(cb,false,ret);
								asw.finish();
							} catch (JSONException e) {
								Log.w("Error: action:"+_action,e);
								cb.sendPluginResult(new PluginResult(Status.JSON_EXCEPTION));
							}
					}
					});
				}
			}
		} catch(JSONException e) {
			Log.w("Error: action:"+startAction,e);
			cb.sendPluginResult(new PluginResult(Status.JSON_EXCEPTION));
		}
		// Returns true for every startAction, including ones that match neither branch.
		return true;
	}

	private JSONObject safeJsonObject(JSONArray array, int i) {
		// Gives an empty object when index 2 is missing or is not an object, so element handlers
		// never receive null options.
		JSONObject json = array.optJSONObject(i);
		return json == null ? new JSONObject() : json;
	}

	private NativeElement getNativeElement(String id) throws JSONException {
		NativeElement ne = activity.getNativeElementManager().tryById(id);
		if(ne == null) {
			throw new JSONException("Element: "+id+" not found!");
		}
		return ne;
	}
	
	private void sendOk(CallbackContext cb, boolean keepCallback) {
		sendOk(cb,keepCallback,null);
	}
	
	private void sendOk(CallbackContext cb, boolean keepCallback, JSONObject obj) {
		PluginResult res = null;
		
		if(obj != null) {
			res = new PluginResult(Status.OK, obj);
		} else {
			res = new PluginResult(Status.OK);
		}
		
		// keepCallback false ends the JavaScript callback after this single result.
		res.setKeepCallback(keepCallback);
		Log.i(LOG_TAG, "sendOk");
		cb.sendPluginResult(res);
	}
	
	private void sendError(CallbackContext cb, boolean keepCallback) {
		PluginResult res = new PluginResult(Status.ERROR);
		res.setKeepCallback(keepCallback);
		
		Log.i(LOG_TAG, "sendError");
		cb.sendPluginResult(res);
	}
	
    protected static final String LOG_TAG = "NativeUI";

	@Override
	public Object onMessage(String id, Object data) {
		if("onNativeElementEvent".equals(id)) {
			// For this message id, data must be a NativeElementEvent.
			NativeElementEvent e = (NativeElementEvent)data;
			dispatchEvent(e);
		}
		return null;
	}

	protected void dispatchEvent(NativeElementEvent e) {
		try {
			Log.d(LOG_TAG, "Dispatch NativeEvent:"+e.getType()+" source: "+ e.getSource());
			// The payload has the form {"type": eventType, "target": sourceElementJson}.
			JSONObject obj = new JSONObject();
			obj.put("type", e.getType());
			obj.put("target", e.getSource().toJson());
			
			PluginResult res = new PluginResult(Status.OK, obj);
			res.setKeepCallback(true);
			// Events go to the callback registered by the most recent listenEvents call.
			eventCallback.sendPluginResult(res);
		} catch (JSONException ex) {
			Log.e(LOG_TAG, "Error",ex);
		}
	}
	
	/**
	 * StopWatch to measure how long actions take
	 */
	private class StopWatch {
		private long start;
		private String actionName;
		
		public StopWatch(String actionName) {
			// Wall-clock milliseconds; finish() logs the difference from this start time.
			this.start = System.currentTimeMillis();
			this.actionName = actionName;
		}
		
		public void finish() {
			long end = System.currentTimeMillis();
			Log.i(LOG_TAG,"Run time "+this.actionName+": "+(end-this.start)+"ms");
		}
	}
}
