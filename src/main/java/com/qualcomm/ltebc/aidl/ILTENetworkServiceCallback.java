/*
 * Carries three notifications from the network service to a listener across Binder: broadcast
 * coverage, signal level and roaming. Stub.asInterface gives a sender either the local
 * implementation or a Proxy. The Proxy writes the interface token and one parcelable, then sends
 * them one-way under a fixed code. On the receiving side, Stub.onTransact checks the token, reads
 * the argument back with its CREATOR and calls the method of the same name. Both sides depend on
 * DESCRIPTOR and the order of the codes.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls the network service makes back into the app. All are one-way.
 */
public interface ILTENetworkServiceCallback extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ILTENetworkServiceCallback
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Attaching under DESCRIPTOR lets asInterface in the same process find this object and call
      // it directly, without marshalling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualcomm.ltebc.aidl.ILTENetworkServiceCallback interface,
     * generating a proxy if needed.
     */
    public static ILTENetworkServiceCallback asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A hit here means the binder is local and registered under the same descriptor. A null
      // binder was already turned into a null result above.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ILTENetworkServiceCallback))) {
        return ((ILTENetworkServiceCallback)iin);
      }
      return new ILTENetworkServiceCallback.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // A Parcel whose token does not match DESCRIPTOR is rejected here, before any notification
      // is read from it.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        // Every case reads one typed object, which is null if the sender passed null. Each also
        // throws on leftover bytes and writes no reply, since the Proxy sends these calls one-way.
        case TRANSACTION_broadcastCoverageNotification:
        {
          BroadcastCoverageNotification _arg0;
          _arg0 = data.readTypedObject(BroadcastCoverageNotification.CREATOR);
          data.enforceNoDataAvail();
          this.broadcastCoverageNotification(_arg0);
          break;
        }
        case TRANSACTION_signalLevelNotification:
        {
          SignalLevelNotification _arg0;
          _arg0 = data.readTypedObject(SignalLevelNotification.CREATOR);
          data.enforceNoDataAvail();
          this.signalLevelNotification(_arg0);
          break;
        }
        case TRANSACTION_roamingNotification:
        {
          RoamingNotification _arg0;
          _arg0 = data.readTypedObject(RoamingNotification.CREATOR);
          data.enforceNoDataAvail();
          this.roamingNotification(_arg0);
          break;
        }
        default:
        {
          // Unknown codes fall through to Binder's base handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    private static class Proxy implements ILTENetworkServiceCallback
    {
      private IBinder mRemote;
      Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override public IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      /**
       * The Parcel is returned to the pool in finally. FLAG_ONEWAY means the call does not wait
       * for the listener, and exceptions thrown in the listener are not reported back here.
       */
      @Override public void broadcastCoverageNotification(BroadcastCoverageNotification notification) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(notification, 0);
          mRemote.transact(Stub.TRANSACTION_broadcastCoverageNotification, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void signalLevelNotification(SignalLevelNotification signalLevel) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(signalLevel, 0);
          mRemote.transact(Stub.TRANSACTION_signalLevelNotification, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void roamingNotification(RoamingNotification notification) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(notification, 0);
          mRemote.transact(Stub.TRANSACTION_roamingNotification, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
    }
    /**
     * With FIRST_CALL_TRANSACTION at 1, these are 1, 2 and 3; both ends must use the same order.
     */
    static final int TRANSACTION_broadcastCoverageNotification = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_signalLevelNotification = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_roamingNotification = (IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  /**
   * DESCRIPTOR is both the token checked on each call and the key used for local lookup.
   */
  public static final java.lang.String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTENetworkServiceCallback";
  public void broadcastCoverageNotification(BroadcastCoverageNotification notification) throws RemoteException;
  public void signalLevelNotification(SignalLevelNotification signalLevel) throws RemoteException;
  public void roamingNotification(RoamingNotification notification) throws RemoteException;
  /** Default implementation for ILTENetworkServiceCallback. */
  public static class Default implements ILTENetworkServiceCallback
  {
    /**
     * Every method of Default ignores its notification and does nothing.
     */
    @Override public void broadcastCoverageNotification(BroadcastCoverageNotification notification) throws RemoteException
    {
    }
    @Override public void signalLevelNotification(SignalLevelNotification signalLevel) throws RemoteException
    {
    }
    @Override public void roamingNotification(RoamingNotification notification) throws RemoteException
    {
    }
    /**
     * No binder backs Default, so remote callers cannot reach it.
     */
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
