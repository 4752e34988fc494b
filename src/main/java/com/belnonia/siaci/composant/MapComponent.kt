/*
 * A map fragment that geocodes a MapAddress and centers the camera on it, falling back to the
 * country when the address can't be resolved. onAttach creates the Geocoder, and onViewCreated
 * requests the map; the map's ready callback configures it and completes the initialized subject.
 * Calls to showMapAddress made before that wait on the subject. Geocoding runs on the io
 * scheduler, and camera or marker updates run on the main thread. The pending lookup is disposed
 * when the view is destroyed.
 */
package com.belnonia.siaci.composant

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.View

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import rx.subjects.AsyncSubject

class MapComponent : SupportMapFragment() {

    private var map: GoogleMap? = null
    private var geocoder: Geocoder? = null
    private var disposable: Disposable? = null
    private var lastAddress: Address? = null
    /**
     * AsyncSubject emits only its last value, and only once completed, so subscribers attached
     * before or after init each receive true once.
     */
    private var initialized = AsyncSubject.create<Boolean>()

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    /**
     * This is null until an animated lookup succeeds, because the non-animated and country paths
     * move the camera without setting lastAddress.
     */
    fun getLatLng() = lastAddress?.let { LatLng(it.latitude, it.longitude) }

    private fun showLocation(address: Address) {
        lastAddress = address
        addMarker(toLatLng(address))
    }

    private fun addMarker(lng: LatLng) {
        map?.let {
            it.addMarker(MarkerOptions().position(lng))
            moveCamera(lng, 14f)
        }
    }

    private fun moveCamera(lng: LatLng, zoom: Float = 5f) {
        map?.let {
            // Zoom is applied first and centering second, as two separate updates that are not
            // animated.
            it.moveCamera(CameraUpdateFactory.zoomTo(zoom))
            it.moveCamera(CameraUpdateFactory.newLatLng(lng))
        }
    }

    private fun geocodeAddress(address: String?): Single<Address> {
        return Single.create<Address> { emitter ->
            val addresses: List<Address>? = if (address != null && geocoder != null) geocoder!!.getFromLocationName(address, 1) else null
            // A null address or geocoder leaves addresses null, so the !! throws inside create.
            // Single.create turns that into onError, which lands in the country fallback, and an
            // empty result errors the same way.
            when {
                addresses!!.isNotEmpty() -> emitter.onSuccess(addresses[0])
                else -> emitter.onError(Error("Can't find address : $address"))
            }
        }
    }

    private fun toLatLng(address: Address) = LatLng(address.latitude, address.longitude)

    private fun init(googleMap: GoogleMap) {
        map = googleMap
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        googleMap.uiSettings.isZoomControlsEnabled = true
        // The map starts fully zoomed out until an address is shown.
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(0f))
        initialized.onNext(true)
        initialized.onCompleted()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        geocoder = Geocoder(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMapAsync(this::init)
    }

    fun showMapAddress(mapAddress: MapAddress) {
        showMapAddressAnimated(mapAddress, true)
    }

    fun showMapAddressAnimated(mapAddress: MapAddress, animated: Boolean) {
        if(initialized.hasValue() && initialized.value)
            showMapAddressInternal(mapAddress, animated)
        else
            initialized.asObservable().subscribe { showMapAddressInternal(mapAddress, animated) }
    }

    /**
     * A successful animated lookup drops a marker at zoom 14, a non-animated one moves to zoom 10,
     * and the country fallback uses the default zoom 5.
     */
    private fun showMapAddressInternal(mapAddress: MapAddress, animated: Boolean) {
        if (map != null) {
            // This runs after the view's pending work and not at all if the view is gone; only the
            // latest subscription is kept for disposal.
            view?.post {
                disposable = geocodeAddress(mapAddress.address)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { address ->
                                    if (animated) showLocation(address) else moveCamera(toLatLng(address), 10f)
                                },
                                {
                                    // Fall back to the country when the address itself can't be found
                                    geocodeAddress(mapAddress.countryName)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({ address ->
                                                moveCamera(toLatLng(address))
                                            }, MapErrorLogger)
                                })
            }
        }
    }

    data class MapAddress(val address: String?, val countryName: String?)

    companion object {
    }
}
