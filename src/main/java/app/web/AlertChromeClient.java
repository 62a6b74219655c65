package app.web;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import d.f.a.d.w.u;

@SuppressWarnings("unused")
public class AlertChromeClient extends WebChromeClient {
	public AlertChromeClient (WebBridge listener) {
		super();
	}

	/**
	 * Returning the superclass result leaves the alert to the WebView's default handling.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		String alertMessage = "JavaScript Alert " + url;
		u.a();

		return (super.onJsAlert(view, url, message, result));
	}
}
