/*
 * Carries eleven notifications from the file delivery service to a listener across Binder, each
 * with one parcelable argument. A sender gets a Proxy from Stub.asInterface. The Proxy writes the
 * interface token and the argument into a Parcel and sends it under a fixed transaction code. On
 * the receiving side, a subclass of Stub checks the token in onTransact, reads the argument back
 * with the matching CREATOR and calls the method of the same name. Both ends must share DESCRIPTOR
 * and the numbering of the codes. Default gives every callback an empty body.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls the file delivery service makes back into the app. All are one-way.
 */
public interface ILTEFileDeliveryServiceCallback extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ILTEFileDeliveryServiceCallback
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR is what lets queryLocalInterface on this binder
      // return the object itself, so an in-process caller of asInterface gets it directly and no
      // Parcel is built.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualcomm.ltebc.aidl.ILTEFileDeliveryServiceCallback interface,
     * generating a proxy if needed.
     */
    public static ILTEFileDeliveryServiceCallback asInterface(IBinder obj)
    {
      // A null binder maps to a null interface, so callers must check the result rather than
      // expect an exception.
      if ((obj==null)) {
        return null;
      }
      // This is non-null only when the binder object lives in this process and was attached under
      // the same descriptor. The instanceof test also rejects a local object that is registered
      // under this descriptor but implements some other type.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ILTEFileDeliveryServiceCallback))) {
        return ((ILTEFileDeliveryServiceCallback)iin);
      }
      // For a binder in another process, or one whose local object failed the type test, every
      // call is marshalled through a new Proxy; a fresh Proxy is made on each call to asInterface.
      return new ILTEFileDeliveryServiceCallback.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only application call codes carry the interface token, so only they are checked. A
      // mismatched token makes enforceInterface throw before any argument is read, which keeps a
      // Parcel written for another interface from being read as one of these notifications.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        // INTERFACE_TRANSACTION lies outside the call range, so it is answered with the descriptor
        // without a token check.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        // Each case reads exactly what the matching Proxy method wrote after the token: one typed
        // object. A leading zero marker, written for a null argument, comes back as null, so
        // implementations must accept a null notification.
        case TRANSACTION_fileAvailable:
        {
          FileAvailableNotification _arg0;
          _arg0 = data.readTypedObject(FileAvailableNotification.CREATOR);
          // This throws if bytes are left after the expected argument, so a sender built with more
          // fields or parameters fails here instead of being read silently.
          data.enforceNoDataAvail();
          // Nothing is written to the reply, because the Proxy sends these calls without one.
          this.fileAvailable(_arg0);
          break;
        }
        case TRANSACTION_serviceUpdatesAvailable:
        {
          ServiceUpdatesAvailable _arg0;
          _arg0 = data.readTypedObject(ServiceUpdatesAvailable.CREATOR);
          data.enforceNoDataAvail();
          this.serviceUpdatesAvailable(_arg0);
          break;
        }
        case TRANSACTION_broadcastCoverageNotification:
        {
          BroadcastCoverageNotification _arg0;
          _arg0 = data.readTypedObject(BroadcastCoverageNotification.CREATOR);
          data.enforceNoDataAvail();
          this.broadcastCoverageNotification(_arg0);
          break;
        }
        case TRANSACTION_serviceError:
        {
          ServiceErrorNotification _arg0;
          _arg0 = data.readTypedObject(ServiceErrorNotification.CREATOR);
          data.enforceNoDataAvail();
          this.serviceError(_arg0);
          break;
        }
        case TRANSACTION_fileDownloadFailure:
        {
          FileDownloadFailureNotification _arg0;
          _arg0 = data.readTypedObject(FileDownloadFailureNotification.CREATOR);
          data.enforceNoDataAvail();
          this.fileDownloadFailure(_arg0);
          break;
        }
        case TRANSACTION_insufficientStorage:
        {
          InsufficientStorage _arg0;
          _arg0 = data.readTypedObject(InsufficientStorage.CREATOR);
          data.enforceNoDataAvail();
          this.insufficientStorage(_arg0);
          break;
        }
        case TRANSACTION_inaccessibleLocation:
        {
          InaccessibleLocation _arg0;
          _arg0 = data.readTypedObject(InaccessibleLocation.CREATOR);
          data.enforceNoDataAvail();
          this.inaccessibleLocation(_arg0);
          break;
        }
        case TRANSACTION_fileDownloadState:
        {
          ActiveFileDownloadStateInfoList _arg0;
          _arg0 = data.readTypedObject(ActiveFileDownloadStateInfoList.CREATOR);
          data.enforceNoDataAvail();
          this.fileDownloadState(_arg0);
          break;
        }
        case TRANSACTION_fileDownloadStateUpdatesAvailable:
        {
          FileDownloadStateUpdatesAvailable _arg0;
          _arg0 = data.readTypedObject(FileDownloadStateUpdatesAvailable.CREATOR);
          data.enforceNoDataAvail();
          this.fileDownloadStateUpdatesAvailable(_arg0);
          break;
        }
        case TRANSACTION_fileDownloadProgress:
        {
          FileDownloadProgress _arg0;
          _arg0 = data.readTypedObject(FileDownloadProgress.CREATOR);
          data.enforceNoDataAvail();
          this.fileDownloadProgress(_arg0);
          break;
        }
        case TRANSACTION_fileDownloadProgressSuspended:
        {
          FileDownloadProgressSuspended _arg0;
          _arg0 = data.readTypedObject(FileDownloadProgressSuspended.CREATOR);
          data.enforceNoDataAvail();
          this.fileDownloadProgressSuspended(_arg0);
          break;
        }
        // Codes this interface does not define go to Binder's own handling, which covers the
        // system's special transactions.
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Returning true tells Binder that the code was recognized and handled.
      return true;
    }
    private static class Proxy implements ILTEFileDeliveryServiceCallback
    {
      /**
       * The remote binder that every call is sent through; asBinder hands it out so the Proxy can
       * be passed on or compared.
       */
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
      @Override public void fileAvailable(FileAvailableNotification fileAvailable) throws RemoteException
      {
        // The Parcel comes from a shared pool and goes back in the finally block, so it is
        // recycled even when transact throws; it must not be used after recycle.
        Parcel _data = Parcel.obtain(asBinder());
        try {
          // The token goes first because onTransact checks it before reading any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          // The second argument, 0, is the parcelable write flag, so no return-value flag is set.
          // A null argument is sent as a single zero marker and reaches the receiver as null.
          _data.writeTypedObject(fileAvailable, 0);
          // FLAG_ONEWAY with a null reply makes transact return without waiting for the callback
          // to run. An exception thrown by the listener's implementation never comes back here. A
          // RemoteException can still arise from the transport, for example when the remote
          // process has died.
          mRemote.transact(Stub.TRANSACTION_fileAvailable, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void serviceUpdatesAvailable(ServiceUpdatesAvailable serviceUpdatesAvailable) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(serviceUpdatesAvailable, 0);
          mRemote.transact(Stub.TRANSACTION_serviceUpdatesAvailable, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(bcNotification, 0);
          mRemote.transact(Stub.TRANSACTION_broadcastCoverageNotification, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void serviceError(ServiceErrorNotification serviceError) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(serviceError, 0);
          mRemote.transact(Stub.TRANSACTION_serviceError, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void fileDownloadFailure(FileDownloadFailureNotification fileDownloadFailure) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(fileDownloadFailure, 0);
          mRemote.transact(Stub.TRANSACTION_fileDownloadFailure, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void insufficientStorage(InsufficientStorage insufficientStorage) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(insufficientStorage, 0);
          mRemote.transact(Stub.TRANSACTION_insufficientStorage, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void inaccessibleLocation(InaccessibleLocation inaccessibleLocation) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(inaccessibleLocation, 0);
          mRemote.transact(Stub.TRANSACTION_inaccessibleLocation, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void fileDownloadState(ActiveFileDownloadStateInfoList activeFileDownloadStateInfoList) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(activeFileDownloadStateInfoList, 0);
          mRemote.transact(Stub.TRANSACTION_fileDownloadState, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void fileDownloadStateUpdatesAvailable(FileDownloadStateUpdatesAvailable fileDownloadStateUpdatesAvailable) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(fileDownloadStateUpdatesAvailable, 0);
          mRemote.transact(Stub.TRANSACTION_fileDownloadStateUpdatesAvailable, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void fileDownloadProgress(FileDownloadProgress fileDownloadProgress) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(fileDownloadProgress, 0);
          mRemote.transact(Stub.TRANSACTION_fileDownloadProgress, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void fileDownloadProgressSuspended(FileDownloadProgressSuspended fileDownloadProgressSuspended) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(fileDownloadProgressSuspended, 0);
          mRemote.transact(Stub.TRANSACTION_fileDownloadProgressSuspended, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
    }
    /**
     * The codes are FIRST_CALL_TRANSACTION plus a position, so with FIRST_CALL_TRANSACTION at 1,
     * fileAvailable is 1 and fileDownloadFailure is 1 + 4 = 5. Sender and receiver must agree on
     * every number: inserting or reordering an entry shifts later codes, and a peer with the old
     * numbering would dispatch to the wrong method.
     */
    static final int TRANSACTION_fileAvailable = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_serviceUpdatesAvailable = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_broadcastCoverageNotification = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_serviceError = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_fileDownloadFailure = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_insufficientStorage = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_inaccessibleLocation = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_fileDownloadState = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_fileDownloadStateUpdatesAvailable = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_fileDownloadProgress = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_fileDownloadProgressSuspended = (IBinder.FIRST_CALL_TRANSACTION + 10);
  }
  /**
   * This string is written as the token by every Proxy call and checked in onTransact. It is also
   * the key that attachInterface and queryLocalInterface use, so both sides must hold the same
   * value.
   */
  public static final java.lang.String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTEFileDeliveryServiceCallback";
  /**
   * Each of these callbacks takes a single parcelable, which may be null when the sender passed
   * null.
   */
  public void fileAvailable(FileAvailableNotification fileAvailable) throws RemoteException;
  public void serviceUpdatesAvailable(ServiceUpdatesAvailable serviceUpdatesAvailable) throws RemoteException;
  public void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification) throws RemoteException;
  public void serviceError(ServiceErrorNotification serviceError) throws RemoteException;
  public void fileDownloadFailure(FileDownloadFailureNotification fileDownloadFailure) throws RemoteException;
  public void insufficientStorage(InsufficientStorage insufficientStorage) throws RemoteException;
  public void inaccessibleLocation(InaccessibleLocation inaccessibleLocation) throws RemoteException;
  public void fileDownloadState(ActiveFileDownloadStateInfoList activeFileDownloadStateInfoList) throws RemoteException;
  public void fileDownloadStateUpdatesAvailable(FileDownloadStateUpdatesAvailable fileDownloadStateUpdatesAvailable) throws RemoteException;
  public void fileDownloadProgress(FileDownloadProgress fileDownloadProgress) throws RemoteException;
  public void fileDownloadProgressSuspended(FileDownloadProgressSuspended fileDownloadProgressSuspended) throws RemoteException;
  /** Default implementation for ILTEFileDeliveryServiceCallback. */
  public static class Default implements ILTEFileDeliveryServiceCallback
  {
    /**
     * Every callback here ignores its argument and does nothing, so a subclass only needs to
     * override the notifications it cares about.
     */
    @Override public void fileAvailable(FileAvailableNotification fileAvailable) throws RemoteException
    {
    }
    @Override public void serviceUpdatesAvailable(ServiceUpdatesAvailable serviceUpdatesAvailable) throws RemoteException
    {
    }
    @Override public void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification) throws RemoteException
    {
    }
    @Override public void serviceError(ServiceErrorNotification serviceError) throws RemoteException
    {
    }
    @Override public void fileDownloadFailure(FileDownloadFailureNotification fileDownloadFailure) throws RemoteException
    {
    }
    @Override public void insufficientStorage(InsufficientStorage insufficientStorage) throws RemoteException
    {
    }
    @Override public void inaccessibleLocation(InaccessibleLocation inaccessibleLocation) throws RemoteException
    {
    }
    @Override public void fileDownloadState(ActiveFileDownloadStateInfoList activeFileDownloadStateInfoList) throws RemoteException
    {
    }
    @Override public void fileDownloadStateUpdatesAvailable(FileDownloadStateUpdatesAvailable fileDownloadStateUpdatesAvailable) throws RemoteException
    {
    }
    @Override public void fileDownloadProgress(FileDownloadProgress fileDownloadProgress) throws RemoteException
    {
    }
    @Override public void fileDownloadProgressSuspended(FileDownloadProgressSuspended fileDownloadProgressSuspended) throws RemoteException
    {
    }
    /**
     * No binder stands behind Default, so it cannot receive transactions from another process by
     * itself.
     */
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
