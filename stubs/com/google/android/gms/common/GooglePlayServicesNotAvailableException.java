/* Stand-in for Google Play services' common library: called members only. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
