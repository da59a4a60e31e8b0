/*
 * Builds the service client by casting the untyped options to ClientOptions, so any other type
 * fails with ClassCastException, and passing every argument to a new ServiceClient.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class ClientFactory extends ServiceApi.ClientBuilder {
    @Override
    public final ServiceApi.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectedCallback, GoogleApiClient.OnConnectionFailedListener connectionFailedCallback) {
        ClientOptions clientOptions = (ClientOptions) options;
        return new ServiceClient(context, looper, clientSettings, clientOptions, connectedCallback, connectionFailedCallback);
    }
}
