/*
 * Holds one lazily created Volley request queue behind a singleton, so requests from anywhere
 * share the same queue. The queue is built from the application context.
 */
package app.main;

import android.content.Context;

import com.android.volley.toolbox.Volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class RequestManager
{
	public static Context appContext;
	public static RequestManager instance;

	public RequestQueue requestQueue;

	public RequestManager(Context context)
	{
		// The queue uses getApplicationContext, so it is not tied to the lifetime of the activity
		// that created it.
		this.appContext = context;

		if (requestQueue == null)
		{
			requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
		}
	}

	public <T> void enqueue(Request<T> request)
	{
		// This guard rebuilds the queue if the field has been cleared.
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());

		requestQueue.add(request);
	}

	public static synchronized RequestManager getInstance(Context context)
	{
		// The first context passed in is kept; later contexts are ignored.
		if (instance == null)
			instance = new RequestManager(context);

		return instance;
	}
}
