/*
 * Defines a one-method Binder interface and both of its sides. Stub is subclassed by a service to
 * answer getServiceName. Proxy is what a client gets from asInterface to call it across processes.
 * Both sides must agree on the descriptor token, the transaction code and the reply order:
 * exception status first, then the string.
 */
package syim.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of NotificationService, written the way the aidl tool writes it.
 */
public interface ISyimServiceAidl extends IInterface {

    String getServiceName() throws RemoteException;

    abstract class Stub extends Binder implements ISyimServiceAidl {
        private static final String DESCRIPTOR = "syim.aidl.ISyimServiceAidl";
        static final int TRANSACTION_getServiceName = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A Stub in the same process is returned directly and called
         * without parcels; otherwise calls go through a Proxy.
         */
        public static ISyimServiceAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISyimServiceAidl) {
                return (ISyimServiceAidl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getServiceName) {
                // Throws SecurityException unless the caller wrote the same descriptor token.
                data.enforceInterface(DESCRIPTOR);
                String result = getServiceName();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            // Other codes, such as the system's interface query, are left to Binder.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISyimServiceAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getServiceName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a blocking call that waits for the reply.
                    remote.transact(TRANSACTION_getServiceName, data, reply, 0);
                    // Rethrows an exception that the service side wrote in place of
                    // writeNoException.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from a pool and are returned to it in every case.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
