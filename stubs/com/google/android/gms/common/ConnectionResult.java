/*
 * Stand-in for Google Play services' connection result; the location stand-in never fails.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
