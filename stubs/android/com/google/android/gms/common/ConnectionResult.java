// Stand-in for ConnectionResult: the parameter type of OnConnectionFailedListener; never produced here.
package com.google.android.gms.common;

public class ConnectionResult {
}
