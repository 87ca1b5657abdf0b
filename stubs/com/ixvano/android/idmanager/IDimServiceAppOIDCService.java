package com.ixvano.android.idmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the ID-manager app's binder contract {@code IDimServiceAppOIDCService} (the ID-manager app is not
 * available). Only the members the callers use are here. {@link Stub#asInterface(IBinder)} hands back
 * a local implementation registered on the binder; a binder from another process gives null, since
 * there is no proxy for the real app.
 */
public interface IDimServiceAppOIDCService extends IInterface {

    /** Interface descriptor. */
    String DESCRIPTOR = "com.ixvano.android.idmanager.IDimServiceAppOIDCService";

    /** Call of the ID-manager contract. */
    int checkDAccountIDOIDC(int requestType, String dAccountId, String sessionParam, IDimServiceAppOIDCCallbacks callback) throws RemoteException;

    /** Call of the ID-manager contract. */
    int checkOpenIDOIDC(int requestType, String openId, String sessionParam, IDimServiceAppOIDCCallbacks callback) throws RemoteException;

    /** Call of the ID-manager contract. */
    int getAuthTokenOIDC(int requestType, String sessionParam, IDimServiceAppOIDCCallbacks callback) throws RemoteException;

    /** Call of the ID-manager contract. */
    int getOneTimeTokenOIDC(String serviceKey, String sessionParam, IDimServiceAppOIDCCallbacks callback) throws RemoteException;

    /** Call of the ID-manager contract. */
    int setHasIdInductionOIDC(int doInduction, String sessionParam, IDimServiceAppOIDCCallbacks callback) throws RemoteException;

    /** Call of the ID-manager contract. */
    int updateExecutionIdInductionOIDC(String sessionParam, IDimServiceAppOIDCCallbacks callback) throws RemoteException;

    /**
     * Local side of the contract.
     */
    abstract class Stub extends Binder implements IDimServiceAppOIDCService {

        /** Registers this object under {@link #DESCRIPTOR}. */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @param obj binder received from a service connection or a parcel
         * @return the local implementation held by the binder, or null
         */
        public static IDimServiceAppOIDCService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDimServiceAppOIDCService) {
                return (IDimServiceAppOIDCService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
