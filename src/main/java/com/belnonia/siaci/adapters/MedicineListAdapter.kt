/*
 * Lists medicines or diseases by title and filters them by substring. items holds the full list
 * and filteredItems holds the rows shown; updateItems resets both, while filter rebuilds only the
 * shown rows. Clicks reach MedicineListener as an index in the full list, and filter also reports
 * the new row count.
 */
package com.belnonia.siaci.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.composant.SIACITextView
import com.belnonia.siaci.model.SimpleMedicineOrDisease
import com.belnonia.siaci.util.setMainColorTint

class MedicineListAdapter(private val adapterListener: MedicineListener) : RecyclerView.Adapter<MedicineListAdapter.SimpleViewHolder>() {
    var items: List<SimpleMedicineOrDisease>? =ArrayList()
    private var filteredItems: List<SimpleMedicineOrDisease> = ArrayList()


    interface MedicineListener {
        fun onItemClicked(position: Int)
        fun onItemCountChanged(count: Int)
    }

    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById<SIACITextView>(ViewIdentifiers.simple_text)
        private val arrowView: ImageView = itemView.findViewById(ViewIdentifiers.arrow)

        init {
            val iconView = itemView.findViewById<ImageView>(ViewIdentifiers.simple_img)
            iconView.visibility = View.GONE
        }

        fun bind(item: SimpleMedicineOrDisease, clickListener: View.OnClickListener) {
            val params = titleView.layoutParams as ViewGroup.MarginLayoutParams
            this.itemView.setOnClickListener(clickListener)
            titleView.text = item.title
            arrowView.setMainColorTint()
            // The title's left margin is set to -5 pixels on every bind, reusing its existing
            // layout params.
            params.leftMargin = -5
            titleView.layoutParams = params
        }
    }

    override fun onBindViewHolder(viewHolder: SimpleViewHolder, position: Int) {
        val item = filteredItems[position]
        // The filtered position is mapped back through indexOf in items. If a filter shows only
        // the full list's item 3, row 0 reports 3, and equal duplicates report the first match.
        viewHolder.bind(item, View.OnClickListener{ adapterListener.onItemClicked(items!!.indexOf(item))})
    }

    override fun getItemCount(): Int {
      return filteredItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_simple, parent, false)
        return SimpleViewHolder(view)
    }

    fun updateItems(medicineOrDiseases: List<SimpleMedicineOrDisease>) {
        items = medicineOrDiseases
        // This is a copy, so later filtering replaces filteredItems without touching the list
        // passed in.
        filteredItems = ArrayList(medicineOrDiseases)
        notifyDataSetChanged()
    }

    fun filter(medicineOrDiseaseName: String) {
        // With no items the call does nothing, and the count callback is not made.
        if (items!!.isNotEmpty()) {
            val filteredList = ArrayList<SimpleMedicineOrDisease>()
            items!!.forEach {
                // Only the title is lowercased, so the query must already be lowercase to match
                // case-insensitively; an empty query keeps every item.
                if (it.title.toLowerCase().contains(medicineOrDiseaseName))
                    filteredList.add(it)
            }
            filteredItems = filteredList
            adapterListener.onItemCountChanged(filteredItems.size)
            notifyDataSetChanged()
        }
    }
}
