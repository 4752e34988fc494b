package com.belnonia.siaci.adapters

/**
 * Type of the item given to AdapterDelegate.bindViewHolder; it exposes only a count.
 */
internal interface ListItem {
    val count: Int
}
