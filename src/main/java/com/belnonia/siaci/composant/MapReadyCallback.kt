package com.belnonia.siaci.composant

import com.google.android.gms.maps.e_2

/**
 * Hands the ready map to the lambda. The lambda's return value is discarded.
 */
private class MapReadyCallback(private val callback: (com.google.android.gms.maps.c_2) -> Any) : e_2 {
    override fun a(map: com.google.android.gms.maps.c_2) {
        callback(map)
    }
}
