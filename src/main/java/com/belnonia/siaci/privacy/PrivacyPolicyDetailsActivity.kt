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
import e.b.a.a.a.g_2
import g.a.k_2
import m.s
import m.w.d_2

class PrivacyPolicyDetailsActivity : BaseActivity2() {
    /**
     * Kept so the pending request can be disposed when the screen is destroyed.
     */
    private var disposable: g.a.q.b? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy_details)
        loadPolicy()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (disposable != null) {
            // Disposing stops a late result from touching views of a destroyed activity.
            disposable!!.a()
        }
    }

    private fun createPolicyApi(): PrivacyPolicyApi {
        val okHttpClientBuilder = SiaciApplication.createHttpClientBuilder()
        // Adds the shared header interceptor on top of the app's default client settings.
        okHttpClientBuilder.a(HeaderInterceptor())
        val client = okHttpClientBuilder.a()
        return s.b()
            .a(ConverterFactoryProvider.create())
            .a(g_2.a())
            .a(getBaseUrl(this, R.string.webservice_base_url, R.string.webservice_api_msh))
            .a(client)
            .a()
            .a(PrivacyPolicyApi::class.java)
    }

    private fun loadPolicy() {
        // Results are delivered on the main thread, while the request itself is subscribed on a
        // background scheduler.
        disposable = createPolicyApi().fetchPolicy()
            .a(g.a.p.c.a.a())
            .b(g.a.w.b.b())
            .a({
               loadData(it)
            }) {
                // Any load failure shows a dialog and closes the screen when it is dismissed.
                Log.e("PrivacyPolicyDetails", "Error while loading the PDF", it)
                showMessageDialog(LanguageManager.translate("SERVER_ERROR_OCCURRED"), object : DialogUtils.CloseListener {
                    override fun onClose() {
                        finish()
                    }
                })
            }
    }

    /**
     * The loader is hidden and the viewer shown before the PDF bytes are rendered.
     */
    private fun loadData(bytes: ByteArray) {
        findViewById<ProgressBar>(ViewIdentifiers.loader).visibility = View.GONE
        findViewById<PdfViewer>(ViewIdentifiers.pdfview).visibility = View.VISIBLE
        findViewById<PdfViewer>(ViewIdentifiers.pdfview).loadPdf(bytes)
    }

    override fun getTitleResId(): Int {
        // -1 together with the hidden toolbar means no title is shown.
        return -1
    }

    override fun isToolbarVisible(): Boolean {
        return false
    }

    private interface PrivacyPolicyApi {
        /**
         * Returns the raw PDF bytes, not JSON.
         */
        @d_2("information/privacy-policy")
        fun fetchPolicy(): k_2<ByteArray>
    }
}
