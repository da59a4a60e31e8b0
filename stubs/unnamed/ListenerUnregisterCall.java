package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

// Stand-in for Play services' UnregisterListenerMethod (the real one takes the package-private real
// ListenerKey): removes the listener with this key from the client, then completes the source.
public abstract class ListenerUnregisterCall {
    public final ListenerHolder.ListenerKey listenerKey;

    public ListenerUnregisterCall(ListenerHolder.ListenerKey listenerKey) {
        this.listenerKey = listenerKey;
    }

    public abstract void unregisterListener(Api.AnyClient client, TaskCompletionSource taskCompletionSource)
            throws RemoteException;
}
