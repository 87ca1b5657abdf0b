/*
 * Bundles a task id, placement kind and load result into one value.
 */
package com.ixvano.dpoint_sydador.manager

data class InfinityScrollResult(
    val taskId: String,
    val kind: SydadorPlacement,
    val result: SydadorDataResult
)
