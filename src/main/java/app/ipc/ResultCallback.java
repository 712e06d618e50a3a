package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface through which a RemoteCallback passes its result back to the side that wrote
 * it to a parcel. Only the in-process case is covered: asInterface returns the local Stub behind
 * the binder, and null for a binder of another process.
 */
public interface ResultCallback extends IInterface {

    void onResult(int code, Bundle extras) throws RemoteException;

    public static abstract class Stub extends Binder implements ResultCallback {
        private static final String DESCRIPTOR = "app.ipc.ResultCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ResultCallback ? (ResultCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
