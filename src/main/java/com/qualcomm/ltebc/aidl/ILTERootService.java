/*
 * Exposes two calls on the root service, version and initialize, through Binder. Unlike the
 * callback interfaces, both calls are two-way. The Proxy sends the call and blocks for a reply
 * Parcel. The service writes a no-exception marker and then the result. initialize also passes an
 * ILTERootServiceCallback binder, which the receiving side turns back into an interface through
 * that type's asInterface.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the LTE root service, which the app initializes before any other service.
 */
public interface ILTERootService extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ILTERootService
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualcomm.ltebc.aidl.ILTERootService interface,
     * generating a proxy if needed.
     */
    public static ILTERootService asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ILTERootService))) {
        return ((ILTERootService)iin);
      }
      return new ILTERootService.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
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
        // getVersion carries no arguments, so any bytes after the token cause enforceNoDataAvail
        // to throw.
        case TRANSACTION_getVersion:
        {
          data.enforceNoDataAvail();
          java.lang.String _result = this.getVersion();
          // The no-exception marker must come before the result, because the Proxy calls
          // readException first and only then reads the value.
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_initialize:
        {
          InitializeRoot _arg0;
          _arg0 = data.readTypedObject(InitializeRoot.CREATOR);
          ILTERootServiceCallback _arg1;
          // The callback arrives as a binder. It becomes the caller's own object when both ends
          // share a process, a proxy otherwise, and null if the caller passed null.
          _arg1 = ILTERootServiceCallback.Stub.asInterface(data.readStrongBinder());
          data.enforceNoDataAvail();
          // The int result goes back to the caller unchanged; this code gives no meaning to
          // particular values.
          int _result = this.initialize(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    private static class Proxy implements ILTERootService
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
      @Override public java.lang.String getVersion() throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        // A two-way call needs a reply Parcel. Both Parcels are recycled in finally, after the
        // result has been read out of the reply.
        Parcel _reply = Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 makes transact block until the service has run getVersion and filled the reply.
          mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
          // If the service wrote an exception instead of the no-exception marker, readException
          // rethrows it here, before any result is read.
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int initialize(InitializeRoot initInfo, ILTERootServiceCallback cb) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(initInfo, 0);
          // Writing the callback as a strong binder lets the service hold it and call back later.
          // A null cb is sent as a null binder.
          _data.writeStrongInterface(cb);
          mRemote.transact(Stub.TRANSACTION_initialize, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * With FIRST_CALL_TRANSACTION at 1, getVersion is 1 and initialize is 2.
     */
    static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_initialize = (IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public static final java.lang.String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTERootService";
  public java.lang.String getVersion() throws RemoteException;
  public int initialize(InitializeRoot initInfo, ILTERootServiceCallback cb) throws RemoteException;
  /** Default implementation for ILTERootService. */
  public static class Default implements ILTERootService
  {
    /**
     * Default answers without any service: getVersion gives null, and initialize below gives 0.
     */
    @Override public java.lang.String getVersion() throws RemoteException
    {
      return null;
    }
    @Override public int initialize(InitializeRoot initInfo, ILTERootServiceCallback cb) throws RemoteException
    {
      return 0;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
