// Stand-in for the FeliCa chip service: com.felicanetworks.mfc.FelicaEventListener.
package com.felicanetworks.mfc;

/** Receives the outcome of Felica#activateFelica. */
public interface FelicaEventListener {
    /** Activation finished; the chip can be opened. */
    void finished();

    /** Activation failed; otherAppInfo names the app holding the chip, when that is the cause. */
    void errorOccurred(int id, String msg, AppInfo otherAppInfo);
}
