/*
 * Renders one alert row: createViewHolder inflates the row and caches its views, and
 * bindViewHolder fills them from a CountryAlert. The owning adapter picks this delegate by view
 * type, so bindViewHolder casts the holder and item without checks, and an item of another type
 * makes the cast throw. Taps go to the AlertClickListener given at construction.
 */
package com.belnonia.siaci.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat.getColor
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.composant.SIACITextView
import com.belnonia.siaci.display.RiskColorHelper
import com.belnonia.siaci.model.CountryAlert
import com.belnonia.siaci.adapters.CountryAlertsAdapter.AlertClickListener

class AlertDelegate(private val listener: AlertClickListener) : AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_alert, parent, false)
        return AlertViewHolder(view)
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the view
     * tree again.
     */
    class AlertViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ViewIdentifiers.alert_img)
        val title: SIACITextView = itemView.findViewById(ViewIdentifiers.alert_text)
        val subtitle: SIACITextView = itemView.findViewById(ViewIdentifiers.alert_sub_text)
        val arrow: ImageView = itemView.findViewById(ViewIdentifiers.alert_arrow)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ListItem, position: Int) {
        val holder = viewHolder as AlertViewHolder
        val alert = item as CountryAlert
        val context = holder.itemView.context

        // The icon color comes from the alert's category, resolved to a color resource id; a null
        // category makes the !! throw before any view is changed.
        val colorId = RiskColorHelper.getRiskColorResId(context, alert.category!!)
        ImageViewCompat.setImageTintList(holder.icon, ColorStateList.valueOf(getColor(context, colorId)))
        holder.title.text = alert.description
        holder.subtitle.text = alert.startDate
        // The arrow is tinted from the theme attribute mainColor, so it follows the theme rather
        // than the alert's risk.
        ImageViewCompat.setImageTintList(
                holder.arrow,
                ColorStateList.valueOf(
                        getColor(
                                context,
                                RiskColorHelper.resolveAttrResId(context, R.attr.mainColor)
                        )
                )
        )

        // The listener receives the position captured when this row was bound.
        holder.itemView.setOnClickListener { listener.onItemClick(position) }
    }
}
