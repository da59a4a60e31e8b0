/*
 * Unregisters a listener identified by the key given to the superclass. The work is delegated:
 * unregisterListener fetches the unregister call held by the stored ListenerRegistration.Builder
 * and runs it with the client and the task completion source, so that call decides how the task
 * completes.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Used to unregister a listener.
 */
public final class ListenerRemover extends UnregisterListenerMethod<Api.AnyClient, Object> {

    public final ListenerRegistration.Builder remover;

    public ListenerRemover(ListenerRegistration.Builder remover, ListenerHolder.ListenerKey listenerKey) {
        super(listenerKey);
        this.remover = remover;
    }

    @Override
    public final void unregisterListener(Api.AnyClient client, TaskCompletionSource taskCompletionSource) throws RemoteException {
        ListenerRegistration.Builder.getUnregisterCall(this.remover).accept(client, taskCompletionSource);
    }
}
