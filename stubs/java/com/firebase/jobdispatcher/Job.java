// Stand-in for the job dispatcher's job (firebase-jobdispatcher is not served here): the JobService
// to run, its tag and its extras.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class Job implements JobParameters {

    final Class<? extends JobService> service;
    final String tag;
    final Bundle extras;

    private Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
        this.extras = builder.extras;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * No checks here, unlike the library, whose build rejects a job that lacks its service or
         * tag.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
