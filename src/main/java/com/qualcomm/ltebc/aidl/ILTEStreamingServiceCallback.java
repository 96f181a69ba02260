/*
 * Carries nine one-way notifications about streaming services, covering start, stop, mpd update,
 * error, stall, initiation, available updates, broadcast coverage and a carrier-specific JSON
 * string, from the streaming service to the app over Binder. A sender wraps the binder with
 * Stub.asInterface and calls the Proxy, which writes the interface token and one argument into a
 * Parcel and sends it under a fixed code without waiting. The receiving Stub subclass gets the
 * same code in onTransact, checks the token, rebuilds the argument through its type's CREATOR and
 * calls the matching abstract method. Default supplies do-nothing methods.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls the streaming service makes back into the app. All are one-way.
 */
public interface ILTEStreamingServiceCallback extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ILTEStreamingServiceCallback
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering under DESCRIPTOR lets asInterface return this object itself to callers in the
      // same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualcomm.ltebc.aidl.ILTEStreamingServiceCallback interface,
     * generating a proxy if needed.
     */
    public static ILTEStreamingServiceCallback asInterface(IBinder obj)
    {
      // A null binder yields null, not a Proxy, so callers must check before use.
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A same-process implementation is returned directly, and its methods then run on the
      // caller's thread with no parceling.
      if (((iin!=null)&&(iin instanceof ILTEStreamingServiceCallback))) {
        return ((ILTEStreamingServiceCallback)iin);
      }
      // A remote binder is wrapped, so every call on the result becomes a one-way transact.
      return new ILTEStreamingServiceCallback.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Codes 1 to LAST_CALL_TRANSACTION must begin with the interface token, and a mismatch makes
      // enforceInterface throw SecurityException before anything else is read.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        // The system descriptor query lies outside the call range, so it skips the token check and
        // is answered here.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_serviceStarted:
        {
          ServiceStartedNotification _arg0;
          // ServiceStartedNotification's CREATOR reads one JSON string and parses the service
          // handle from it; a null presence flag gives a null argument instead.
          _arg0 = data.readTypedObject(ServiceStartedNotification.CREATOR);
          // Rejects the parcel if any bytes remain after the one argument.
          data.enforceNoDataAvail();
          // For a remote caller this runs on a Binder thread of the receiving process, not the
          // main thread.
          this.serviceStarted(_arg0);
          break;
        }
        case TRANSACTION_serviceStopped:
        {
          ServiceStoppedNotification _arg0;
          // Code 2, FIRST_CALL_TRANSACTION plus 1.
          _arg0 = data.readTypedObject(ServiceStoppedNotification.CREATOR);
          data.enforceNoDataAvail();
          this.serviceStopped(_arg0);
          break;
        }
        case TRANSACTION_mpdUpdated:
        {
          MpdUpdateNotification _arg0;
          // Code 3; the argument is rebuilt by MpdUpdateNotification's CREATOR and may be null.
          _arg0 = data.readTypedObject(MpdUpdateNotification.CREATOR);
          data.enforceNoDataAvail();
          this.mpdUpdated(_arg0);
          break;
        }
        case TRANSACTION_serviceError:
        {
          ServiceErrorNotification _arg0;
          // Code 4 uses ServiceErrorNotification, the same type the root callback sends, whose
          // CREATOR also parses the error id, message and handle.
          _arg0 = data.readTypedObject(ServiceErrorNotification.CREATOR);
          data.enforceNoDataAvail();
          this.serviceError(_arg0);
          break;
        }
        case TRANSACTION_serviceStalled:
        {
          ServiceStalledNotification _arg0;
          // Code 5.
          _arg0 = data.readTypedObject(ServiceStalledNotification.CREATOR);
          data.enforceNoDataAvail();
          this.serviceStalled(_arg0);
          break;
        }
        case TRANSACTION_serviceInitiated:
        {
          ServiceInitiatedNotification _arg0;
          // Code 6.
          _arg0 = data.readTypedObject(ServiceInitiatedNotification.CREATOR);
          data.enforceNoDataAvail();
          this.serviceInitiated(_arg0);
          break;
        }
        case TRANSACTION_serviceUpdatesAvailable:
        {
          ServiceUpdatesAvailable _arg0;
          // Code 7.
          _arg0 = data.readTypedObject(ServiceUpdatesAvailable.CREATOR);
          data.enforceNoDataAvail();
          this.serviceUpdatesAvailable(_arg0);
          break;
        }
        case TRANSACTION_broadcastCoverageNotification:
        {
          BroadcastCoverageNotification _arg0;
          // Code 8.
          _arg0 = data.readTypedObject(BroadcastCoverageNotification.CREATOR);
          data.enforceNoDataAvail();
          this.broadcastCoverageNotification(_arg0);
          break;
        }
        case TRANSACTION_carrierSpecificNotification:
        {
          java.lang.String _arg0;
          // Code 9 carries a bare string, not a typed object, so no presence flag is read and a
          // null written by the sender comes back as null.
          _arg0 = data.readString();
          data.enforceNoDataAvail();
          this.carrierSpecificNotification(_arg0);
          break;
        }
        default:
        {
          // Codes this interface does not define go to Binder, which handles system codes and
          // returns false for anything else.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Reports the code as handled; one-way calls leave reply untouched.
      return true;
    }
    /**
     * Sender side: every method is one one-way transaction on the held remote binder and returns
     * without a result.
     */
    private static class Proxy implements ILTEStreamingServiceCallback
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
      @Override public void serviceStarted(ServiceStartedNotification ssn) throws RemoteException
      {
        // Parcel.obtain takes a pooled parcel, which the finally block returns to the pool.
        Parcel _data = Parcel.obtain(asBinder());
        try {
          // The token goes first because onTransact checks it before reading the argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes a presence flag and then the object's own writeToParcel output; flags 0 means
          // the value is not a return value.
          _data.writeTypedObject(ssn, 0);
          // FLAG_ONEWAY with a null reply makes transact return once the data is queued, so a slow
          // or failing receiver never blocks or throws into the caller.
          mRemote.transact(Stub.TRANSACTION_serviceStarted, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          // Runs even when transact throws RemoteException, so the parcel is never left out of the
          // pool.
          _data.recycle();
        }
      }
      @Override public void serviceStopped(ServiceStoppedNotification ssn) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(ssn, 0);
          // Same layout as serviceStarted; only the code and argument type differ, and both must
          // match case 2 of onTransact.
          mRemote.transact(Stub.TRANSACTION_serviceStopped, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void mpdUpdated(MpdUpdateNotification mun) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(mun, 0);
          mRemote.transact(Stub.TRANSACTION_mpdUpdated, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void serviceError(ServiceErrorNotification sen) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(sen, 0);
          mRemote.transact(Stub.TRANSACTION_serviceError, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void serviceStalled(ServiceStalledNotification ssn) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(ssn, 0);
          mRemote.transact(Stub.TRANSACTION_serviceStalled, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void serviceInitiated(ServiceInitiatedNotification ssn) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(ssn, 0);
          mRemote.transact(Stub.TRANSACTION_serviceInitiated, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void serviceUpdatesAvailable(ServiceUpdatesAvailable sua) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(sua, 0);
          mRemote.transact(Stub.TRANSACTION_serviceUpdatesAvailable, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void broadcastCoverageNotification(BroadcastCoverageNotification bcn) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(bcn, 0);
          // Sent as code 8, and read back through BroadcastCoverageNotification's CREATOR.
          mRemote.transact(Stub.TRANSACTION_broadcastCoverageNotification, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void carrierSpecificNotification(java.lang.String json) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A plain string with no presence flag, matching the readString in case 9.
          _data.writeString(json);
          mRemote.transact(Stub.TRANSACTION_carrierSpecificNotification, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
    }
    /**
     * Both processes switch on these codes, so each offset must stay tied to its method; with
     * FIRST_CALL_TRANSACTION equal to 1 they run from 1 to 9.
     */
    static final int TRANSACTION_serviceStarted = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_serviceStopped = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_mpdUpdated = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_serviceError = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_serviceStalled = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_serviceInitiated = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_serviceUpdatesAvailable = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_broadcastCoverageNotification = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_carrierSpecificNotification = (IBinder.FIRST_CALL_TRANSACTION + 8);
  }
  /**
   * Written as the interface token by Proxy and checked by onTransact, so both sides must use this
   * exact string.
   */
  public static final java.lang.String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTEStreamingServiceCallback";
  public void serviceStarted(ServiceStartedNotification ssn) throws RemoteException;
  public void serviceStopped(ServiceStoppedNotification ssn) throws RemoteException;
  public void mpdUpdated(MpdUpdateNotification mun) throws RemoteException;
  public void serviceError(ServiceErrorNotification sen) throws RemoteException;
  public void serviceStalled(ServiceStalledNotification ssn) throws RemoteException;
  public void serviceInitiated(ServiceInitiatedNotification ssn) throws RemoteException;
  public void serviceUpdatesAvailable(ServiceUpdatesAvailable sua) throws RemoteException;
  public void broadcastCoverageNotification(BroadcastCoverageNotification bcn) throws RemoteException;
  public void carrierSpecificNotification(java.lang.String json) throws RemoteException;
  /** Default implementation for ILTEStreamingServiceCallback. */
  public static class Default implements ILTEStreamingServiceCallback
  {
    /**
     * Every method here ignores its argument and returns at once.
     */
    @Override public void serviceStarted(ServiceStartedNotification ssn) throws RemoteException
    {
    }
    @Override public void serviceStopped(ServiceStoppedNotification ssn) throws RemoteException
    {
    }
    @Override public void mpdUpdated(MpdUpdateNotification mun) throws RemoteException
    {
    }
    @Override public void serviceError(ServiceErrorNotification sen) throws RemoteException
    {
    }
    @Override public void serviceStalled(ServiceStalledNotification ssn) throws RemoteException
    {
    }
    @Override public void serviceInitiated(ServiceInitiatedNotification ssn) throws RemoteException
    {
    }
    @Override public void serviceUpdatesAvailable(ServiceUpdatesAvailable sua) throws RemoteException
    {
    }
    @Override public void broadcastCoverageNotification(BroadcastCoverageNotification bcn) throws RemoteException
    {
    }
    @Override public void carrierSpecificNotification(java.lang.String json) throws RemoteException
    {
    }
    /**
     * No binder backs this object, so it cannot cross to another process.
     */
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
