/*
 * States of a banner load; DEFAULT holds until a load actually begins.
 */
package com.ixvano.dpoint_sydador.manager

enum class LoadStatus {
    LOAD_STATUS_LOADING,
    LOAD_STATUS_FAIL,
    LOAD_STATUS_SUCCESS,
    LOAD_STATUS_DEFAULT
}
