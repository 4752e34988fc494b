package com.belnonia.siaci.biometric2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.belnonia.siaci.R
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.activities.BaseActivity
import com.belnonia.siaci.activities.HomeActivity
import com.belnonia.siaci.adapter.LanguageAdapter
import com.belnonia.siaci.biometric.BiometricManagerFactory
import com.belnonia.siaci.biometric.CipherManagerFactory
import com.belnonia.siaci.biometric.CryptoCallbacks
import com.belnonia.siaci.biometric.CryptographyManager
import com.belnonia.siaci.composant.SIACIButton
import com.belnonia.siaci.composant.SIACITextView
import com.belnonia.siaci.composant.SelectAgainSpinner
import com.belnonia.siaci.model.webservices.Language
import com.belnonia.siaci.model.webservices.LoggedUser
import com.belnonia.siaci.model.webservices.UserData
import com.belnonia.siaci.network.DeviceRegistrationTask
import com.belnonia.siaci.network.callbacks.ActivityCallback
import com.belnonia.siaci.network.params.PageQuery
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.services.ResponseParser
import com.belnonia.siaci.util.AppUtils as SiaciUtils
import com.belnonia.siaci.util.LanguageManager as LangUtils

// settings screen: refund notifications, biometric login, language and version
class ParametersFragment : Fragment() {

    // cryptographic manager used for local data encryption/decryption
    private lateinit var cryptographyManager: CryptographyManager

    // on detect biometric hardware
    private fun bindBiometricSwitch(available: Boolean) {
        if (available) {
            // when hardware available

            // attach listener to switch button
            requireView().findViewById<SwitchCompat>(
                ViewIdentifiers.switch_biometric_login
            ).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // detect only clicks from the user
                    if (!buttonView!!.isPressed) {
                        return
                    }

                    if (isChecked) { // when enabling
                        // The switch is turned back off right away. Biometric login is only
                        // switched on by the explanation flow, not by this toggle.
                        buttonView.isChecked = false // bypass

                        // show the explanation fragment
                        showExplanationFragment()
                    } else { // when disabling
                        // show confirm dialog
                        showDisableBiometricDialog(object : DialogUtils.ConfirmListener {
                            override fun onConfirm() {

                                // disable for login
                                SiaciUtils.setBiometricEnabled(requireContext(), false)
                                // Turning biometrics off recreates the key under the same
                                // preference names. This leaves whatever was encrypted under the
                                // old key unusable.
                                cryptographyManager.createKey(
                                    requireContext(),
                                    "biometric_prefs",
                                    Context.MODE_PRIVATE,
                                    "ciphertext_wrapper_1",
                                    "biometric_sample_encryption_key"
                                )
                            }

                            override fun onCancel() {
                                // Cancelling puts the switch back on, since the user cancelled the
                                // disable.
                                buttonView.isChecked = true
                            }
                        })
                    }
                }
            })
        } else {
            // when hardware not available
            // overwrite listener on button to show configuration dialog
            requireView().findViewById<SwitchCompat>(
                ViewIdentifiers.switch_biometric_login
            ).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (!buttonView!!.isPressed) {
                        return
                    }

                    // The device cannot be used for biometrics here, so the switch never stays on.
                    // The user is sent to the system settings instead.
                    buttonView.isChecked =
                        false // make sure the button is in initial state (disabled)
                    // show dialog
                    showBiometricSettingsDialog()
                }
            })
        }
    }

    // used to show or hide biometric-related views
    private fun setBiometricViewsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<SIACITextView>(ViewIdentifiers.text_view_biometric_login).visibility =
            visibility
        requireView().findViewById<SwitchCompat>(ViewIdentifiers.switch_biometric_login).visibility =
            visibility
        requireView().findViewById<SIACITextView>(ViewIdentifiers.text_view_biometric_login_description).visibility =
            visibility
        requireView().findViewById<View>(ViewIdentifiers.lineBiometric).visibility =
            visibility
    }

    // show dialog to configure biometrics on settings
    private fun showBiometricSettingsDialog() {
        val dialog = DialogUtils.createConfirmDialogWithAction(requireActivity(),
            LangUtils.translate("NOT_BIOMETRIC_CONF_IN_PHONE"),
            LangUtils.translate("BIOMETRIC_PARAMETERS"),
            LangUtils.translate("CLOSE"),
            object : DialogUtils.ActionListener {
                override fun onAction() {
                    // open the system security settings
                    startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
                    // close the current page (parameters)
                    requireActivity().finish()
                }
            })
        dialog.show()
    }

    // show the explanation fragment
    private fun showExplanationFragment() {
        try {
            val fragmentManager = requireActivity().supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // add() keeps this fragment underneath. The back stack entry lets Back return to the
            // settings.
            fragmentTransaction.add(
                R.id.parametersFragmentContainer,
                BiometricExplanationFragment()
            )
            fragmentTransaction.addToBackStack("explanation")
            fragmentTransaction.commit()
        } catch (e: IllegalStateException) {
            SiaciUtils.logError(e)
        }
    }

    // shortcut to go to home
    private fun goToHome() {
        val intent = Intent(requireActivity(), HomeActivity::class.java)
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so Home is rebuilt in the
        // newly chosen language.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        requireActivity().finish()
    }

    // show dialog to confirm disabling biometrics
    private fun showDisableBiometricDialog(confirmListener: DialogUtils.ConfirmListener) {
        DialogUtils.createConfirmDialog(requireActivity(),
            LangUtils.translate("DISABLE_BIOMETRIC_MSG"),
            LangUtils.translate("YES"),
            LangUtils.translate("NO"),
            confirmListener).show()
    }

    // init the biometrics ui
    private fun initBiometric() {
        // The switch shows the stored setting before the availability check binds its listener, so
        // this assignment triggers nothing.
        requireView().findViewById<SwitchCompat>(ViewIdentifiers.switch_biometric_login).isChecked =
            SiaciUtils.isBiometricEnabled(requireContext())

        // init crypto
        cryptographyManager = CipherManagerFactory.create()
        val biometricManager = BiometricManagerFactory.create(cryptographyManager)

        // check biometric availability
        biometricManager.checkAvailability(requireContext(), object : CryptoCallbacks {
            // The availability callbacks are used as follows: prepare means usable, reset means no
            // biometric support (views hidden), and release means hardware present but not
            // configured.
            override fun prepare() {
                setBiometricViewsVisible(true) // eventually show views
                bindBiometricSwitch(true) // bind the biometric switch
            }

            override fun reset() {
                setBiometricViewsVisible(false) // hide everything (no biometric support)
            }

            override fun release() {
                setBiometricViewsVisible(true) // show views
                bindBiometricSwitch(false) // bind the biometric switch as unavailable
            }
        })
    }

    // init language ui
    private fun initLanguageSpinner()
    {
        // actual language text for choose language dialog
        requireView().findViewById<SIACITextView>(ViewIdentifiers.currentLanguageTv).text =
            LangUtils.translate("LANGUAGE", language.formattedLibelle)

        // init spinner
        val languages = LangUtils.getCatalog()
        val adapter = LanguageAdapter(requireContext(), R.layout.spinner_select_language, languages)
        requireView().findViewById<SelectAgainSpinner>(ViewIdentifiers.spinnerChoixLangue).adapter =
            adapter

        // select current language
        for (i in 0 until adapter.count) {
            val lang = adapter.getItem(i) as Language
            if (language.codeStore == lang.codeStore) {
                requireView().findViewById<SelectAgainSpinner>(ViewIdentifiers.spinnerChoixLangue)
                    .setSelection(i)
                // set default text on button
                requireView().findViewById<SIACIButton>(ViewIdentifiers.btnLangue).text =
                    language.formattedLibelle
            }
        }

        // attach the listener when the user change the language
        requireView().findViewById<SelectAgainSpinner>(ViewIdentifiers.spinnerChoixLangue).onItemSelectedListener =
            null
        requireView().findViewById<SelectAgainSpinner>(ViewIdentifiers.spinnerChoixLangue).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val adapter = parent?.adapter

                    val lang: Language

                    // The language is compared by formattedLibelle, not by codeStore.
                    if (view != null && adapter != null && adapter.getItem(
                            position
                        ) is Language
                    ) {
                        lang = adapter.getItem(position) as Language
                        if (language.formattedLibelle != lang.formattedLibelle) {
                            // languageChangeEnabled starts true and is set to false after the
                            // first callback. The spinner fires once for the initial setSelection,
                            // and that call shows no dialog.
                            if (!languageChangeEnabled) {
                                showLanguageConfirmDialog(position)
                            }
                            // The document service is reset as soon as another language is picked,
                            // before the user confirms.
                            ResponseParser(requireContext()).resetVersion()
                        }
                        languageChangeEnabled = false
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

        // attach the listener when the user clicks on the choose language button
        requireView().findViewById<SIACIButton>(ViewIdentifiers.btnLangue).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // make spinner to open
                requireView().findViewById<SelectAgainSpinner>(ViewIdentifiers.spinnerChoixLangue).performClick()
            }
        })
    }

    // init refund ui
    private fun initRefundToggle() {
        if (userData != null) {
            // The switch is on when the cashless flag (value 2) is set, alone or together with
            // refund (value 3). Modes 0 and 1 leave it off.
            requireView().findViewById<SwitchCompat>(ViewIdentifiers.remboursementToggleButton).isChecked =
                userData!!.push == 2 || userData!!.push == 3
        }

        // Gestion du switch de récuperation du mode de remboursement
        requireView().findViewById<SwitchCompat>(ViewIdentifiers.remboursementToggleButton)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (!buttonView!!.isPressed) {
                        return
                    }
                    if (userData != null) {
                        // The switch sets or clears the cashless flag; the stored refund flag
                        // (bit 0) is kept as it is.
                        userData!!.push = calculatePushMode((userData!!.push and 1) == 1, isChecked)
                        // This sends the new push mode to the device registration webservice. The
                        // local userData is already updated before the call returns.
                        this@ParametersFragment.updatePushMode(userData!!.push)
                    }
                }
            })
    }

    // show version name on ui
    private fun showVersionName() {
        requireView().findViewById<TextView>(ViewIdentifiers.versionName).text =
            SiaciUtils.getVersionName(getBaseActivity())
    }

    // on fragment view destroyed
    override fun onDestroyView() {
        // requireView() still returns the view at this point, because the view reference is
        // cleared only after onDestroyView returns.
        super.onDestroyView()
        // remove listener on language spinner
        requireView().findViewById<SelectAgainSpinner>(ViewIdentifiers.spinnerChoixLangue).onItemSelectedListener =
            null
    }

    // get base activity
    fun getBaseActivity(): BaseActivity {
        return requireActivity() as BaseActivity
    }

    // user data
    private var userData: UserData? = null // load user data
    /**
     * This is read once when the fragment is created. After a language switch the page is left for
     * Home, so it is not refreshed here.
     */
    private var language: Language = LangUtils.getCurrentLanguage() // load current language
    private var languageChangeEnabled = true

    // show language confirm dialog
    private fun showLanguageConfirmDialog(position: Int) {
        DialogUtils.createConfirmDialogWithAction(requireActivity(),
            LangUtils.translate("LANGUAGE_CONFIRM"),
            LangUtils.translate("YES"),
            LangUtils.translate("NO"),
            object : DialogUtils.ActionListener {
                override fun onAction() {
                    // The item is read again from the adapter by position when the user confirms.
                    val lang =
                        requireView().findViewById<SelectAgainSpinner>(ViewIdentifiers.spinnerChoixLangue).adapter.getItem(
                            position
                        ) as Language
                    // Switching the language is followed by a restart through goToHome.
                    LangUtils.switchLanguage(requireContext(), lang)

                    requireView().findViewById<SIACIButton>(ViewIdentifiers.btnLangue).text =
                        lang.formattedLibelle

                    goToHome() // go to home
                }
            }).show()
    }

    // call webservice
    private fun updatePushMode(pushMode: Int) {
        val loggedUser = SiaciApplication.getLoggedUser()
        val pageQuery = PageQuery(
            loggedUser.id,
            SiaciApplication.getRegistrationId(requireActivity()),
            loggedUser.key,
            pushMode,
            SiaciApplication.getSenderId(requireActivity())
        )
        val deviceRegistrationTask = DeviceRegistrationTask(
            object : ActivityCallback<LoggedUser>(getBaseActivity()) {
                override fun onSuccess(loggedUser: LoggedUser?) {
                    getBaseActivity().removeDialog()
                    SiaciApplication.setLoggedUser(loggedUser)
                    // A null user from the server marks the application as not initialized.
                    SiaciApplication.setInitialized(loggedUser != null)
                }

                // On HTTP errors and failures the progress is removed and the push mode restored.
                override fun onHttpError(statusCode: Int) {
                    getBaseActivity().removeDialog()
                    revertPushMode(pushMode)
                    Log.e("test", "fail")
                }

                override fun onFailure(e: Exception) {
                    getBaseActivity().removeDialog()
                    revertPushMode(pushMode)
                    Log.e("test", "fail")
                }
            },
            getString(R.string.webservice_url),
            requireActivity(),
            SiaciApplication.getLoggedUser().key
        )
        deviceRegistrationTask.execute(pageQuery)

        // The progress indicator is shown after the task starts. It is hidden when the call ends.
        getBaseActivity().showLoading()
    }

    // restore the push mode and switch state that were in place before the toggle
    private fun revertPushMode(pushMode: Int) {
        userData?.push = pushMode xor 2
        view?.findViewById<SwitchCompat>(ViewIdentifiers.remboursementToggleButton)?.isChecked =
            (pushMode and 2) == 0
    }

    // on fragment view created call by the system
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_parameters, container, false)
    }

    // on fragment view created call by the system
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initial user data
        if (SiaciApplication.isInitialized() && SiaciApplication.getUserData() != null) {
            userData = SiaciApplication.getUserData()
        }

        initRefundToggle() // refund
        initBiometric() // biometric
        initLanguageSpinner() // language spinner
        showVersionName() // version name
    }

    private fun calculatePushMode(refund: Boolean, refundCashless: Boolean): Int {
        // Push mode packs two flags into one number: bit 0 for the refund flag and bit 1 for the
        // cashless flag, so (false, true) gives 2 and (true, true) gives 3. The refund switch
        // passes the stored refund flag along with its own state.
        return if (refund && !refundCashless) 1 else if (!refund && refundCashless) 2 else if (refund && refundCashless) 3 else 0
    }

    companion object
}
