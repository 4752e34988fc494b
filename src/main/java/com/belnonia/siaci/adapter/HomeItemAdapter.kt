/*
 * Shows a fixed list of menu entries as home buttons in a RecyclerView. Each row inflates
 * button_home_layout and shows the item's id as an image resource and its label as text. A click
 * anywhere on the row is forwarded to the listener with that row's item.
 */
package com.belnonia.siaci.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.model.MenuItem
import com.belnonia.siaci.util.inflateView

class HomeItemAdapter(private val homeItems: List<MenuItem>, private val listener: OnHomeItemClickListener) : RecyclerView.Adapter<HomeItemAdapter.HomeViewHolder>(){
    override fun getItemCount() = homeItems.size

    override fun onBindViewHolder(viewHolder: HomeViewHolder, position: Int) {
        // A new click listener is built on each bind and captures this item, so a recycled holder
        // reports the item it currently shows.
        val item = homeItems[position]
        viewHolder.bind(item , View.OnClickListener {
            listener.onItemClick(item)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        return HomeViewHolder(
            parent.inflateView(
                R.layout.button_home_layout
            )
        )
    }

    interface OnHomeItemClickListener{
        fun onItemClick(item: MenuItem)
    }

    class HomeViewHolder(itemView:View)  : RecyclerView.ViewHolder(itemView){

        /**
         * The !! makes holder construction fail at once if the inflated layout lacks either view
         * id.
         */
        private val icon: ImageView = itemView.findViewById<ImageView>(ViewIdentifiers.home_btn_img)!!
        private val label: TextView = itemView.findViewById<TextView>(ViewIdentifiers.home_btn_txt)!!


        fun bind(homeItem: MenuItem, onClickListener : View.OnClickListener){
            // MenuItem.id is used here as a drawable resource id, so it must name a valid
            // drawable.
            icon.setImageResource(homeItem.id)
            label.setText(homeItem.label)
            itemView.setOnClickListener(onClickListener)
        }
    }
}
