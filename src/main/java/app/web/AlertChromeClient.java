/*
 * A WebChromeClient whose JavaScript alerts get the default WebView handling.
 */
package app.web;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

@SuppressWarnings("unused")
public class AlertChromeClient extends WebChromeClient {
	/**
	 * The listener is accepted but not stored or used.
	 */
	public AlertChromeClient (WebBridgeListener listener) {
		super();
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

		// Delegating to the superclass leaves the alert to the WebView's built-in behavior.
		return (super.onJsAlert(view, url, message, result));
	}
}
