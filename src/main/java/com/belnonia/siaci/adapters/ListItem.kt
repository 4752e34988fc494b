package com.belnonia.siaci.adapters

/**
 * Type of the item given to AdapterDelegate.bindViewHolder; it exposes only its view type.
 */
interface ListItem {
    fun getType(): Int
}
