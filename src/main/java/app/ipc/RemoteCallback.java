/*
 * Lets a result callback travel to another process inside a Parcel. writeToParcel wraps this
 * object in a ResultStub binder, and the reading side's constructor turns that binder back into an
 * IResultReceiver proxy. Calling sendResult on that copy sends the code and extras over the binder
 * to the ResultStub. The stub then calls onResult on the original object, posting through mHandler
 * when one is set. Subclasses receive results by overriding onResult.
 */
package app.ipc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.os.IResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
@SuppressLint("BanParcelableUsage")
public class RemoteCallback implements Parcelable {
    final boolean local = false;
    final Handler mHandler = null;
    /**
     * Null until it is read from a parcel or first created in writeToParcel.
     */
    IResultReceiver mTarget;

    public static final Creator<RemoteCallback> CREATOR = new Creator<RemoteCallback>() {
        @Override
        public RemoteCallback createFromParcel(Parcel in) {
            return new RemoteCallback(in);
        }

        @Override
        public RemoteCallback[] newArray(int size) {
            return new RemoteCallback[size];
        }
    };

    /*package*/ RemoteCallback(Parcel in) {
        mTarget = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    public void sendResult(int code, Bundle extras) {
        if (local) {
            if (mHandler != null) {
                mHandler.post(new ResultTask(code, extras));
            } else {
                onResult(code, extras);
            }
        } else if (mTarget != null) {
            // A failed binder call is dropped, so the sender gets no error.
            try {
                mTarget.send(code, extras);
            } catch (RemoteException e) {
            }
        }
    }

    class ResultTask implements Runnable {
        final Bundle extras;
        final int code;

        ResultTask(int code, Bundle extras) {
            this.code = code;
            this.extras = extras;
        }

        @Override
        public void run() {
            onResult(code, extras);
        }
    }

    class ResultStub extends IResultReceiver.Stub {
        @Override
        public void send(int code, Bundle extras) {
            if (mHandler != null) {
                mHandler.post(new ResultTask(code, extras));
            } else {
                RemoteCallback.this.onResult(code, extras);
            }
        }
    }

    /**
     * Does nothing by default; override it to receive results.
     */
    protected void onResult(int code, Bundle extras) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        synchronized (this) {
            if (mTarget == null) {
                // Created only once, so every parcelled copy reaches the same stub.
                mTarget = new ResultStub();
            }
            dest.writeStrongBinder(mTarget.asBinder());
        }
    }
}
