/*
 * Lists the documents of a refund request through a ListAdapter diffed by
 * RefundDocumentDiffCallback. Rows with a blank URL are drawn as inactive: light text, no icon and
 * no click. Rows with a URL use the main color, show the icon and report a tap to the listener.
 * The listener is the Context passed in, which must implement OnDocumentSelectedListener.
 */
package com.belnonia.siaci.adapter.refund

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.composant.SIACITextView
import com.belnonia.siaci.model.RefundRequestHistoryDocument
import com.belnonia.siaci.util.ImageLoader

class RefundDocumentAdapter(context: Context) :
    ListAdapter<RefundRequestHistoryDocument, RefundDocumentAdapter.RefundDocumentViewHolder>(RefundDocumentDiffCallback()){

    /**
     * Both colors are read once at construction, so every row uses the values from that moment.
     */
    private var activeTextColor: Int = ImageLoader.getMainColor(context)
    private var inactiveTextColor: Int = context.resources.getColor(R.color.textLight)

    interface OnDocumentSelectedListener {
        fun onDocumentSelected(document: RefundRequestHistoryDocument)
    }

    private val listener: OnDocumentSelectedListener

    init {
        // Any other Context throws a RuntimeException here, so the adapter cannot exist without a
        // listener.
        if (context !is OnDocumentSelectedListener) {
            throw RuntimeException("Caller must implement IRefundRequestHistoryAdapter")
        } else {
            this.listener = context
        }
    }

    override fun onBindViewHolder(holder: RefundDocumentViewHolder, position: Int) {
        val item = getItem(position)
        // Views are looked up by id on every bind, since the holder keeps no references.
        with(holder.itemView){
           findViewById<SIACITextView>(ViewIdentifiers.name).also {
               it.text = item.name
           }
            // isBlank treats an empty or whitespace-only URL as missing. For example, " " gives an
            // inactive row.
            if (item.url.isBlank()) {
                findViewById<SIACITextView>(ViewIdentifiers.name).setTextColor(inactiveTextColor)
                findViewById<ImageView>(ViewIdentifiers.icon).also { it.visibility = View.GONE }
                setOnClickListener(null)
            }
            else {
                findViewById<SIACITextView>(ViewIdentifiers.name).setTextColor(activeTextColor)
                findViewById<ImageView>(ViewIdentifiers.icon).also { it.visibility = View.VISIBLE }
                // Holders are reused, so rows with a blank URL clear the listener set here.
                setOnClickListener {
                    listener.onDocumentSelected(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RefundDocumentViewHolder {
        return RefundDocumentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_refund_request_history_document,
                parent,
                false

            )
        )
    }

    /**
     * Holds no fields; onBindViewHolder finds its views through itemView.
     */
    class RefundDocumentViewHolder(view: View): RecyclerView.ViewHolder(view)

    class RefundDocumentDiffCallback : DiffUtil.ItemCallback<RefundRequestHistoryDocument>() {
        override fun areItemsTheSame(oldItem: RefundRequestHistoryDocument, newItem: RefundRequestHistoryDocument): Boolean {
            // Identity is the name alone, so a changed URL under the same name counts as an update
            // of that row.
            return oldItem.name == newItem.name
        }

        /**
         * The row is rebound when the URL differs, which can flip it between active and inactive.
         */
        override fun areContentsTheSame(oldItem: RefundRequestHistoryDocument, newItem: RefundRequestHistoryDocument) =
            oldItem.name == newItem.name &&
                    oldItem.url == newItem.url
    }
}
