/*
 * Lists country information entries as tappable rows, each with a translated title and an icon.
 * setItems replaces the list and redraws, and a null list shows no rows. Each bind gives the
 * holder a click listener that reports the row's bind-time position to the
 * GeneralInfoClickListener.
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
import com.belnonia.siaci.model.CountryInformation
import com.belnonia.siaci.util.LanguageManager
import com.belnonia.siaci.util.setMainColorTint

class CountryGeneralInfoAdapter(private val listener: GeneralInfoClickListener) : RecyclerView.Adapter<CountryGeneralInfoAdapter.GeneralInfoViewHolder>() {

    /**
     * Holds the reference passed to setItems and stays null until then.
     */
    private var items: List<CountryInformation>? = null

    fun setItems(items: List<CountryInformation>?) {
        this.items = items
        notifyDataSetChanged()
    }

    class GeneralInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val text = itemView.findViewById<SIACITextView>(ViewIdentifiers.simple_text)
        private val arrow = itemView.findViewById<ImageView>(ViewIdentifiers.arrow)
        private val image = itemView.findViewById<ImageView>(ViewIdentifiers.simple_img)

        fun bind(item: CountryInformation, clickListener: View.OnClickListener) {
            // Runs before iconRes is read for the image below.
            item.resolveIcon()
            itemView.setOnClickListener(clickListener)
            text.text = LanguageManager.translate(item.title)
            image.setImageResource(item.iconRes)

            // Both the arrow and the icon get the main color tint on every bind.
            arrow.setMainColorTint()
            image.setMainColorTint()
        }
    }

    interface GeneralInfoClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralInfoViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_general_info, parent, false)
        return GeneralInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: GeneralInfoViewHolder, position: Int) {
        // Rows exist only while items is non-null, because getItemCount returns 0 otherwise.
        holder.bind(items!![position], View.OnClickListener { listener.onItemClick(position) })
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }
}
