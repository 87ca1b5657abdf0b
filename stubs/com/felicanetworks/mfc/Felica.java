// Stand-in for the FeliCa chip service: com.felicanetworks.mfc.Felica (Mobile FeliCa Client, not served).
package com.felicanetworks.mfc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service giving access to the FeliCa chip. This stand-in holds an empty chip: activation
 * always finishes, and every block read back is a zero-filled random-data block.
 */
public class Felica extends Service {

    private final LocalBinder binder = new LocalBinder();

    private boolean activated;

    private boolean opened;

    private int selectedSystemCode = -1;

    /** Binder handed to bound clients; gives the service instance. */
    public class LocalBinder extends Binder {
        /** Returns the Felica service this binder belongs to. */
        public Felica getInstance() {
            return Felica.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Activates the chip with the given permit signatures; the outcome goes to the listener.
     */
    public void activateFelica(String[] permits, FelicaEventListener listener) throws FelicaException {
        if (activated) {
            throw new FelicaException(FelicaException.ID_ILLEGAL_STATE_ERROR, FelicaException.TYPE_ALREADY_ACTIVATED);
        }
        if (listener == null) {
            throw new FelicaException(FelicaException.ID_ILLEGAL_STATE_ERROR, FelicaException.TYPE_LISTENER_NOT_SET);
        }
        activated = true;
        listener.finished();
    }

    /** Ends activation. */
    public void inactivateFelica() throws FelicaException {
        if (opened) {
            throw new FelicaException(FelicaException.ID_ILLEGAL_STATE_ERROR, FelicaException.TYPE_NOT_CLOSED);
        }
        activated = false;
    }

    /** Opens the chip for access. */
    public void open() throws FelicaException {
        if (!activated) {
            throw new FelicaException(FelicaException.ID_ILLEGAL_STATE_ERROR, FelicaException.TYPE_NOT_ACTIVATED);
        }
        opened = true;
    }

    /** Closes the chip. */
    public void close() throws FelicaException {
        opened = false;
        selectedSystemCode = -1;
    }

    /** Selects the system with the given system code. */
    public void select(int systemCode) throws FelicaException {
        if (!opened) {
            throw new FelicaException(FelicaException.ID_ILLEGAL_STATE_ERROR, FelicaException.TYPE_NOT_OPENED);
        }
        selectedSystemCode = systemCode;
    }

    /** Reads the listed blocks of the selected system; one Data per block. */
    public Data[] read(BlockList blockList) throws FelicaException {
        if (selectedSystemCode < 0) {
            throw new FelicaException(FelicaException.ID_READ_ERROR, FelicaException.TYPE_NOT_SELECTED);
        }
        Data[] data = new Data[blockList.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = new RandomData(new byte[16]);
        }
        return data;
    }
}
