/*
 * Carries three one-way notifications, an error, an E911 event and a carrier-specific JSON string,
 * from the root service to the app over Binder. The sender gets a Proxy from Stub.asInterface,
 * which writes the interface token and one argument into a Parcel and sends it under a fixed
 * transaction code without waiting for a reply. The receiver subclasses Stub, and its onTransact
 * checks the token, rebuilds the argument through the type's CREATOR and calls the matching
 * abstract method. Default supplies do-nothing methods for code that needs an instance but no
 * behavior.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls the root service makes back into the app. All are one-way.
 */
public interface ILTERootServiceCallback extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ILTERootServiceCallback
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
      // hand it back directly when caller and callee share a process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualcomm.ltebc.aidl.ILTERootServiceCallback interface,
     * generating a proxy if needed.
     */
    public static ILTERootServiceCallback asInterface(IBinder obj)
    {
      // A null binder gives null rather than a Proxy, so callers must check the result.
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A local object registered under DESCRIPTOR is returned as is, so same-process calls skip
      // parceling and onTransact entirely.
      if (((iin!=null)&&(iin instanceof ILTERootServiceCallback))) {
        return ((ILTERootServiceCallback)iin);
      }
      // Any other binder, normally one living in another process, is wrapped so each call becomes
      // a transact on it.
      return new ILTERootServiceCallback.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only application codes, from FIRST_CALL_TRANSACTION (1) up to LAST_CALL_TRANSACTION, must
      // start with the interface token, and enforceInterface throws SecurityException when the
      // token does not match DESCRIPTOR.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        // INTERFACE_TRANSACTION is the system descriptor query and lies outside the call range, so
        // it is answered before any token check.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_errorNotification:
        {
          ServiceErrorNotification _arg0;
          // readTypedObject reads the presence flag written by writeTypedObject and returns null
          // when the sender passed null, so implementations must accept a null argument.
          _arg0 = data.readTypedObject(ServiceErrorNotification.CREATOR);
          // Throws when bytes remain after the single argument, rejecting a parcel that carries
          // more than this method expects.
          data.enforceNoDataAvail();
          this.errorNotification(_arg0);
          break;
        }
        case TRANSACTION_e911Notification:
        {
          E911Notification _arg0;
          _arg0 = data.readTypedObject(E911Notification.CREATOR);
          data.enforceNoDataAvail();
          this.e911Notification(_arg0);
          break;
        }
        case TRANSACTION_carrierSpecificNotification:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          data.enforceNoDataAvail();
          this.carrierSpecificNotification(_arg0);
          break;
        }
        default:
        {
          // Unknown codes go to Binder, which handles its own system codes and returns false for
          // the rest.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Returning true tells Binder the code was handled; one-way calls write nothing to reply.
      return true;
    }
    /**
     * Sender side: holds the remote binder and turns each interface method into one one-way
     * transaction on it.
     */
    private static class Proxy implements ILTERootServiceCallback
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
      @Override public void errorNotification(ServiceErrorNotification error) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          // The token must come first because onTransact checks it before reading, and the
          // argument writes must match the reads in the matching case.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(error, 0);
          // With FLAG_ONEWAY and a null reply, transact returns once the data is queued, so the
          // caller never blocks and never sees exceptions thrown in the receiver.
          mRemote.transact(Stub.TRANSACTION_errorNotification, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          // Recycling in finally returns the pooled Parcel even when transact throws
          // RemoteException.
          _data.recycle();
        }
      }
      @Override public void e911Notification(E911Notification e911Notification) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(e911Notification, 0);
          mRemote.transact(Stub.TRANSACTION_e911Notification, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void carrierSpecificNotification(java.lang.String jsonMsg) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(jsonMsg);
          mRemote.transact(Stub.TRANSACTION_carrierSpecificNotification, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
    }
    /**
     * Both ends switch on these codes, so each offset must stay tied to the same method; with
     * FIRST_CALL_TRANSACTION equal to 1 the codes are 1, 2 and 3.
     */
    static final int TRANSACTION_errorNotification = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_e911Notification = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_carrierSpecificNotification = (IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  /**
   * Proxy writes this string as the interface token and onTransact checks it, so both processes
   * must use exactly the same text.
   */
  public static final java.lang.String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTERootServiceCallback";
  public void errorNotification(ServiceErrorNotification error) throws RemoteException;
  public void e911Notification(E911Notification e911Notification) throws RemoteException;
  public void carrierSpecificNotification(java.lang.String jsonMsg) throws RemoteException;
  /** Default implementation for ILTERootServiceCallback. */
  public static class Default implements ILTERootServiceCallback
  {
    /**
     * Each method ignores its argument and returns at once.
     */
    @Override public void errorNotification(ServiceErrorNotification error) throws RemoteException
    {
    }
    @Override public void e911Notification(E911Notification e911Notification) throws RemoteException
    {
    }
    @Override public void carrierSpecificNotification(java.lang.String jsonMsg) throws RemoteException
    {
    }
    /**
     * No binder backs this object, so it cannot be sent to another process.
     */
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
