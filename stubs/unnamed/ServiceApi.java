package unnamed;

import android.content.Context;
import android.os.Looper;

// Stand-in for Play services' Api (the real Api.Client has about 20 abstract methods): the builder
// that makes a client, the client, and the handle that remote calls receive.
public final class ServiceApi {
    public interface ClientHandle {
    }

    public interface Client extends ClientHandle {
        void connect();

        void disconnect();

        boolean isConnected();
    }

    public abstract static class ClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSetup clientSettings, Object options,
                ConnectedCallback connectedCallback, ConnectionFailedCallback connectionFailedCallback);
    }
}
