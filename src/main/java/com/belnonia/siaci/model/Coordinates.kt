/*
 * Holds a latitude and longitude, either of which may be absent.
 */
package com.belnonia.siaci.model

data class Coordinates(

    val latitude: Float?,
    val longitude: Float?

)
