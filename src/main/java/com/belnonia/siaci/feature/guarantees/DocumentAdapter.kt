/*
 * Lists guarantee documents in a RecyclerView, each row showing the label and comment, and
 * forwards the tapped document's URL, type and label to the listener. When a new list is
 * submitted, rows are matched by document URL and redrawn when the label, comment or type changes.
 */
package com.belnonia.siaci.feature.guarantees

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.model.Document
import android.widget.TextView

class DocumentAdapter(val listener: DocumentClickListener) : ListAdapter<Document, DocumentAdapter.DocumentViewHolder>(DocumentDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder =
        DocumentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_guarantees_document, parent, false))

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.title).text = item.label
        holder.itemView.findViewById<TextView>(R.id.comments).text = item.comment
        // The document fields are passed on unchecked and may be null. GuaranteesDocumentsActivity
        // ignores taps whose URL is null or empty.
        holder.itemView.setOnClickListener {
            listener.onDocumentClick(item.docUrl, item.docType, item.label)
        }
    }

    class DocumentViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Two documents with the same URL count as one item, so a changed label shows as an update of
     * that row rather than a removal plus an insertion.
     */
    class DocumentDiffCallback : DiffUtil.ItemCallback<Document>() {
        // compares the document URLs
        override fun areItemsTheSame(oldItem: Document, newItem: Document): Boolean =
            oldItem.docUrl == newItem.docUrl

        // compares label, comment and type
        override fun areContentsTheSame(oldItem: Document, newItem: Document): Boolean =
            oldItem.label == newItem.label && oldItem.comment == newItem.comment && oldItem.docType == newItem.docType
    }

    interface DocumentClickListener {
        fun onDocumentClick(url: String?, docType: String?, label: String?)
    }
}
