/*
 * A callback interface with five events carrying a message, a URL, a Bundle or a response code;
 * AlertChromeClient accepts one.
 */
package app.web;

import android.os.Bundle;

public interface WebBridgeListener {
	void onComplete();
	void onEvent (String message);
	void onMessage (String url);
	void onData (Bundle meta);
	void onResponse (int code, String url, String message);
}
