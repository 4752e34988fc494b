/*
 * Shows the privacy policy as a PDF. On creation it builds a Retrofit client, fetches the policy
 * bytes and hands them to the PdfViewer once they arrive. The subscription is kept in disposable
 * so onDestroy can cancel a request still in flight. A failed request shows a translated error
 * dialog, and closing it ends the activity. Screen tracking is switched off.
 */
package com.belnonia.siaci.privacy

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import com.belnonia.siaci.R
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.activities.BaseActivity2
import com.belnonia.siaci.network.api.interceptor.HeaderInterceptor
import com.belnonia.siaci.composant.PdfViewer
import com.belnonia.siaci.util.ConverterFactoryProvider
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.util.LanguageManager
import com.belnonia.siaci.util.getBaseUrl
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET

class PrivacyPolicyDetailsActivity : BaseActivity2() {
    /**
     * Set by loadPolicy; null until the request has been started.
     */
    private var disposable: io.reactivex.disposables.Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy_details)
        loadPolicy()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    /**
     * Builds a fresh client for each call, adding HeaderInterceptor to the application's shared
     * client builder settings, with an RxJava2 adapter so endpoints can return Single.
     */
    private fun createPolicyApi(): PrivacyPolicyApi {
        val okHttpClientBuilder = SiaciApplication.createHttpClientBuilder()
        okHttpClientBuilder.addInterceptor(HeaderInterceptor())
        val client = okHttpClientBuilder.build()
        return Retrofit.Builder()
            .addConverterFactory(ConverterFactoryProvider.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(getBaseUrl(this, R.string.webservice_base_url, R.string.webservice_api_msh))
            .client(client)
            .build()
            .create(PrivacyPolicyApi::class.java)
    }

    private fun loadPolicy() {
        // subscribeOn puts the network call on the IO scheduler, and observeOn delivers the bytes
        // or the error on the main thread so views can be touched.
        disposable = createPolicyApi().fetchPolicy()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({
               loadData(it)
            }) {
                Log.e("PrivacyPolicyDetails", "Error while loading the PDF", it)
                showMessageDialog(LanguageManager.translate("SERVER_ERROR_OCCURRED"), object : DialogUtils.CloseListener {
                    override fun onClose() {
                        finish()
                    }
                })
            }
    }

    /**
     * Hides the loader before showing the viewer, so the two never show at the same time once data
     * arrives.
     */
    private fun loadData(bytes: ByteArray) {
        findViewById<ProgressBar>(ViewIdentifiers.loader).visibility = View.GONE
        findViewById<PdfViewer>(ViewIdentifiers.pdfview).visibility = View.VISIBLE
        findViewById<PdfViewer>(ViewIdentifiers.pdfview).loadPdf(bytes)
    }

    override fun getScreenNameRes(): Int {
        // -1 means the screen is not tracked.
        return -1
    }

    override fun shouldTrackScreen(): Boolean {
        return false
    }

    /**
     * Returns the raw response body as bytes for the PDF viewer.
     */
    private interface PrivacyPolicyApi {
        @GET("information/privacy-policy")
        fun fetchPolicy(): Single<ByteArray>
    }
}
