/*
 * Shows contracts in a RecyclerView list where each row displays the policy text and reports the
 * contract number to the listener when tapped. When a new list is submitted, ListAdapter uses
 * ContractDiffCallback to work out the changes. Rows are matched by policy and redrawn when their
 * number differs.
 */
package com.belnonia.siaci.feature.guarantees

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.model.Contract
import android.widget.TextView

class ContractAdapter(val listener: ContractClickListener) : ListAdapter<Contract, ContractAdapter.ContractViewHolder>(ContractDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContractViewHolder =
            ContractViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_guarantees_contract, parent, false))

    override fun onBindViewHolder(holder: ContractViewHolder, position: Int) {
        // The click handler captures this item.
        val item = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.policy).text = item.policy
        // A fresh listener is set on every bind because recycled views keep their previous one,
        // and replacing it ties the click to the item now bound.
        holder.itemView.setOnClickListener {
            listener.onContractClick(item.number)
        }
    }

    class ContractViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class ContractDiffCallback : DiffUtil.ItemCallback<Contract>() {
        // compares the policies
        override fun areItemsTheSame(oldItem: Contract, newItem: Contract): Boolean =
                oldItem.policy == newItem.policy
        // compares the contract numbers
        override fun areContentsTheSame(oldItem: Contract, newItem: Contract): Boolean =
                oldItem.number == newItem.number
    }

    /**
     * GuaranteesContractsActivity implements this to open the documents of the tapped contract.
     */
    interface ContractClickListener {
        fun onContractClick(contractId: String)
    }
}
