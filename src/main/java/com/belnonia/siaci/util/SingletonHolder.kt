/*
 * Lazily builds a single instance from the first argument using double-checked locking; later
 * calls return that instance and ignore their argument.
 */
package com.belnonia.siaci.util

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getOrCreate(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // Dropping the creator frees whatever it captured.
                creator = null
                created
            }
        }
    }
}
