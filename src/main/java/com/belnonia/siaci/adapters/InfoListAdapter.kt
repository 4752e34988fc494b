/*
 * Shows country information entries as blocks of title and text, with extra HTML content possible
 * only in the first row. setItems replaces the list and redraws. The holder sets the title, body
 * text and margins, and shows or hides the HTML view. The first row's content is split on a quoted
 * MARKDOWN marker: the part before it stays plain body text, and the part after it is trimmed and
 * rendered as HTML in legacy mode.
 */
package com.belnonia.siaci.adapters

import android.os.Build
import android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.composant.SIACITextView
import com.belnonia.siaci.model.CountryInformation
import com.belnonia.siaci.util.LanguageManager

class InfoListAdapter : RecyclerView.Adapter<InfoListAdapter.SubContentViewHolder>() {

    private var items: List<CountryInformation>? = null

    fun setItems(items: List<CountryInformation>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubContentViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_sub_content, parent, false)
        return SubContentViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubContentViewHolder, position: Int) {
        holder.bind(items!![position], position == 0)
    }

    class SubContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: SIACITextView = itemView.findViewById(ViewIdentifiers.info_title)
        private val details: SIACITextView = itemView.findViewById(ViewIdentifiers.info_details)
        private val markdown: SIACITextView = itemView.findViewById(ViewIdentifiers.info_details_markdown)

        fun bind(countryInfo: CountryInformation, isFirst: Boolean) {
            val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
            var details = countryInfo.content?.trim()

            title.text = LanguageManager.translate(countryInfo.title)
            // Layout depends on adapterPosition. The first row loses its top margin. Other rows
            // get a top margin equal to their bottom margin and hide the HTML view.
            if (adapterPosition == 0) {
                params.topMargin = 0

                details?.let {
                    // For content Intro"MARKDOWN"<b>Visa</b>, the body becomes Intro and the HTML
                    // view shows a bold Visa. If the marker appears again, only the first two
                    // parts are used.
                    if (it.contains("\"MARKDOWN\"")) {
                        val markdownPair = splitMarkdown(it)
                        details = markdownPair[0]
                        val markdown = markdownPair[1]
                        this@SubContentViewHolder.markdown.visibility = View.VISIBLE
                        this@SubContentViewHolder.markdown.text = HtmlCompat.fromHtml(markdown.trim(), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    }
                }
            } else {
                params.topMargin = params.bottomMargin
                this.markdown.visibility = View.GONE
            }
            this.details.text = details
            // Inter-word justification exists only from API level 26, so older devices keep the
            // default alignment.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                this.details.justificationMode = JUSTIFICATION_MODE_INTER_WORD
            }
        }

        private fun splitMarkdown(content: String?): List<String> {
            // Null or empty content gives two empty parts, so indexes 0 and 1 can still be read.
            return if (content != null && content.isNotEmpty()) content.split("\"MARKDOWN\"") else listOf("", "")
        }
    }

}
