// Stand-in for the job dispatcher's driver (firebase-jobdispatcher is not served here): what runs a
// scheduled job.
package com.firebase.jobdispatcher;

public interface Driver {

    /**
     * Gives no result here, unlike the library's schedule, which returns a result code.
     */
    void schedule(Job job);
}
