package app.main;

import android.content.Context;

import b.u.x;

import d.a.b.n;
import d.a.b.o;

public class RequestManager
{
	/**
	 * Static, so each new instance overwrites it; the queue is built from the application context.
	 */
	public static Context appContext;
	public static RequestManager instance;

	public o requestQueue;

	public RequestManager(Context context)
	{
		this.appContext = context;

		if (requestQueue == null)
		{
			requestQueue = x.d(appContext.getApplicationContext());
		}

		requestQueue = requestQueue;
	}

	public <T> void enqueue(n<T> request)
	{
		// Recreates the queue if it is still null before enqueuing.
		if (requestQueue == null)
			requestQueue = x.d(appContext.getApplicationContext());

		requestQueue.a(request);
	}

	public static synchronized RequestManager getInstance(Context context)
	{
		if (instance == null)
			instance = new RequestManager(context);

		return instance;
	}
}
