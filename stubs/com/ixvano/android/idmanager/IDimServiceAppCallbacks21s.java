package com.ixvano.android.idmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the ID-manager app's binder contract {@code IDimServiceAppCallbacks21s} (the ID-manager app is not
 * available). Only the members the callers use are here. {@link Stub#asInterface(IBinder)} hands back
 * a local implementation registered on the binder; a binder from another process gives null, since
 * there is no proxy for the real app.
 */
public interface IDimServiceAppCallbacks21s extends IInterface {

    /** Interface descriptor. */
    String DESCRIPTOR = "com.ixvano.android.idmanager.IDimServiceAppCallbacks21s";

    // The callback members are not used on this side of the contract.

    /**
     * Local side of the contract.
     */
    abstract class Stub extends Binder implements IDimServiceAppCallbacks21s {

        /** Registers this object under {@link #DESCRIPTOR}. */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @param obj binder received from a service connection or a parcel
         * @return the local implementation held by the binder, or null
         */
        public static IDimServiceAppCallbacks21s asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDimServiceAppCallbacks21s) {
                return (IDimServiceAppCallbacks21s) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
