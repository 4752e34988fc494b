/*
 * Supplies the loading row for a delegate-based list: it inflates row_loader into a holder with no
 * behaviour of its own and keeps the interface's empty binding.
 */
package com.belnonia.siaci.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belnonia.siaci.R

internal class LoaderAdapter : AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): LoaderViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_loader, parent, false)
        return LoaderViewHolder(view)
    }

    class LoaderViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
