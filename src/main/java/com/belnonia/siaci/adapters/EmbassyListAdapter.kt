/*
 * Lists embassies with an origin flag, the origin country and the destination city, filterable by
 * origin country name. appendItems grows the full list and makes it the visible list again, and
 * filter replaces the visible list with matching entries. Item count and binding read the visible
 * list, while click positions are indices into the full list.
 */
package com.belnonia.siaci.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.composant.SIACITextView
import com.belnonia.siaci.model.Embassy
import com.squareup.picasso.Picasso

class EmbassyListAdapter(private val listener: EmbassyListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getAllItems returns this same mutable list, so changes made through it change what the
     * adapter holds.
     */
    private val allItems = ArrayList<Embassy>()
    private var filteredItems: List<Embassy> = ArrayList()

    fun getAllItems() = allItems

    class EmbassyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flag: ImageView = itemView.findViewById(ViewIdentifiers.country_embassy_flag_img)
        val origin: SIACITextView = itemView.findViewById(ViewIdentifiers.origin_country)
        val destination: SIACITextView = itemView.findViewById(ViewIdentifiers.city_destination)
    }

    override fun getItemCount(): Int {
        return filteredItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmbassyViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_embassy, parent, false)
        return EmbassyViewHolder(view)
    }

    /**
     * Matches entries whose lowercased origin country name contains countryName as passed. An
     * entry with no origin country or no name makes the !! throw. With no items loaded nothing
     * happens, and onFilterResult is not called.
     */
    fun filter(countryName: String) {
        if(allItems.isNotEmpty()) {
            filteredItems = allItems.filter { it.originCountry?.name?.toLowerCase()!!.contains(countryName) }
            listener.onFilterResult(filteredItems.size)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val embassyViewHolder = holder as EmbassyViewHolder
        val item: Embassy = filteredItems[position]

        Picasso.get()
                .load(item.images?.originCountryFlagUrl)
                .centerInside()
                .resize(embassyViewHolder.flag.layoutParams.width, embassyViewHolder.flag.layoutParams.height)
                .into(embassyViewHolder.flag)
        embassyViewHolder.destination.text = item.destinationCity?.name
        embassyViewHolder.origin.text = item.originCountry?.name

        // The index comes from the full list, so it differs from the row position whenever a
        // filter leaves out earlier entries.
        embassyViewHolder.itemView.setOnClickListener { listener.onItemClick(getAllItems().indexOf(item)) }
    }

    fun appendItems(nextItems: List<Embassy>) {
        for (item in nextItems) {
            allItems.add(item)
        }
        // The visible list becomes the full list itself, which drops any filter applied before the
        // append.
        filteredItems = allItems
        notifyDataSetChanged()
    }

    interface EmbassyListener {
        fun onItemClick(position: Int)
        fun onFilterResult(position: Int)
    }

}
