package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

// Stand-in for Play services' Api (the real Api.Client has about 20 abstract methods): the builder
// that makes a client (with the real ClientSettings and GoogleApiClient callbacks), and the client,
// which remote calls receive as the real Api.AnyClient.
public final class ServiceApi {
    public interface Client extends Api.AnyClient {
        void connect();

        void disconnect();

        boolean isConnected();
    }

    public abstract static class ClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                GoogleApiClient.ConnectionCallbacks connectedCallback,
                GoogleApiClient.OnConnectionFailedListener connectionFailedCallback);
    }
}
