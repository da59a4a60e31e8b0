package unnamed;

import android.os.Bundle;

// Stand-in for Play services' GoogleApiClient.ConnectionCallbacks as a ServiceClient calls it.
public interface ConnectedCallback {
    void onConnected(Bundle connectionHint);
}
