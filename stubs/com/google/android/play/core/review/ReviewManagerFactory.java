/* Stand-in for Google Play In-App Review: called members only. */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The Play Store's review card can't be shown here: the flow is always granted, and launching it
 * logs the card that the Play Store would show, then completes.
 */
public class ReviewManagerFactory {
    public static ReviewManager create(final Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.i("PlayReview", "review card for " + context.getPackageName());
                return Tasks.forResult(null);
            }
        };
    }
}
