// Stand-in for the job dispatcher's job service (firebase-jobdispatcher is not served here): a Service
// whose onStartJob the driver calls with the job's parameters.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    // The driver gives the service its context, as the system does for a started service
    final void attach(Context context) {
        attachBaseContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder here, unlike the library's JobService, which binds for its driver.
        return null;
    }
}
