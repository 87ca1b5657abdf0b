/*
 * Checks the IDimServiceAppService21s Stub/asInterface interface across a binder boundary within
 * one process. A Service subclass of the Stub records the arguments of getOneTimePassword and
 * updateIdManager. An anonymous Binder forwards each transaction to it, and Stub.asInterface on
 * that Binder yields the proxy the test calls. Arguments, the return value and the callback binder
 * therefore pass through Parcel marshalling.
 */
package com.ixvano.android.idmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ID manager's service contract as a caller in another process uses it: its calls go through
 * the proxy and the binder to the service, with the caller's callback (the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class IDimServiceAppService21sTest {

    /** The ID manager's side: records what a call brought. */
    private static class Service extends IDimServiceAppService21s.Stub {
        /**
         * Arguments of the last recorded call, replaced by each call; only two of the methods set
         * it.
         */
        Object[] got;
        IDimServiceAppCallbacks21s callback;

        @Override
        public int getOneTimePassword(int type, String id, String challenge, int oneTimePwCommandType,
                                      String oneTimeSeedStatus, IDimServiceAppCallbacks21s callback) {
            got = new Object[] {type, id, challenge, oneTimePwCommandType, oneTimeSeedStatus};
            this.callback = callback;
            // A non-zero return lets the test see the value come back through the reply parcel.
            return 7;
        }

        @Override
        public void updateIdManager(String id, String password) {
            got = new Object[] {id, password};
        }

        /**
         * The remaining methods record nothing and return 0; the test does not call them.
         */
        @Override
        public int checkService(int type, String id, IDimServiceAppCallbacks21s callback) {
            return 0;
        }

        @Override
        public int registService(int type, String id, IDimServiceAppCallbacks21s callback) {
            return 0;
        }

        @Override
        public int getAuthToken(int type, String id, String challenge, int iaType, String iaId,
                                IDimServiceAppCallbacks21s callback) {
            return 0;
        }

        @Override
        public int getIdStatus(int type, String id, String registerType, String checkContent,
                               IDimServiceAppCallbacks21s callback) {
            return 0;
        }

        @Override
        public int verifyReceiptInfo(int type, String id, String verificationCode, String receiptCode,
                                     String resistrationType, IDimServiceAppCallbacks21s callback) {
            return 0;
        }

        @Override
        public int identityVerificationRequest(int type, String id, String challenge, int channel,
                                               String channelParameter, IDimServiceAppCallbacks21s callback) {
            return 0;
        }
    }

    @Test
    public void callsReachTheServiceWithTheirValuesAndCallback() throws RemoteException {
        final Service service = new Service();
        // A binder of another process: it holds no local interface, so the caller gets the proxy.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // The stub's onTransact reads the arguments from the parcel, calls the matching
                // Service method and writes the reply.
                return service.onTransact(code, data, reply, flags);
            }
        };
        IDimServiceAppService21s caller = IDimServiceAppService21s.Stub.asInterface(remote);
        // An empty Stub is a local binder. When the stub reads it back within the same process, it
        // gets that same object, which is what the assertSame below relies on.
        IDimServiceAppCallbacks21s callback = new IDimServiceAppCallbacks21s.Stub() {
        };

        assertEquals(7, caller.getOneTimePassword(1, "app", "seed", 6, "cmd", callback));
        // Values are compared in the method's parameter order after crossing the parcel.
        assertArrayEquals(new Object[] {1, "app", "seed", 6, "cmd"}, service.got);
        assertSame(callback, service.callback);

        // A void call still passes through a transaction and overwrites got.
        caller.updateIdManager("old", "new");
        assertArrayEquals(new Object[] {"old", "new"}, service.got);
    }
}
