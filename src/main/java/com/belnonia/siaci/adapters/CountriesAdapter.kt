/*
 * Shows a searchable list of countries, each with a flag and a name. setCountries stores the full
 * list and a copy that serves as the visible list. filter rebuilds the visible list from the full
 * one. Item count and binding read the visible list, while a click reports an index into the full
 * list.
 */
package com.belnonia.siaci.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.model.Country
import com.squareup.picasso.Picasso

class CountriesAdapter(private val listener: CountryClickListener) : RecyclerView.Adapter<CountriesAdapter.CountryViewHolder>() {

    private var allCountries: List<Country> = ArrayList()
    private var filteredCountries: List<Country> = ArrayList()

    interface CountryClickListener {
        fun onCountryClick(position: Int)
        fun onFilterResult(position: Int)
    }

    fun setCountries(countries: List<Country>) {
        allCountries = countries
        filteredCountries = ArrayList(countries)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CountryViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.row_simple, viewGroup, false)
        return CountryViewHolder(view)
    }

    /**
     * Keeps countries whose lowercased name contains countryName as passed, so an empty query
     * keeps all of them. It then reports the match count through onFilterResult and redraws. With
     * no countries loaded it does nothing, and the listener is not called.
     */
    fun filter(countryName: String) {
        if(allCountries.isNotEmpty()) {
            filteredCountries = allCountries.filter { it.name.toLowerCase().contains(countryName) }
            listener.onFilterResult(filteredCountries.size)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(countryViewHolder: CountryViewHolder, position: Int) {
        val country = filteredCountries[position]

        // Picasso loads the flag URL and scales the image to fit inside the flag view's
        // layout-param width and height.
        Picasso.get()
                .load(country.flagImageUrl)
                .centerInside()
                .resize(countryViewHolder.flag.layoutParams.width, countryViewHolder.flag.layoutParams.height)
                .into(countryViewHolder.flag)
        countryViewHolder.name.text = country.name
        // Reports the index in the full list. If filtering leaves only the country stored at index
        // 5, tapping row 0 reports 5. With duplicates, indexOf returns the first equal entry.
        countryViewHolder.itemView.setOnClickListener { listener.onCountryClick(allCountries.indexOf(country)) }
    }

    override fun getItemCount(): Int {
        return filteredCountries.size
    }

    class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(ViewIdentifiers.simple_text)
        var flag: ImageView = view.findViewById(ViewIdentifiers.simple_img)
    }
}
