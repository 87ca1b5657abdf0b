package com.ixvano.android.idmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the ID-manager app's binder contract {@code IDimServiceAppCallbacks} (the ID-manager app is not
 * available). Only the members the callers use are here. {@link Stub#asInterface(IBinder)} hands back
 * a local implementation registered on the binder; a binder from another process gives null, since
 * there is no proxy for the real app.
 */
public interface IDimServiceAppCallbacks extends IInterface {

    /** Interface descriptor. */
    String DESCRIPTOR = "com.ixvano.android.idmanager.IDimServiceAppCallbacks";

    /** Call of the ID-manager contract. */
    void onCompleteCheckService(int requestId, int result, String param1, String param2) throws RemoteException;

    /** Call of the ID-manager contract. */
    void onCompleteRegistService(int requestId, int result) throws RemoteException;

    /** Call of the ID-manager contract. */
    void onCompleteGetAuthToken(int requestId, int result, String param1, String param2, String param3) throws RemoteException;

    /** Call of the ID-manager contract. */
    void onCompleteGetIdStatus(int requestId, int result, String param1, boolean flag1, boolean flag2, boolean flag3) throws RemoteException;

    /** Call of the ID-manager contract. */
    void onCompleteGetOneTimePassword(int requestId, int result, String param1, String param2, String param3) throws RemoteException;

    /** Call of the ID-manager contract. */
    void onCompleteIdentityVerification(int requestId, int result, String param1, String param2, String param3) throws RemoteException;

    /**
     * Local side of the contract.
     */
    abstract class Stub extends Binder implements IDimServiceAppCallbacks {

        /** Registers this object under {@link #DESCRIPTOR}. */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @param obj binder received from a service connection or a parcel
         * @return the local implementation held by the binder, or null
         */
        public static IDimServiceAppCallbacks asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDimServiceAppCallbacks) {
                return (IDimServiceAppCallbacks) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
