/*
 * Wraps a Kotlin lambda as an OnMapReadyCallback; the ready GoogleMap is passed to it and its
 * result is ignored.
 */
package com.belnonia.siaci.composant

import com.google.android.gms.maps.OnMapReadyCallback

private class MapReadyCallback(private val callback: (com.google.android.gms.maps.GoogleMap) -> Any) : OnMapReadyCallback {
    override fun onMapReady(map: com.google.android.gms.maps.GoogleMap) {
        callback(map)
    }
}
