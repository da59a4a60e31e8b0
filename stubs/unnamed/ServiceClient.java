package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

// Stand-in for a Play services API client: connect reports on the looper's thread, to the connected
// callback when the options enable the API and to the failure callback (API_UNAVAILABLE) otherwise.
public final class ServiceClient implements ServiceApi.Client {
    public final Context context;
    public final ClientSettings clientSettings;
    public final ClientOptions options;
    private final Handler handler;
    private final GoogleApiClient.ConnectionCallbacks connectedCallback;
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedCallback;
    private boolean connected;

    public ServiceClient(Context context, Looper looper, ClientSettings clientSettings, ClientOptions options,
            GoogleApiClient.ConnectionCallbacks connectedCallback,
            GoogleApiClient.OnConnectionFailedListener connectionFailedCallback) {
        this.context = context;
        this.handler = new Handler(looper);
        this.clientSettings = clientSettings;
        this.options = options;
        this.connectedCallback = connectedCallback;
        this.connectionFailedCallback = connectionFailedCallback;
    }

    @Override
    public void connect() {
        // Unlike a real Play services client, connected only once its service is bound, this stub
        // decides at once from the options, so isConnected turns true before the posted callback
        // runs.
        connected = options.isEnabled();
        if (connected) {
            handler.post(() -> connectedCallback.onConnected(null));
        } else {
            handler.post(() -> connectionFailedCallback.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE)));
        }
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }
}
