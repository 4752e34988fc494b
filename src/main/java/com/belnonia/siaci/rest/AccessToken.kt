/*
 * Holds a token parsed by Gson and tracks its expiry on the elapsed-realtime clock; call
 * updateExpiry after parsing, since isExpired returns true while expiryTime is still zero.
 */
package com.belnonia.siaci.rest

import android.os.SystemClock
import com.google.gson.annotations.SerializedName

class AccessToken {
    @SerializedName("access_token")
    private var accessToken : String? = null

    @SerializedName("token_type")
    private var tokenType : String? = null

    @SerializedName("expires_in")
    private var expiresIn : Long = 0

    private var expiryTime : Long = 0

    fun isExpired() = SystemClock.elapsedRealtime() - expiryTime >= 0

    fun updateExpiry() {
        // expiresIn is scaled as minutes to milliseconds, so 5 adds 300000 ms.
        expiryTime += SystemClock.elapsedRealtime() + expiresIn * 60 * 1000
    }

    override fun toString(): String {
        return "$tokenType $accessToken"
    }
}
