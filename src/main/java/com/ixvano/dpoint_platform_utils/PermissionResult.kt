package com.ixvano.dpoint_platform_utils

/** Whether one permission is granted; sent to Dart as a map through gson. */
data class PermissionResult(val permission: String, val granted: Boolean)
