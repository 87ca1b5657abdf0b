package com.ixvano.android.idmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the ID-manager app's binder contract {@code IDimServiceAppService} (the ID-manager app is not
 * available). Only the members the callers use are here. {@link Stub#asInterface(IBinder)} hands back
 * a local implementation registered on the binder; a binder from another process gives null, since
 * there is no proxy for the real app.
 */
public interface IDimServiceAppService extends IInterface {

    /** Interface descriptor. */
    String DESCRIPTOR = "com.ixvano.android.idmanager.IDimServiceAppService";

    /** Call of the ID-manager contract. */
    int checkService(int requestId, String serviceKey, IDimServiceAppCallbacks callback) throws RemoteException;

    /** Call of the ID-manager contract. */
    int getOneTimePassword(int requestId, String id, String serviceKey, int oneTimePwCommandType, String oneTimeSeedStatus, IDimServiceAppCallbacks callback) throws RemoteException;

    /** Call of the ID-manager contract. */
    void updateIdManager(String protocolVersion, String data) throws RemoteException;

    /**
     * Local side of the contract.
     */
    abstract class Stub extends Binder implements IDimServiceAppService {

        /** Registers this object under {@link #DESCRIPTOR}. */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @param obj binder received from a service connection or a parcel
         * @return the local implementation held by the binder, or null
         */
        public static IDimServiceAppService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDimServiceAppService) {
                return (IDimServiceAppService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
