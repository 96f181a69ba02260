/*
 * Defines the Binder contract for the LTE network service, with six calls. They get a version
 * string, fill an app instance id array, register or deregister a callback using a RegisterNetwork
 * or DeregisterNetwork parcelable, and enable or disable signal level monitoring. A caller gets an
 * implementation from Stub.asInterface. That returns the local object when the service is in the
 * same process, and a Proxy otherwise. The Proxy writes the interface token and the arguments into
 * a Parcel and transacts on a numbered code. Stub.onTransact checks the token, reads the arguments
 * in the same order, calls the subclass and writes back an exception marker and then the result.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the LTE network service.
 */
public interface ILTENetworkService extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ILTENetworkService
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds
      // it, which lets in-process callers skip the Parcel path.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualcomm.ltebc.aidl.ILTENetworkService interface,
     * generating a proxy if needed.
     */
    public static ILTENetworkService asInterface(IBinder obj)
    {
      // A null binder gives null rather than a Proxy, so callers must check the result before
      // calling.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface returns an object only when the binder lives in this process and was
      // attached with this same descriptor; that object is then used directly, so calls are plain
      // Java calls.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ILTENetworkService))) {
        return ((ILTENetworkService)iin);
      }
      return new ILTENetworkService.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only codes in the user call range carry an interface token. enforceInterface throws if the
      // token the Proxy wrote differs from DESCRIPTOR, so a parcel meant for another interface is
      // rejected before any argument is read.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        // Answers a descriptor query with DESCRIPTOR and returns before the call dispatch below.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        // The reply carries a no-exception marker first and then the result, because the Proxy
        // calls readException before reading the value.
        case TRANSACTION_getVersion:
        {
          java.lang.String _result = this.getVersion();
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_createAppInstanceId:
        {
          // appInstanceId is an output array: only its length comes in, and the filled entries go
          // back in the reply.
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String[] _arg1;
          int _arg1_length = data.readInt();
          // A negative length means no array, so the implementation gets null and writeStringArray
          // writes null back. For a length of 2, the implementation gets a new String[2] with both
          // entries null and is meant to fill them.
          if ((_arg1_length<0)) {
            _arg1 = null;
          }
          else {
            _arg1 = new java.lang.String[_arg1_length];
          }
          // Throws if unread bytes remain, which rejects a caller that wrote more arguments than
          // this code reads.
          data.enforceNoDataAvail();
          int _result = this.createAppInstanceId(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          // The array follows the int result, and the Proxy reads the two in that order.
          reply.writeStringArray(_arg1);
          break;
        }
        case TRANSACTION_register:
        {
          RegisterNetwork _arg0;
          // A null object written by the caller comes back as null here, so implementations may
          // receive a null regInfo.
          _arg0 = data.readTypedObject(RegisterNetwork.CREATOR);
          ILTENetworkServiceCallback _arg1;
          // The callback arrives as a binder and is wrapped so that the implementation can call
          // back into the caller's process.
          _arg1 = ILTENetworkServiceCallback.Stub.asInterface(data.readStrongBinder());
          data.enforceNoDataAvail();
          int _result = this.register(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_deregister:
        {
          DeregisterNetwork _arg0;
          _arg0 = data.readTypedObject(DeregisterNetwork.CREATOR);
          ILTENetworkServiceCallback _arg1;
          _arg1 = ILTENetworkServiceCallback.Stub.asInterface(data.readStrongBinder());
          data.enforceNoDataAvail();
          int _result = this.deregister(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_enableSignalLevelMonitoring:
        {
          EnableSignalLevelMonitoring _arg0;
          _arg0 = data.readTypedObject(EnableSignalLevelMonitoring.CREATOR);
          data.enforceNoDataAvail();
          int _result = this.enableSignalLevelMonitoring(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_disableSignalLevelMonitoring:
        {
          DisableSignalLevelMonitoring _arg0;
          _arg0 = data.readTypedObject(DisableSignalLevelMonitoring.CREATOR);
          data.enforceNoDataAvail();
          int _result = this.disableSignalLevelMonitoring(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        default:
        {
          // Any other code goes to Binder.onTransact, which handles the framework's own codes and
          // returns false for unknown ones.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    private static class Proxy implements ILTENetworkService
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
        // Each call takes one Parcel for the arguments and one for the reply. The finally block
        // recycles both, even when transact or readException throws.
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
          // Rethrows an exception that the service reported in the reply, so the result is read
          // only on success.
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int createAppInstanceId(java.lang.String appId, java.lang.String[] appInstanceId) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          // appInstanceId must not be null: reading its length throws NullPointerException before
          // any transaction. Only the length is sent, not the contents.
          _data.writeInt(appInstanceId.length);
          mRemote.transact(Stub.TRANSACTION_createAppInstanceId, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
          // Copies the returned entries into the caller's own array, which is how the ids reach
          // the caller. For example, a caller passing new String[1] finds the service's id in
          // element 0 after the call.
          _reply.readStringArray(appInstanceId);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int register(RegisterNetwork regInfo, ILTENetworkServiceCallback cb) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(regInfo, 0);
          // Sends the callback's binder so that the service can hold it and call back later.
          _data.writeStrongInterface(cb);
          mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int deregister(DeregisterNetwork regInfo, ILTENetworkServiceCallback cb) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(regInfo, 0);
          _data.writeStrongInterface(cb);
          mRemote.transact(Stub.TRANSACTION_deregister, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int enableSignalLevelMonitoring(EnableSignalLevelMonitoring info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_enableSignalLevelMonitoring, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int disableSignalLevelMonitoring(DisableSignalLevelMonitoring info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_disableSignalLevelMonitoring, _data, _reply, 0);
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
     * Each code is FIRST_CALL_TRANSACTION plus the method's position, so getVersion is 1 and
     * disableSignalLevelMonitoring is 6. Proxy and Stub must agree on these numbers, so reordering
     * changes which method a peer built with the old order reaches.
     */
    static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_createAppInstanceId = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_deregister = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_enableSignalLevelMonitoring = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_disableSignalLevelMonitoring = (IBinder.FIRST_CALL_TRANSACTION + 5);
  }
  /**
   * Serves as the interface token checked in onTransact and as the key for attachInterface and
   * queryLocalInterface.
   */
  public static final java.lang.String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTENetworkService";
  public java.lang.String getVersion() throws RemoteException;
  public int createAppInstanceId(java.lang.String appId, java.lang.String[] appInstanceId) throws RemoteException;
  public int register(RegisterNetwork regInfo, ILTENetworkServiceCallback cb) throws RemoteException;
  public int deregister(DeregisterNetwork regInfo, ILTENetworkServiceCallback cb) throws RemoteException;
  public int enableSignalLevelMonitoring(EnableSignalLevelMonitoring info) throws RemoteException;
  public int disableSignalLevelMonitoring(DisableSignalLevelMonitoring info) throws RemoteException;
  /** Default implementation for ILTENetworkService. */
  public static class Default implements ILTENetworkService
  {
    /**
     * Default has no behaviour: each call returns null or 0, and asBinder returns null, so there
     * is no binder to transact with.
     */
    @Override public java.lang.String getVersion() throws RemoteException
    {
      return null;
    }
    @Override public int createAppInstanceId(java.lang.String appId, java.lang.String[] appInstanceId) throws RemoteException
    {
      return 0;
    }
    @Override public int register(RegisterNetwork regInfo, ILTENetworkServiceCallback cb) throws RemoteException
    {
      return 0;
    }
    @Override public int deregister(DeregisterNetwork regInfo, ILTENetworkServiceCallback cb) throws RemoteException
    {
      return 0;
    }
    @Override public int enableSignalLevelMonitoring(EnableSignalLevelMonitoring info) throws RemoteException
    {
      return 0;
    }
    @Override public int disableSignalLevelMonitoring(DisableSignalLevelMonitoring info) throws RemoteException
    {
      return 0;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
