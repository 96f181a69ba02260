/*
 * Declares the binder contract of the file delivery service together with both ends of its
 * transport. A client turns an IBinder into this interface with Stub.asInterface, which returns
 * the local object inside the same process and a Proxy otherwise. Each Proxy method writes the
 * interface token and its arguments into a Parcel and sends them under that method's TRANSACTION
 * code. It then reads an exception marker, followed by an int or a typed result. Stub.onTransact
 * does the reverse on the service side: it checks the token, reads the arguments in the same
 * order, calls the abstract method and writes the reply. Default answers with 0 or null.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the LTE file delivery service.
 */
public interface ILTEFileDeliveryService extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ILTEFileDeliveryService
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can return
      // it directly and callers in the same process skip parcelling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualcomm.ltebc.aidl.ILTEFileDeliveryService interface,
     * generating a proxy if needed.
     */
    public static ILTEFileDeliveryService asInterface(IBinder obj)
    {
      // A null binder gives a null interface, not a Proxy.
      if ((obj==null)) {
        return null;
      }
      // A non-null local interface means the binder lives in this process, so the object itself is
      // returned. The instanceof check makes sure an object registered under this descriptor
      // really has this type.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ILTEFileDeliveryService))) {
        return ((ILTEFileDeliveryService)iin);
      }
      // Any other binder is remote, so calls go through a new Proxy that wraps it.
      return new ILTEFileDeliveryService.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Dispatches one incoming call by its transaction code. Returning true tells Binder that the
     * code was handled.
     */
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only codes in the user call range carry an interface token, so only those are checked.
      // enforceInterface rejects a parcel whose token is not DESCRIPTOR, so a caller speaking
      // another interface cannot reach these methods.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        // INTERFACE_TRANSACTION lies outside that range, so it is answered here with the
        // descriptor, before the method switch.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        // Arguments are read in the order the Proxy wrote them: the typed RegisterFdApp first,
        // then the callback binder. The callback's asInterface turns that binder into a local
        // callback or a proxy back to the client.
        case TRANSACTION_register:
        {
          RegisterFdApp _arg0;
          // readTypedObject gives null when the Proxy wrote a null argument, so register can
          // receive null here.
          _arg0 = data.readTypedObject(RegisterFdApp.CREATOR);
          ILTEFileDeliveryServiceCallback _arg1;
          _arg1 = ILTEFileDeliveryServiceCallback.Stub.asInterface(data.readStrongBinder());
          // Rejects the call if bytes remain after the last argument, so a parcel laid out for
          // another signature is not accepted silently.
          data.enforceNoDataAvail();
          int _result = this.register(_arg0, _arg1);
          // The no-exception marker goes before the result because the Proxy calls readException
          // before readInt.
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        // Deregistration reads the same two arguments as register, with DeregisterFdApp in place
        // of RegisterFdApp.
        case TRANSACTION_deregister:
        {
          DeregisterFdApp _arg0;
          _arg0 = data.readTypedObject(DeregisterFdApp.CREATOR);
          ILTEFileDeliveryServiceCallback _arg1;
          _arg1 = ILTEFileDeliveryServiceCallback.Stub.asInterface(data.readStrongBinder());
          data.enforceNoDataAvail();
          int _result = this.deregister(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_setServiceClassFilter:
        {
          // Single-argument calls read only the typed request; no callback binder follows it.
          SetServiceClassFilter _arg0;
          _arg0 = data.readTypedObject(SetServiceClassFilter.CREATOR);
          data.enforceNoDataAvail();
          int _result = this.setServiceClassFilter(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_setOptIn:
        {
          SetOptIn _arg0;
          _arg0 = data.readTypedObject(SetOptIn.CREATOR);
          data.enforceNoDataAvail();
          int _result = this.setOptIn(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        // Object results are written with writeTypedObject, which marks a null result so that the
        // Proxy's readTypedObject returns null. PARCELABLE_WRITE_RETURN_VALUE tells the Parcelable
        // it is being written as a return value.
        case TRANSACTION_getFileDeliveryServices:
        {
          GetFileDeliveryServices _arg0;
          _arg0 = data.readTypedObject(GetFileDeliveryServices.CREATOR);
          data.enforceNoDataAvail();
          FdServices _result = this.getFileDeliveryServices(_arg0);
          reply.writeNoException();
          reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_startCapture:
        {
          StartCapture _arg0;
          _arg0 = data.readTypedObject(StartCapture.CREATOR);
          data.enforceNoDataAvail();
          int _result = this.startCapture(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_stopCapture:
        {
          StopCapture _arg0;
          _arg0 = data.readTypedObject(StopCapture.CREATOR);
          data.enforceNoDataAvail();
          int _result = this.stopCapture(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_deleteFile:
        {
          DeleteFile _arg0;
          _arg0 = data.readTypedObject(DeleteFile.CREATOR);
          data.enforceNoDataAvail();
          int _result = this.deleteFile(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        // Same reply layout as getFileDeliveryServices, here carrying a FileList.
        case TRANSACTION_getCapturedFileList:
        {
          GetCapturedFileList _arg0;
          _arg0 = data.readTypedObject(GetCapturedFileList.CREATOR);
          data.enforceNoDataAvail();
          FileList _result = this.getCapturedFileList(_arg0);
          reply.writeNoException();
          reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_deleteAllCapturedFiles:
        {
          DeleteAllCapturedFiles _arg0;
          _arg0 = data.readTypedObject(DeleteAllCapturedFiles.CREATOR);
          data.enforceNoDataAvail();
          int _result = this.deleteAllCapturedFiles(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        // Same reply layout again, carrying a RunningFdServiceList.
        case TRANSACTION_getRunningFdServices:
        {
          GetRunningFdServices _arg0;
          _arg0 = data.readTypedObject(GetRunningFdServices.CREATOR);
          data.enforceNoDataAvail();
          RunningFdServiceList _result = this.getRunningFdServices(_arg0);
          reply.writeNoException();
          reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_stopAllPendingCaptures:
        {
          StopAllPendingCaptures _arg0;
          _arg0 = data.readTypedObject(StopAllPendingCaptures.CREATOR);
          data.enforceNoDataAvail();
          int _result = this.stopAllPendingCaptures(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_setStorageLocation:
        {
          SetStorageLocation _arg0;
          _arg0 = data.readTypedObject(SetStorageLocation.CREATOR);
          data.enforceNoDataAvail();
          int _result = this.setStorageLocation(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        // getFileDownloadState answers with a bare int, like the command calls, not with a typed
        // object.
        case TRANSACTION_getFileDownloadState:
        {
          GetFileDownloadState _arg0;
          _arg0 = data.readTypedObject(GetFileDownloadState.CREATOR);
          data.enforceNoDataAvail();
          int _result = this.getFileDownloadState(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        // Codes this interface does not define go to Binder.onTransact.
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Reached after any handled case breaks out of the switch.
      return true;
    }
    /**
     * Client side of the interface: each method packs its arguments, makes a synchronous transact
     * on mRemote and unpacks the reply. Its only state is the remote binder.
     */
    private static class Proxy implements ILTEFileDeliveryService
    {
      private IBinder mRemote;
      Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override public IBinder asBinder()
      {
        // Returns the wrapped remote binder, not this Proxy; calling asInterface on it again
        // creates another Proxy.
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public int register(RegisterFdApp regInfo, ILTEFileDeliveryServiceCallback cb) throws RemoteException
      {
        // Both parcels come from the pool and are recycled in finally, so they are returned even
        // when transact or readException throws.
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          // The token must be written first, because the Stub checks it before reading any
          // argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null regInfo is allowed: writeTypedObject records it as null and the Stub reads back
          // null.
          _data.writeTypedObject(regInfo, 0);
          // The callback crosses as a binder, which lets the service call back into this process
          // through it.
          _data.writeStrongInterface(cb);
          // Flags 0 make the call synchronous, so this thread blocks until the Stub writes its
          // reply.
          mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
          // Rethrows an exception the service wrote into the reply. The int result is read only
          // after this.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int deregister(DeregisterFdApp regInfo, ILTEFileDeliveryServiceCallback cb) throws RemoteException
      {
        // Same layout as register: token, typed argument, then callback binder; the Stub reads
        // them back in that order.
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
      @Override public int setServiceClassFilter(SetServiceClassFilter serviceClassInfo) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the typed request follows the token; the Stub's matching case reads nothing more.
          _data.writeTypedObject(serviceClassInfo, 0);
          mRemote.transact(Stub.TRANSACTION_setServiceClassFilter, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setOptIn(SetOptIn info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_setOptIn, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public FdServices getFileDeliveryServices(GetFileDeliveryServices info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        FdServices _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_getFileDeliveryServices, _data, _reply, 0);
          _reply.readException();
          // The result is read back with the FdServices CREATOR, and a null written by the Stub
          // comes back as null.
          _result = _reply.readTypedObject(FdServices.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int startCapture(StartCapture info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_startCapture, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int stopCapture(StopCapture info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_stopCapture, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int deleteFile(DeleteFile info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_deleteFile, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public FileList getCapturedFileList(GetCapturedFileList info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        FileList _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_getCapturedFileList, _data, _reply, 0);
          _reply.readException();
          // The FileList result crosses as a typed object and is read with its own CREATOR.
          _result = _reply.readTypedObject(FileList.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int deleteAllCapturedFiles(DeleteAllCapturedFiles info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_deleteAllCapturedFiles, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public RunningFdServiceList getRunningFdServices(GetRunningFdServices info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        RunningFdServiceList _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_getRunningFdServices, _data, _reply, 0);
          _reply.readException();
          // RunningFdServiceList is read the same way, so a null reply reaches the caller as null.
          _result = _reply.readTypedObject(RunningFdServiceList.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int stopAllPendingCaptures(StopAllPendingCaptures info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_stopAllPendingCaptures, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setStorageLocation(SetStorageLocation info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_setStorageLocation, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getFileDownloadState(GetFileDownloadState info) throws RemoteException
      {
        Parcel _data = Parcel.obtain(asBinder());
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(info, 0);
          mRemote.transact(Stub.TRANSACTION_getFileDownloadState, _data, _reply, 0);
          _reply.readException();
          // The download state arrives as a plain int, read after the exception check like every
          // other int result.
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
     * Codes run from FIRST_CALL_TRANSACTION + 0 to + 13 in declaration order, and Proxy and Stub
     * both dispatch on them. A call sent with FIRST_CALL_TRANSACTION + 5 always runs startCapture
     * here, so both sides must use the same numbering.
     */
    static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_deregister = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setServiceClassFilter = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_setOptIn = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getFileDeliveryServices = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_startCapture = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_stopCapture = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_deleteFile = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getCapturedFileList = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_deleteAllCapturedFiles = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_getRunningFdServices = (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_stopAllPendingCaptures = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_setStorageLocation = (IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_getFileDownloadState = (IBinder.FIRST_CALL_TRANSACTION + 13);
  }
  /**
   * Every Proxy call writes this as its interface token, the Stub checks it, and attachInterface
   * and queryLocalInterface use it as their key; changing it affects all of these together.
   */
  public static final java.lang.String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTEFileDeliveryService";
  /**
   * Command methods return an int from the service, and query methods return a Parcelable that may
   * be null. Each may throw RemoteException when the binder call fails.
   */
  public int register(RegisterFdApp regInfo, ILTEFileDeliveryServiceCallback cb) throws RemoteException;
  public int deregister(DeregisterFdApp regInfo, ILTEFileDeliveryServiceCallback cb) throws RemoteException;
  public int setServiceClassFilter(SetServiceClassFilter serviceClassInfo) throws RemoteException;
  public int setOptIn(SetOptIn info) throws RemoteException;
  public FdServices getFileDeliveryServices(GetFileDeliveryServices info) throws RemoteException;
  public int startCapture(StartCapture info) throws RemoteException;
  public int stopCapture(StopCapture info) throws RemoteException;
  public int deleteFile(DeleteFile info) throws RemoteException;
  public FileList getCapturedFileList(GetCapturedFileList info) throws RemoteException;
  public int deleteAllCapturedFiles(DeleteAllCapturedFiles info) throws RemoteException;
  public RunningFdServiceList getRunningFdServices(GetRunningFdServices info) throws RemoteException;
  public int stopAllPendingCaptures(StopAllPendingCaptures info) throws RemoteException;
  public int setStorageLocation(SetStorageLocation info) throws RemoteException;
  public int getFileDownloadState(GetFileDownloadState info) throws RemoteException;
  /** Default implementation for ILTEFileDeliveryService. */
  public static class Default implements ILTEFileDeliveryService
  {
    /**
     * Nothing here does any work: int calls return 0 and object calls return null.
     */
    @Override public int register(RegisterFdApp regInfo, ILTEFileDeliveryServiceCallback cb) throws RemoteException
    {
      return 0;
    }
    @Override public int deregister(DeregisterFdApp regInfo, ILTEFileDeliveryServiceCallback cb) throws RemoteException
    {
      return 0;
    }
    @Override public int setServiceClassFilter(SetServiceClassFilter serviceClassInfo) throws RemoteException
    {
      return 0;
    }
    @Override public int setOptIn(SetOptIn info) throws RemoteException
    {
      return 0;
    }
    /**
     * Object queries on a Default return null, so its callers get no result to read.
     */
    @Override public FdServices getFileDeliveryServices(GetFileDeliveryServices info) throws RemoteException
    {
      return null;
    }
    @Override public int startCapture(StartCapture info) throws RemoteException
    {
      return 0;
    }
    @Override public int stopCapture(StopCapture info) throws RemoteException
    {
      return 0;
    }
    @Override public int deleteFile(DeleteFile info) throws RemoteException
    {
      return 0;
    }
    @Override public FileList getCapturedFileList(GetCapturedFileList info) throws RemoteException
    {
      return null;
    }
    @Override public int deleteAllCapturedFiles(DeleteAllCapturedFiles info) throws RemoteException
    {
      return 0;
    }
    @Override public RunningFdServiceList getRunningFdServices(GetRunningFdServices info) throws RemoteException
    {
      return null;
    }
    @Override public int stopAllPendingCaptures(StopAllPendingCaptures info) throws RemoteException
    {
      return 0;
    }
    @Override public int setStorageLocation(SetStorageLocation info) throws RemoteException
    {
      return 0;
    }
    @Override public int getFileDownloadState(GetFileDownloadState info) throws RemoteException
    {
      return 0;
    }
    /**
     * asBinder returns null because no binder object backs a Default.
     */
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
