/*
 * Client-side binder proxy for the "com.google.android.gms.dynamite.IDynamiteLoader" interface.
 * Each method writes its arguments into the request parcel from zza() in a fixed order and sends
 * it through zzB with a numbered transaction code. It then reads a single int, or a strong binder
 * that IObjectWrapper.Stub.asInterface wraps, and recycles the reply. The argument order and codes
 * must match the remote side exactly, or the service reads the wrong fields.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

public final class DynamiteLoaderProxy extends zza implements IInterface {
    public DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    public final int getLocalVersion(IObjectWrapper objectWrapper, String str, boolean z) throws RemoteException {
        Parcel parcel = zza();
        zzc.zze(parcel, objectWrapper);
        parcel.writeString(str);
        // The boolean goes over the wire as an int, 1 for true and 0 for false.
        parcel.writeInt(z ? 1 : 0);
        // Code 3 here versus code 5 in getRemoteVersion is the only difference between the two
        // calls.
        Parcel reply = zzB(3, parcel);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    public final int getRemoteVersion(IObjectWrapper objectWrapper, String str, boolean z) throws RemoteException {
        Parcel parcel = zza();
        zzc.zze(parcel, objectWrapper);
        parcel.writeString(str);
        parcel.writeInt(z ? 1 : 0);
        Parcel reply = zzB(5, parcel);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    public final IObjectWrapper loadModule(IObjectWrapper objectWrapper, String str, int i) throws RemoteException {
        Parcel parcel = zza();
        zzc.zze(parcel, objectWrapper);
        parcel.writeString(str);
        parcel.writeInt(i);
        Parcel reply = zzB(2, parcel);
        // The reply holds only a binder, which is wrapped back into an IObjectWrapper before the
        // parcel is recycled.
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper loadModuleWithFallback(IObjectWrapper objectWrapper, String str, int i, IObjectWrapper objectWrapper2) throws RemoteException {
        Parcel parcel = zza();
        zzc.zze(parcel, objectWrapper);
        parcel.writeString(str);
        parcel.writeInt(i);
        // The fallback wrapper is written last, after the int, matching transaction code 8's
        // layout.
        zzc.zze(parcel, objectWrapper2);
        Parcel reply = zzB(8, parcel);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper loadModuleLocal(IObjectWrapper objectWrapper, String str, int i) throws RemoteException {
        Parcel parcel = zza();
        zzc.zze(parcel, objectWrapper);
        parcel.writeString(str);
        parcel.writeInt(i);
        Parcel reply = zzB(4, parcel);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper loadModuleWithSize(IObjectWrapper objectWrapper, String str, boolean z, long j) throws RemoteException {
        Parcel parcel = zza();
        zzc.zze(parcel, objectWrapper);
        parcel.writeString(str);
        parcel.writeInt(z ? 1 : 0);
        // The long size follows the boolean flag, so both must stay in this order.
        parcel.writeLong(j);
        Parcel reply = zzB(7, parcel);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final int getVersion() throws RemoteException {
        // No arguments are written beyond what zza() puts in the request parcel.
        Parcel reply = zzB(6, zza());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }
}
