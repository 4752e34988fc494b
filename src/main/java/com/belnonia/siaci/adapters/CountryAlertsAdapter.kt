/*
 * Pages alerts into a list that ends with a loading footer row. Each item's getType value selects
 * a delegate from the delegates map, and that delegate creates and binds the row. addPage removes
 * the footer, appends the page's alerts, re-adds the footer and stores the page index that
 * getNextPageNumber builds on.
 */
package com.belnonia.siaci.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.belnonia.siaci.model.CountryAlertPage

class CountryAlertsAdapter(adapterListener: AlertClickListener) : RecyclerView.Adapter<ViewHolder>() {

    private val items = ArrayList<ListItem>()
    private val delegates = SparseArrayCompat<AdapterDelegate>()
    private val loadingItem: ListItem
    /**
     * Starts at 1, so getNextPageNumber gives 2 before any page arrives; after a page with
     * pageIndex 3 it gives 4.
     */
    private var pageCount = 1

    interface AlertClickListener {
        fun onItemClick(position: Int)
    }

    init {
        // Delegates are keyed by view type: 1 for alert rows, 0 for the loading footer
        delegates.put(1, AlertDelegate(adapterListener))
        delegates.put(0, LoaderAdapter())
        loadingItem = LoadingItem()
        // The list starts with only the footer, so a loading row shows before the first page
        // arrives.
        items.add(loadingItem)
    }

    fun addPage(page: CountryAlertPage?) {
        removeLoadingFooter()
        // A null page, or a page with null alerts, leaves the footer removed. A null pageIndex
        // makes the !! throw after the alerts are added.
        page ?: return
        page.alerts?.let {
            items.addAll(it)
            addLoadingFooter()
            pageCount = page.pageIndex!!
        }
    }

    override fun getItemViewType(position: Int): Int = items[position].getType()

    fun getItem(position: Int): ListItem = items[position]

    fun addLoadingFooter() {
        if (!items.contains(loadingItem)) {
            items.add(loadingItem)
            notifyItemInserted(items.lastIndex)
        }
    }

    fun getPageCount() = pageCount

    fun getNextPageNumber() = getPageCount() + 1

    fun removeLoadingFooter() {
        if (items.contains(loadingItem)) {
            items.remove(loadingItem)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // A view type with no registered delegate makes the !! throw.
        return delegates[viewType]!!.createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        delegates[item.getType()]!!.bindViewHolder(holder, item, position)
    }

    override fun getItemCount(): Int = items.size

    class LoadingItem : ListItem {
        override fun getType() = 0
    }
}
