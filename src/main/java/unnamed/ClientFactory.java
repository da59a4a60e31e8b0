package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory extends ServiceApi.ClientBuilder {
    @Override
    public final ServiceApi.Client buildClient(Context context, Looper looper, ClientSetup clientSettings, Object options, ConnectedCallback connectedCallback, ConnectionFailedCallback connectionFailedCallback) {
        // options must be a ClientOptions; any other type throws ClassCastException here.
        ClientOptions clientOptions = (ClientOptions) options;
        return new ServiceClient(context, looper, clientSettings, clientOptions, connectedCallback, connectionFailedCallback);
    }
}
