package com.belnonia.siaci.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * One row type's holder creation and binding, for an adapter to delegate to.
 */
internal interface AdapterDelegate {

    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    // Delegates whose rows need no data keep this empty binding.
    fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ListItem, position: Int) {
    }

}
