// Stand-in for the job dispatcher (firebase-jobdispatcher is not served here): builds jobs and hands
// them to its driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        // No result check here, unlike the library, which throws when scheduling fails.
        driver.schedule(job);
    }
}
