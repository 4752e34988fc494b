/*
 * Shows an explanatory screen and forwards its button taps to the hosting activity, which must
 * implement BiometricExplanationListener. onAttach captures the activity as the listener before
 * any view exists, so the click handlers set in onViewCreated can use it. The cancel and back
 * buttons both lead to onCancel, and accept leads to onAccept.
 */
package com.belnonia.siaci.biometric2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.composant.SIACIButton
import com.belnonia.siaci.util.AppUtils

class BiometricExplanationFragment : Fragment() {
    private lateinit var biometricExplanationListener: BiometricExplanationListener

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_biometric_explanation, container, false)
        // Inflate the layout for this fragment
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The listener is the hosting activity, not a parent fragment. A failed cast is logged
            // and rethrown with a clearer message, so attaching fails immediately.
            biometricExplanationListener = activity as BiometricExplanationListener
        } catch (e: ClassCastException) {
            AppUtils.logError(e)
            throw ClassCastException("${this.context} must implement BiometricExplanationListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SIACIButton>(ViewIdentifiers.btn_cancel).setOnClickListener {
            biometricExplanationListener.onCancel()
        }
        // Back behaves exactly like cancel.
        view.findViewById<SIACIButton>(ViewIdentifiers.btn_back).setOnClickListener {
            biometricExplanationListener.onCancel()
        }
        view.findViewById<SIACIButton>(ViewIdentifiers.btn_accept).setOnClickListener {
            biometricExplanationListener.onAccept()
        }
    }
}
