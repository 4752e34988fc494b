/*
 * Lists past refund requests with their date, number and status, diffed by request id. The status
 * is translated when the raw string names a RefundRequestStatus constant and is shown as received
 * otherwise. Tapping a row passes the request's id to the listener given in the constructor.
 */
package com.belnonia.siaci.adapter.refund

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.composant.SIACITextView
import com.belnonia.siaci.display.RefundRequestStatus
import com.belnonia.siaci.model.RefundRequestHistory
import com.belnonia.siaci.util.DateFormatter
import com.belnonia.siaci.util.LanguageManager

class RefundHistoryAdapter (val listener: OnHistoryItemClickListener):
    ListAdapter<RefundRequestHistory, RefundHistoryAdapter.RefundHistoryViewHolder>(RefundHistoryDiffCallback()){

    override fun onBindViewHolder(holder: RefundHistoryViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.itemView){
            findViewById<SIACITextView>(ViewIdentifiers.date).also {
                it.text = DateFormatter.format(item.date)
            }

            findViewById<SIACITextView>(ViewIdentifiers.number).also {
                it.text = item.number
            }
            // The any check guards valueOf, which throws IllegalArgumentException for unknown
            // names. Matching is by exact name, so a status that matches no constant is shown
            // verbatim.
            if (RefundRequestStatus.values().any { it.name == item.status }) {
                val s = RefundRequestStatus.valueOf(item.status)
                findViewById<SIACITextView>(ViewIdentifiers.status).also {
                    it.text = LanguageManager.translate(s.code)
                }
            }
            else {
                findViewById<SIACITextView>(ViewIdentifiers.status).also {
                    it.text = item.status
                }
            }


            // Set on every bind, replacing the listener from the holder's previous item.
            setOnClickListener {
                listener.onItemSelected(item.id)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RefundHistoryViewHolder {
        return RefundHistoryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_refund_request_history,
                parent,
                false

            )
        )
    }

    class RefundHistoryViewHolder(view: View): RecyclerView.ViewHolder(view)

    class RefundHistoryDiffCallback : DiffUtil.ItemCallback<RefundRequestHistory>() {
        override fun areItemsTheSame(oldItem: RefundRequestHistory, newItem: RefundRequestHistory): Boolean {
            // Identity is the id, the same value that is passed to the listener on click.
            return oldItem.id == newItem.id
        }

        /**
         * The id is left out here because areItemsTheSame already matched it. Any change in
         * number, status, date or detail rebinds the row.
         */
        override fun areContentsTheSame(oldItem: RefundRequestHistory, newItem: RefundRequestHistory) =
            oldItem.number == newItem.number && oldItem.status == newItem.status && oldItem.date == newItem.date && oldItem.detail == newItem.detail
    }

    interface OnHistoryItemClickListener{
        /**
         * Receives the id of the tapped request.
         */
        fun onItemSelected(p: String)
    }
}
