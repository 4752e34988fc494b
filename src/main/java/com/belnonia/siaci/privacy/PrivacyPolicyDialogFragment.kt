/*
 * A dialog that cannot be cancelled and introduces the privacy policy. The close and login buttons
 * both just dismiss it. A third button opens PrivacyPolicyDetailsActivity while the dialog stays
 * open. Each time the dialog starts, its width is set from a dimension resource.
 */
package com.belnonia.siaci.privacy

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.composant.SIACIButton

class PrivacyPolicyDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not dismiss the dialog; only the buttons do.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<ImageView>(ViewIdentifiers.btn_close).setOnClickListener {
            dismiss()
        }
        getView()!!.findViewById<SIACIButton>(ViewIdentifiers.btn_login).setOnClickListener {
            dismiss()
        }
        getView()!!.findViewById<SIACIButton>(ViewIdentifiers.btn_privacy_policy_details).setOnClickListener {
            // The dialog is not dismissed here, so it is still showing when the user comes back
            // from the details screen.
            val activity = activity!!
            activity.startActivity(Intent(activity, PrivacyPolicyDetailsActivity::class.java))
        }

    }

    private fun resizeDialogWidth() {
        // The cast requires the root view to have FrameLayout params from its parent in the
        // dialog.
        val lp = getView()?.layoutParams as FrameLayout.LayoutParams
        lp.width = context!!.resources.getDimensionPixelSize(R.dimen.privacy_policy_dialog_max_width)
        getView()?.requestLayout()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after the view has been added to the dialog, so its layoutParams are set by
        // then.
        resizeDialogWidth()
    }

    override fun onDetach() {
        super.onDetach()
    }
}
