/*
 * This is the object that DpointInitializeListener.onMigrateData receives, for passing in point,
 * token and card values.
 */
package com.ixvano.android.dpointsdk.localinterface;

public interface MigrateDataInterface {
    void setDefaultConfig(String point, String token);
    void setCardInfo(String dpointCardNumber, String dpointClubNumber, boolean isFelicaRegister);
}
