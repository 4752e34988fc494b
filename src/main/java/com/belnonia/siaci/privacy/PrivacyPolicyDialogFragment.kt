package com.belnonia.siaci.privacy

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.c_2
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.composant.SIACIButton

class PrivacyPolicyDialogFragment : c_2() {
    override fun a(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false)
    }

    override fun c(savedInstanceState: Bundle?) {
        super.c(savedInstanceState)
        // The flag is set to false here, before the view exists, so it applies once the dialog is
        // shown.
        i(false)
    }

    override fun a(view: View, savedInstanceState: Bundle?) {
        super.a(view, savedInstanceState)
        G()!!.findViewById<ImageView>(ViewIdentifiers.btn_close).setOnClickListener {
            // Both the close icon and the login button simply dismiss the dialog.
            p0()
        }
        G()!!.findViewById<SIACIButton>(ViewIdentifiers.btn_login).setOnClickListener {
            p0()
        }
        G()!!.findViewById<SIACIButton>(ViewIdentifiers.btn_privacy_policy_details).setOnClickListener {
            // Opens the full policy screen on top and leaves this dialog in place.
            val activity = h()!!
            activity.startActivity(Intent(activity, PrivacyPolicyDetailsActivity::class.java))
        }

    }

    /**
     * Widens the root view to the configured maximum width; the root must sit inside a FrameLayout
     * or the cast throws.
     */
    private fun resizeDialogWidth() {
        val lp = G()?.layoutParams as FrameLayout.LayoutParams
        lp.width = o()!!.resources.getDimensionPixelSize(R.dimen.privacy_policy_dialog_max_width)
        G()?.requestLayout()
    }

    override fun Z() {
        super.Z()
        // The width is set again each time the dialog returns to the foreground, after the base
        // call.
        resizeDialogWidth()
    }

    override fun V() {
        super.V()
    }
}
