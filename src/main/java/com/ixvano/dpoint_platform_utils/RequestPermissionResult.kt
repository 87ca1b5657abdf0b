package com.ixvano.dpoint_platform_utils

/** Outcome of a permission request: each permission's result and whether all were granted. */
data class RequestPermissionResult(val results: List<PermissionResult>, val allGranted: Boolean)
