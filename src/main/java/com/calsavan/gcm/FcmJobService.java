/*
 * Handles jobs without doing work: onStartJob returns false, so nothing stays running, and
 * onStopJob returns false, so no job is rescheduled.
 */
package com.calsavan.gcm;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * 스케줄러 잡 서비스
 */

public class FcmJobService extends JobService {
    private static final String TAG = "MyJobService";

    public FcmJobService() {
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
