package unnamed;

import com.google.android.gms.common.ConnectionResult;

// Stand-in for Play services' GoogleApiClient.OnConnectionFailedListener as a ServiceClient calls it;
// the ConnectionResult is the real one from play-services-basement.
public interface ConnectionFailedCallback {
    void onConnectionFailed(ConnectionResult result);
}
