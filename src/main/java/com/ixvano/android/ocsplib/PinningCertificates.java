package com.ixvano.android.ocsplib;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Public key pins per host. The pins come from the app's string array
 * {@code ocsp_pinning_certificates}; each entry is {@code host=base64(SHA-256(SubjectPublicKeyInfo))}.
 * A chain passes when one of its certificates carries a pinned key for the host; hosts without pins pass.
 */
class PinningCertificates {

    private static final String RESOURCE_NAME = "ocsp_pinning_certificates";

    private final Map<String, Set<String>> mPins = new HashMap<String, Set<String>>();
    private int mFlag;

    /**
     * Loads the pin set.
     *
     * @param context app context
     * @param flag initialization option given to OcspUtil.init(Context, int)
     * @throws IllegalStateException when the app defines no pin set
     */
    void init(Context context, int flag) {
        mFlag = flag;
        int resId = context.getResources().getIdentifier(RESOURCE_NAME, "array", context.getPackageName());
        if (resId == 0) {
            throw new IllegalStateException("No pinning certificates defined (" + RESOURCE_NAME + ").");
        }
        for (String entry : context.getResources().getStringArray(resId)) {
            int separator = entry.indexOf('=');
            if (separator <= 0) {
                throw new IllegalStateException("Malformed pin entry: " + entry);
            }
            String host = entry.substring(0, separator).trim().toLowerCase(Locale.US);
            Set<String> pins = mPins.get(host);
            if (pins == null) {
                pins = new HashSet<String>();
                mPins.put(host, pins);
            }
            pins.add(entry.substring(separator + 1).trim());
        }
        LogUtil.d("PinningCertificates loaded. hosts : " + mPins.size() + " flag : " + mFlag);
    }

    /**
     * Checks the chain against the pins of the host.
     *
     * @param peerCertificates server chain, leaf first
     * @param host host name of the server
     * @return true when the host has no pins or one certificate of the chain matches a pin
     */
    boolean checkPins(List<X509Certificate> peerCertificates, String host) {
        Set<String> pins = mPins.get(host.toLowerCase(Locale.US));
        if (pins == null || pins.isEmpty()) {
            return true;
        }
        if (peerCertificates == null) {
            return false;
        }
        List<String> chainPins = new ArrayList<String>();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (X509Certificate certificate : peerCertificates) {
                byte[] hash = digest.digest(certificate.getPublicKey().getEncoded());
                chainPins.add(Base64.encodeToString(hash, Base64.NO_WRAP));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available.", e);
        }
        for (String pin : chainPins) {
            if (pins.contains(pin)) {
                return true;
            }
        }
        return false;
    }
}
