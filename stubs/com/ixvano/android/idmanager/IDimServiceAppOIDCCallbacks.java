package com.ixvano.android.idmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the ID-manager app's binder contract {@code IDimServiceAppOIDCCallbacks} (the ID-manager app is not
 * available). Only the members the callers use are here. {@link Stub#asInterface(IBinder)} hands back
 * a local implementation registered on the binder; a binder from another process gives null, since
 * there is no proxy for the real app.
 */
public interface IDimServiceAppOIDCCallbacks extends IInterface {

    /** Interface descriptor. */
    String DESCRIPTOR = "com.ixvano.android.idmanager.IDimServiceAppOIDCCallbacks";

    /** Call of the ID-manager contract. */
    void onCompleteCheckDAccountIDOIDC(int resultCode, int checkResult, String sessionParam) throws RemoteException;

    /** Call of the ID-manager contract. */
    void onCompleteCheckOpenIDOIDC(int resultCode, int checkResult, String sessionParam) throws RemoteException;

    /** Call of the ID-manager contract. */
    void onCompleteGetAuthTokenOIDC(int resultCode, String authToken, String sessionParam) throws RemoteException;

    /** Call of the ID-manager contract. */
    void onCompleteGetOneTimeTokenOIDC(int resultCode, String oneTimeToken, String sessionParam) throws RemoteException;

    /** Call of the ID-manager contract. */
    void onCompleteSetHasIdInductionOIDC(int resultCode, String sessionParam) throws RemoteException;

    /** Call of the ID-manager contract. */
    void onCompleteUpdateExecutionIdInductionOIDC(int resultCode, int resultSubCode, String sessionParam) throws RemoteException;

    /**
     * Local side of the contract.
     */
    abstract class Stub extends Binder implements IDimServiceAppOIDCCallbacks {

        /** Registers this object under {@link #DESCRIPTOR}. */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @param obj binder received from a service connection or a parcel
         * @return the local implementation held by the binder, or null
         */
        public static IDimServiceAppOIDCCallbacks asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDimServiceAppOIDCCallbacks) {
                return (IDimServiceAppOIDCCallbacks) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
