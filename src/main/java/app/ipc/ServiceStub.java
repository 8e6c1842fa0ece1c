/*
 * Server side of a Binder interface that dispatches incoming calls by kind: kind 0 goes to
 * handleRequest and every other kind to handleOther, and subclasses override these.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceStub extends Binder implements IInterface {
    public final int kind;

    public ServiceStub(String str, int i) {
        this.kind = i;
        if (i != 1) {
            // Registers this stub under the descriptor so an in-process queryLocalInterface finds
            // it; both branches do the same.
            attachInterface(this, str);
        } else {
            attachInterface(this, str);
        }
    }

    public boolean handleRequest(int code, Parcel data, Parcel reply) {
        // throw null raises a NullPointerException, so kind 0 needs a subclass override.
        throw null;
    }

    public boolean handleOther(int code, Parcel data, Parcel reply) {
        return false;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (this.kind) {
            case 0:
                // User call codes up to 0xffffff must carry the matching interface token; higher
                // system codes go to Binder's own handling first and reach the handler only if
                // unhandled.
                if (code <= 0xffffff) {
                    data.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(code, data, reply, flags)) {
                    return true;
                }
                return handleRequest(code, data, reply);
            default:
                if (code <= 0xffffff) {
                    data.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(code, data, reply, flags)) {
                    return true;
                }
                return handleOther(code, data, reply);
        }
    }
}
