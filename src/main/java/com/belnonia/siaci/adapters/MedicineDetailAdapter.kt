/*
 * Shows each LibraryItem in details as a row with an optional title and a markdown body.
 * getItemCount and onBindViewHolder read the list by position, and callers that assign or fill
 * details must notify the adapter themselves. Each bind styles the markdown view with the asset
 * stylesheet before it loads the item's content.
 */
package com.belnonia.siaci.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.composant.CustomMarkdownView
import com.belnonia.siaci.services.LibrarySearch.LibraryItem
import com.belnonia.siaci.util.ColorResolver

internal class MedicineDetailAdapter(private val context: Context) : RecyclerView.Adapter<MedicineDetailAdapter.DetailViewHolder>() {

    var details = ArrayList<LibraryItem>()

    override fun getItemCount(): Int {
        return details.size
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onBindViewHolder(viewHolder: DetailViewHolder, position: Int) {
        val title = details[position].title
        viewHolder.titleView.text = title
        // Holders are recycled, so visibility is set both ways; otherwise a row with an empty
        // title could keep a title shown for an earlier item.
        if (title.isNotEmpty()) {
            viewHolder.showTitle()
        } else {
            viewHolder.hideTitle()
        }
        // The stylesheet is read from assets and passed through ColorResolver on every bind,
        // before loadMarkdown, so the content is rendered with the resolved colors.
        viewHolder.detailsView.setExtraCss(
                context.assets.open("html/css/markdown.css").bufferedReader()
                        .use { it.readText() }
                        .let { ColorResolver(context).replaceColorKeys(it) })

        viewHolder.detailsView.loadMarkdown(details[position].content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.medicine_or_disease_detail_item, parent, false)
        return DetailViewHolder(view)
    }


    class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(ViewIdentifiers.medicine_or_disease_category_title)
        val detailsView: CustomMarkdownView = itemView.findViewById(ViewIdentifiers.medicine_or_disease_category_details)
        fun hideTitle() {
            titleView.visibility = View.GONE
        }

        fun showTitle() {
            titleView.visibility = View.VISIBLE
        }
    }
}
