/* Stand-in for Google Play In-App Review: called members only. */
package com.google.android.play.core.review;

public class ReviewInfo {
}
