/*
 * Client side of a Binder interface. Callers build a request Parcel stamped with the interface
 * descriptor, then send it through one of the transact methods, each of which recycles the
 * request. transactAndRead and transactChecked return the reply, which the caller must read and
 * recycle; transactNoReply recycles the reply itself.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceProxy implements IInterface {
    /**
     * kind is stored, but asBinder returns the remote binder for every value.
     */
    public final int kind;

    public final IBinder remote;
    public final String descriptor;

    public ServiceProxy(IBinder binder, String str, int i) {
        this.kind = i;
        this.remote = binder;
        this.descriptor = str;
    }

    public final void transactNoReply(Parcel data, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(code, data, reply, 0);
                // Rethrows an exception that the remote side wrote into the reply, so a remote
                // failure surfaces here.
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final IBinder asBinder() {
        switch (this.kind) {
            case 0:
            case 1:
            default:
                return this.remote;
        }
    }

    public final Parcel obtainRequest() {
        Parcel p = Parcel.obtain();
        p.writeInterfaceToken(this.descriptor);
        return p;
    }

    public final Parcel transactAndRead(Parcel data, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        } catch (Throwable th) {
            // A checked RemoteException from transact escapes unwrapped through sneakyThrow, even
            // though the method declares none.
            throw sneakyThrow(th);
        }
    }

    public final Parcel transactChecked(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /**
     * Builds the same request as obtainRequest; the token is what ServiceStub.onTransact checks
     * with enforceInterface.
     */
    public final Parcel createRequest() {
        Parcel p = Parcel.obtain();
        p.writeInterfaceToken(this.descriptor);
        return p;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
