/*
 * Defines a Binder IPC contract for an ID manager service, with both ends of its transport.
 * Callers get an implementation through Stub.asInterface, which returns the local object when it
 * lives in the same process and otherwise wraps a remote IBinder in Proxy. Each Proxy method packs
 * its arguments into a Parcel after the interface token, sends it under a fixed transaction code,
 * and reads back an exception marker and, for all but updateIdManager, an int. Stub.onTransact
 * unpacks the same fields in the same order, calls the abstract method that a concrete subclass
 * supplies, and writes the reply. Default answers every call with 0 and a null binder.
 */
package com.ixvano.android.idmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every int-returning method carries a callback binder as its last argument. The int is only the
 * immediate reply of the call, so any later results must travel through that callback object.
 */
public interface IDimServiceAppService21s extends IInterface {
    /**
     * Written as the interface token by every Proxy call and checked by onTransact, so both
     * processes must be built with the identical string or each call is rejected before dispatch.
     */
    String DESCRIPTOR = "com.ixvano.android.idmanager.IDimServiceAppService21s";

    int checkService(int type, String id, IDimServiceAppCallbacks21s callback) throws RemoteException;
    int registService(int type, String id, IDimServiceAppCallbacks21s callback) throws RemoteException;
    int getAuthToken(int type, String id, String challenge, int iaType, String iaId, IDimServiceAppCallbacks21s callback) throws RemoteException;
    int getIdStatus(int type, String id, String registerType, String checkContent, IDimServiceAppCallbacks21s callback) throws RemoteException;
    int getOneTimePassword(int type, String id, String challenge, int oneTimePwCommandType, String oneTimeSeedStatus, IDimServiceAppCallbacks21s callback) throws RemoteException;
    /**
     * Only method with no callback and no return value: its transaction writes just the exception
     * marker into the reply.
     */
    void updateIdManager(String id, String password) throws RemoteException;
    int verifyReceiptInfo(int type, String id, String verificationCode, String receiptCode, String resistrationType, IDimServiceAppCallbacks21s callback) throws RemoteException;
    int identityVerificationRequest(int type, String id, String challenge, int AlternativeAuthenticationChannel, String  AlternativeAuthenticationChannelParameter, IDimServiceAppCallbacks21s callback) throws RemoteException;

    /**
     * Base for the service implementation. A subclass supplies the eight operations, and this
     * class turns incoming transactions into calls to them.
     */
    public static abstract class Stub extends Binder implements IDimServiceAppService21s {
        /**
         * Transaction codes start at 1, which equals IBinder.FIRST_CALL_TRANSACTION, so all eight
         * fall inside the range where onTransact enforces the interface token. Renumbering one
         * breaks any already-built peer that still sends the old code.
         */
        static final int TRANSACTION_checkService = 1;
        static final int TRANSACTION_registService = 2;
        static final int TRANSACTION_getAuthToken = 3;
        static final int TRANSACTION_getIdStatus = 4;
        static final int TRANSACTION_getOneTimePassword = 5;
        static final int TRANSACTION_updateIdManager = 6;
        static final int TRANSACTION_verifyReceiptInfo = 7;
        static final int TRANSACTION_identityVerificationRequest = 8;

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface find it later,
         * so same-process callers skip marshalling entirely.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a raw binder, such as one handed to onServiceConnected, into a usable
         * interface.
         */
        public static IDimServiceAppService21s asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a Stub in this process that attached DESCRIPTOR.
            // The instanceof test guards against a local object registered under the same
            // descriptor for some other type.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IDimServiceAppService21s))) {
                return ((IDimServiceAppService21s)iin);
            }
            // Remote binder: every call now goes through Parcel marshalling and may throw
            // RemoteException if the other process dies.
            return new IDimServiceAppService21s.Stub.Proxy(obj);
        }

        /**
         * On the service side the Stub is itself the binder that gets published to clients.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on a Binder thread for each incoming call. It returns true when the code was
         * handled here and otherwise defers to Binder for system codes.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user-range codes are checked against the token. System codes such as
            // INTERFACE_TRANSACTION skip the check, because their callers do not write this
            // interface's token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code)
            {
                // Answers a descriptor query from the framework with this interface's name. No
                // exception marker is written for it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // Field order here must match the Proxy's write order exactly: int, string, then
                // the callback binder. Reading a field out of order shifts every later read.
                case TRANSACTION_checkService: {
                    int private_type = data.readInt();
                    String private_id = data.readString();
                    IDimServiceAppCallbacks21s callback;
                    callback = IDimServiceAppCallbacks21s.Stub.asInterface(data.readStrongBinder());

                    // The exception marker is written only after the implementation returns
                    // normally. A RuntimeException thrown by checkService propagates out of
                    // onTransact before the reply is filled.
                    int result = checkService(private_type, private_id, callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                } break;
                case TRANSACTION_registService: {
                    int private_type = data.readInt();
                    String private_id = data.readString();
                    IDimServiceAppCallbacks21s callback;
                    callback = IDimServiceAppCallbacks21s.Stub.asInterface(data.readStrongBinder());

                    int result = registService(private_type, private_id, callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                } break;
                // Wire order is int type, string id, string challenge, int iaType, string iaId,
                // then the callback.
                case TRANSACTION_getAuthToken: {
                    int private_type = data.readInt();
                    String private_id = data.readString();
                    String challenge = data.readString();
                    int iaType = data.readInt();
                    String iaId = data.readString();
                    IDimServiceAppCallbacks21s callback;
                    callback = IDimServiceAppCallbacks21s.Stub.asInterface(data.readStrongBinder());

                    int result = this.getAuthToken(private_type, private_id, challenge, iaType, iaId, callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                } break;
                // Wire order is int, three strings, then the callback. The local names here differ
                // from the Proxy's, but only the positions matter.
                case TRANSACTION_getIdStatus: {
                    int private_type = data.readInt();
                    String cid = data.readString();
                    String registerType = data.readString();
                    String result = data.readString();
                    IDimServiceAppCallbacks21s callback;
                    callback = IDimServiceAppCallbacks21s.Stub.asInterface(data.readStrongBinder());

                    int ret = this.getIdStatus(private_type, cid, registerType, result, callback);
                    reply.writeNoException();
                    reply.writeInt(ret);
                } break;
                // Wire order is int, string, string, int, string, then the callback, matching what
                // the Proxy writes. Each value is passed on by its position in the interface
                // signature, so the second string lands in the challenge parameter and the int
                // lands in oneTimePwCommandType.
                case TRANSACTION_getOneTimePassword: {
                    int private_type = data.readInt();
                    String cid = data.readString();
                    String oneTimeSeedType = data.readString();
                    int oneTimePwDigits = data.readInt();
                    String oneTimePwCommandType = data.readString();

                    IDimServiceAppCallbacks21s callback;
                    callback = IDimServiceAppCallbacks21s.Stub.asInterface(data.readStrongBinder());


                    int result = this.getOneTimePassword(private_type, cid, oneTimeSeedType, oneTimePwDigits, oneTimePwCommandType, callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                } break;
                // Takes two strings and no callback. Only the exception marker is written back, so
                // the Proxy reads no result value.
                case TRANSACTION_updateIdManager: {
                    String id = data.readString();
                    String password = data.readString();
                    this.updateIdManager(id, password);
                    reply.writeNoException();
                } break;
                // Wire order is int, four strings, then the callback. The fifth read fills the
                // interface's resistrationType parameter.
                case TRANSACTION_verifyReceiptInfo: {
                    int private_type = data.readInt();
                    String caller_id = data.readString();
                    String verificationCode = data.readString();
                    String receiptCode = data.readString();
                    String receiptCodeType = data.readString();
                    IDimServiceAppCallbacks21s callback;
                    callback = IDimServiceAppCallbacks21s.Stub.asInterface(data.readStrongBinder());

                    int result = this.verifyReceiptInfo(private_type, caller_id, verificationCode, receiptCode, receiptCodeType, callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                } break;
                // Wire order is int, string, string, int, string, then the callback, in the same
                // layout as getAuthToken but sent under a different code.
                case TRANSACTION_identityVerificationRequest: {
                    int private_type = data.readInt();
                    String id = data.readString();
                    String challenge = data.readString();
                    int alternativeAuthenticationChannel = data.readInt();
                    String alternativeAuthenticationChannelParameter = data.readString();
                    IDimServiceAppCallbacks21s callback;
                    callback = IDimServiceAppCallbacks21s.Stub.asInterface(data.readStrongBinder());

                    int result = this.identityVerificationRequest(private_type, id, challenge, alternativeAuthenticationChannel, alternativeAuthenticationChannelParameter, callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                } break;
                // Unknown codes fall through to Binder, which handles system transactions and
                // returns false for anything it does not recognise.
                default:
                    return super.onTransact(code, data, reply, flags);

            }
            // Each handled case breaks out to this point, so a handled transaction reports success
            // to the driver.
            return true;
        }

        private static class Proxy implements IDimServiceAppService21s {
            /**
             * The remote binder that every call is sent through. It is set once in the constructor
             * and never replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder private_remote) {
                mRemote = private_remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the interface itself. It exposes the same token that every call writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Template shared by all Proxy methods: obtain request and reply parcels, write the
             * token and then the arguments, transact, rethrow any remote exception, read the int,
             * and recycle both parcels.
             */
            @Override
            public int checkService(final int type, final String id, final IDimServiceAppCallbacks21s callback) throws RemoteException {
                // Parcels come from a pool. The finally block returns them even when transact or
                // readException throws, so a failure does not leak them.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(id);
                    // Sends the callback as a binder object, not by value, so the service can call
                    // back into this process later. The callback object must stay alive for that
                    // to work.
                    _data.writeStrongInterface(callback);


                    // Flag 0 makes the call synchronous, so the reply parcel is filled before
                    // transact returns. A oneway flag would leave the reply empty and break the
                    // readInt below.
                    mRemote.transact(TRANSACTION_checkService, _data, _reply, 0);
                    // Must come before readInt. It consumes the exception marker the Stub wrote
                    // and rethrows a remote exception in this process, so _result is read only on
                    // success.
                    _reply.readException();
                    _result = _reply.readInt();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Identical wire layout to checkService (int, string, callback), told apart only by
             * its transaction code.
             */
            @Override
            public int registService(final int type, final String id, final IDimServiceAppCallbacks21s callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(id);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_registService, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * The two ints and three strings are written in the order onTransact reads them.
             * Swapping challenge and iaId here would silently exchange their values on the other
             * side.
             */
            @Override
            public int getAuthToken(final int type, final String id, final String challenge, final int iaType, final String iaId, final IDimServiceAppCallbacks21s callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(id);
                    _data.writeString(challenge);
                    _data.writeInt(iaType);
                    _data.writeString(iaId);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_getAuthToken, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Sends type, cId, registerType and regContent, then the callback. The service reads
             * them positionally under different local names.
             */
            @Override
            public int getIdStatus(final int type, final String cId, final String registerType, final String regContent, final IDimServiceAppCallbacks21s callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(cId);
                    _data.writeString(registerType);
                    _data.writeString(regContent);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_getIdStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes int, string, string, int, string, then the callback. The int arguments sit in
             * the fourth position, so the service receives them in its int parameter.
             */
            @Override
            public int getOneTimePassword(final int type, final String cId, final String oneTimeSeedType, final int oneTimePwDigits, final String oneTimePwCommandType, final IDimServiceAppCallbacks21s callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(cId);
                    _data.writeString(oneTimeSeedType);
                    _data.writeInt(oneTimePwDigits);
                    _data.writeString(oneTimePwCommandType);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_getOneTimePassword, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes two strings and no callback. There is no result to read, so readException
             * alone decides whether the call succeeded.
             */
            @Override
            public void updateIdManager(final String oldPassword, final String newPassword) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(oldPassword);
                    _data.writeString(newPassword);
                    mRemote.transact(TRANSACTION_updateIdManager, _data, _reply, 0);
                    _reply.readException();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes int, four strings, then the callback, in the order the service's
             * verifyReceiptInfo case reads them.
             */
            @Override
            public int verifyReceiptInfo(final int type, final String callerId, final String verificationCode, final String receiptCode, final String receiptCodeType, final IDimServiceAppCallbacks21s callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(callerId);
                    _data.writeString(verificationCode);
                    _data.writeString(receiptCode);
                    _data.writeString(receiptCodeType);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_verifyReceiptInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same field layout as getAuthToken, but the int in the fourth position is the
             * alternative channel and the following string is its parameter.
             */
            @Override
            public int identityVerificationRequest(final int _type, final String callerId, final String challenge, final int AlternativeAuthenticationChannel, final String AlternativeAuthenticationChannelParameter, final IDimServiceAppCallbacks21s callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(_type);
                    _data.writeString(callerId);
                    _data.writeString(challenge);
                    _data.writeInt(AlternativeAuthenticationChannel);
                    _data.writeString(AlternativeAuthenticationChannelParameter);

                    _data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_identityVerificationRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }
    }


    /**
     * Fallback implementation that does nothing. Every int method answers 0 and never uses its
     * callback, so no result ever comes back through the callback.
     */
    class Default implements IDimServiceAppService21s{
        @Override
        public IBinder asBinder() {
            // Returns null rather than a binder, so this object cannot be passed across processes.
            return null;
        }

        /**
         * Returns 0 for any input, including a null id or callback.
         */
        @Override
        public int checkService(int type, String id, IDimServiceAppCallbacks21s callback) throws RemoteException  {
            return 0;
        }

        @Override
        public int registService(int type, String id, IDimServiceAppCallbacks21s callback)  throws RemoteException {
            return 0;
        }

        @Override
        public int getAuthToken(int type, String id, String challenge, int iaType, String iaId, IDimServiceAppCallbacks21s callback)  throws RemoteException {
            return 0;
        }


        @Override
        public int getIdStatus(int type, String id, String registerType, String regContent, IDimServiceAppCallbacks21s callback)  throws RemoteException {
            return 0;
        }

        @Override
        public int getOneTimePassword(int type, String id, String oneTimeSeedType, int oneTimePwDigits, String oneTimePwCommandType, IDimServiceAppCallbacks21s callback) throws RemoteException {
            return 0;
        }

        /**
         * Accepts and ignores both strings and never throws.
         */
        @Override
        public void updateIdManager(String oldPassword, String newPassword) throws RemoteException {

        }

        @Override
        public int verifyReceiptInfo(int type, String callerId, String verificationCode, String receiptCode, String receiptCodeType, IDimServiceAppCallbacks21s callback) throws RemoteException {
            return 0;
        }

        @Override
        public int identityVerificationRequest(int _type, String callerId, String challenge, int AlternativeAuthenticationChannel, String AlternativeAuthenticationChannelParameter,IDimServiceAppCallbacks21s callback) throws RemoteException {
            return 0;
        }

    }


}
