// Stand-in for the job dispatcher's job parameters (firebase-jobdispatcher is not served here): what
// JobService.onStartJob is given.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    /**
     * Only extras here; the library's interface also gives the tag, service and trigger.
     */
    Bundle getExtras();
}
