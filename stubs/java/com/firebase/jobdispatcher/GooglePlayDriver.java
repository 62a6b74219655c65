// Stand-in for the job dispatcher's Play services driver (firebase-jobdispatcher is not served here,
// and there is no Play services scheduler): it runs a scheduled job at once, on the caller's thread,
// by creating the job's JobService on the application context and calling its onStartJob.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public void schedule(Job job) {
        JobService service;
        try {
            service = job.service.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Can't create the job service " + job.service, e);
        }
        service.attach(context.getApplicationContext());
        // onCreate is never called first, unlike a service the system starts, and the returned
        // boolean is ignored.
        service.onStartJob(job);
    }
}
