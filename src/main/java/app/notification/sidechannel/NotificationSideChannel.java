/*
 * Binder IPC interface for posting a Notification to another process under the descriptor
 * android.support.v4.app.INotificationSideChannel. Stub.asInterface turns an IBinder into this
 * interface, returning the local object when the binder lives in the same process and otherwise
 * wrapping it in Proxy. Proxy writes the two strings, the int and the Notification into a Parcel
 * and sends it as transaction code 1. ParcelHelper writes the Notification behind a presence flag
 * so the receiver can tell a null Notification from a present one.
 */
package app.notification.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface
{
    void postNotification(String s, int i, String s1, Notification notification) throws RemoteException;

    public static abstract class Stub extends Binder
        implements NotificationSideChannel
    {

        public static NotificationSideChannel asInterface(IBinder ibinder)
        {
            // A null binder yields null rather than a Proxy.
            if(ibinder == null)
                return null;
            // A same-process binder returns its local object here, so the call skips parceling
            // entirely.
            IInterface iinterface = ibinder.queryLocalInterface("android.support.v4.app.INotificationSideChannel");
            if(iinterface != null && (iinterface instanceof NotificationSideChannel))
                return (NotificationSideChannel)iinterface;
            else
                return new Proxy(ibinder);
        }

        private static class Proxy
            implements NotificationSideChannel
        {

            public IBinder asBinder()
            {
                return remote;
            }

            public void postNotification(String s, int i, String s1, Notification notification)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                try
                {
                    // The token must match the descriptor the receiving side enforces, or the
                    // transaction is rejected there.
                    parcel.writeInterfaceToken("android.support.v4.app.INotificationSideChannel");
                    parcel.writeString(s);
                    parcel.writeInt(i);
                    parcel.writeString(s1);
                    ParcelHelper.writeParcelable(parcel, notification, 0);
                    // Flag 1 is one-way, so the call returns without waiting and no reply parcel
                    // is needed.
                    remote.transact(1, parcel, null, 1);
                }
                finally
                {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws RemoteException.
                    parcel.recycle();
                }
            }

            private IBinder remote;

            Proxy(IBinder ibinder)
            {
                remote = ibinder;
            }
        }
    }


    public class ParcelHelper
    {

        // Writes a presence flag, followed by the parcelable when it is not null.
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T t, int i)
        {
            // The receiver must read this int first and unmarshal a parcelable only when it is 1.
            if(t != null)
            {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
            } else
            {
                parcel.writeInt(0);
            }
        }
    }

}
