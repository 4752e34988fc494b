package com.belnonia.siaci.biometric2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.biometric.BiometricPrompt
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.activities.RetrieveCredentialsActivity
import com.belnonia.siaci.biometric.CryptoCallbacks
import com.belnonia.siaci.composant.SIACIButton
import com.belnonia.siaci.model.webservices.LoggedUser
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.util.LanguageManager
import com.belnonia.siaci.webservice.WebServiceFactory

/**
 * This class allows a user to log in with a login form or with the device's
 * biometric authentication.
 */
class BiometricLoginFragment3 : LoginFormFragment() {

  // required interface
  private lateinit var loginListener: LoginListener

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_login, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // le bouton pour obtenir les identifiants
    val retrieveCredBtn = view.findViewById<SIACIButton>(ViewIdentifiers.btnObtenirIdentifiants)
    retrieveCredBtn.setOnClickListener { openRetrieveCredentials() }

    // assign the callbacks
    buildCredentialsText()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    try {
      // The host activity must implement LoginListener; if not, the error is logged and rethrown
      // with a clearer message.
      loginListener = requireActivity() as LoginListener
    }
    catch (e: ClassCastException){

      AppUtils.logError(e)
      // The activity doesn't implement the interface, throw exception
      throw ClassCastException(activity.toString()+" must implement BiometricLoginListener")
    }
  }

  /** called with the result of a successful biometric authentication */
  private fun decryptServerTokenFromStorage(result: BiometricPrompt.AuthenticationResult) {
    // recup enc prefs
    val encryptedWrapper=  encryptedPrefs ?: return

    // recup cipher from result
    val cryptoObject = result.cryptoObject ?: return
    // Any missing wrapper, crypto object or cipher ends the flow silently, with no message.
    val cipher  = cryptoObject.cipher ?: return
    val decryptedServerToken =  cryptoHelper.decrypt(  encryptedWrapper.ciphertext, cipher)

    // recup le nom
    val userName= AppUtils.getLogin(requireActivity())

    // Both a saved login and a non-empty token are needed; otherwise the key is reset so the
    // broken biometric data is not reused.
    if(!userName.isNullOrEmpty() && decryptedServerToken.isNotEmpty()){
      // log in with the saved login and the decrypted token
      submitCredentials(userName, decryptedServerToken)
    }
    else{
      // no saved login or nothing was decrypted
      resetBiometricKey()
      loginActivity.showMessageDialog(
        LanguageManager.translate("ERROR_LOGIN"), null)
    }
  }

  /** the biometric key is no longer valid: reset it and check biometric availability again */
  private fun onKeyPermanentlyInvalidatedException() {
    // The reset runs before the message, and the availability check runs again only once the
    // message is closed.
    resetBiometricKey()
    loginActivity.showMessageDialog( LanguageManager.translate("BIOMETRIC_LOGIN_ERROR_MSG")
    ) {
      buildCredentialsText()
    }
  }

  /**
   * A null response is ignored here; errors come through onLoginError.
   */
  override fun submitCredentials(user: String, pass: String) {
    // invoke au retour du serveur - la session est OK et on a les infos du userProfile
    val onLoginOK = fun(loginResponse: LoggedUser?) {
      if (loginResponse != null) {
        // si on a changé d' user - mettre à jour
        if(AppUtils.getLogin(requireContext()) != user){
          // A different user than the saved login means the stored token belongs to someone else,
          // so the key is reset before the activity handles the success.
          resetBiometricKey()
        }
        // call the activity's onLoginSucceeded
        loginListener.onLoginSucceeded(loginResponse)
      }
    }

    // invoke à une erreur de serveur
    val onLoginError= fun(resId: Int)   { loginListener.onLoginError(resId) }
    // créer le client pour l'app
    val loginTask   = WebServiceFactory.createClient(loginActivity, onLoginOK, onLoginError)
    // inject the WS-client into the Activity to launch
    loginListener.onLoginRequested(user, pass, loginTask)

  }

  /** opens the screen for retrieving the credentials */
  private fun openRetrieveCredentials() {
    // aller à l'obtention des identifiants par une autre activity
    val intent = Intent(requireActivity(), RetrieveCredentialsActivity::class.java)
    startActivity(intent)
  }

  /** displays a description or instruction for biometric usage
   *  The fragment is added to the authentication container
   */
  private fun showExplanationFragment() {
    // Committing after the activity state is saved throws IllegalStateException; it is logged and
    // the explanation is simply not shown.
    try {
      val fm = requireActivity().supportFragmentManager.beginTransaction()
      val explanationDialog = BiometricExplanationFragment()
      fm.add(R.id.authenticationContainer, explanationDialog)
      // ajouter à la pile de navigation pour la backpress
      fm.addToBackStack("explanation")
      fm.commit()
    } catch (ex: IllegalStateException) {
      AppUtils.logError(ex)
    }
  }

  /** shows the error message of a failed biometric authentication */
  private fun onAuthenticationError(message: String) {
    loginActivity.showMessageDialog(message, NoOpCallback)
  }

  /*
   * Checks whether biometric authentication is available and sets up
   * the biometric login button accordingly
   */
  private fun buildCredentialsText() {
    // prepare, reset and release are the three outcomes of the availability check, and each one
    // sets the biometric container and its click behavior.
    val mngr = keystoreManager
    val contexto= requireContext()
    // l'implem de CryptoCallbacks comme object
    mngr.checkAvailability(contexto, object: CryptoCallbacks{

      // Uses view? so a callback that arrives after the view is gone does nothing.
      override fun prepare() {
        // le container du bouton biométrique
        view?.findViewById<LinearLayout> (ViewIdentifiers.biometric_container)?.visibility = View.VISIBLE

        // ajouter click listener du biométricLogin (par fingerprint ou authoFace)
        view?.findViewById<LinearLayout>(ViewIdentifiers.biometric_authentication)?.setOnClickListener {

          // With no stored wrapper, a tap shows the explanation instead of the biometric prompt.
          if(encryptedPrefs != null){
            keystoreManager.authenticateWithCiphertext(
              ciphertextWrapper = encryptedPrefs
              , activity   = loginActivity
              , processSuccess  = this@BiometricLoginFragment3::decryptServerTokenFromStorage
              , processError  = this@BiometricLoginFragment3::onAuthenticationError
              , onKeyPermanentlyInvalidatedException    = this@BiometricLoginFragment3::onKeyPermanentlyInvalidatedException
            )
          }
          else {
            // display a pop up describing biometric login
            showExplanationFragment()
          }
        }
      }

      // biometric login not available: hide the container
      override fun reset() {
        // requireView throws if the view no longer exists when this callback runs.
        resetBiometricKey()
        requireView().findViewById<LinearLayout> (ViewIdentifiers.biometric_container).visibility = View.GONE
      }

      // Biometrics are present but not usable yet, so the key is reset and the button leads to the
      // device settings instead.
      override fun release() {
        resetBiometricKey()
        // le container du bouton biométrique
        requireView().findViewById<LinearLayout> (ViewIdentifiers.biometric_container).visibility = View.VISIBLE

        // ajouter click listener du biométricLogin (par fingerprint ou authoFace)
        requireView().findViewById<LinearLayout>(ViewIdentifiers.biometric_authentication)?.setOnClickListener {
            showBiometricSettingsDialog()
        }
      }

    })
  }

  private fun showBiometricSettingsDialog(){
    DialogUtils.createConfirmDialogWithAction(
      requireActivity() ,
      LanguageManager.translate("NOT_BIOMETRIC_CONF_IN_PHONE")
      ,LanguageManager.translate("BIOMETRIC_PARAMETERS")
      ,LanguageManager.translate("CLOSE")
      , object:  DialogUtils.ActionListener{ override fun onAction() {
        startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
        // The activity is closed once the security settings screen is opened.
        requireActivity().finish()
      }}
    ).show()
  }


  /**
   * Passed where a close listener is required but nothing should happen on close.
   */
  private object NoOpCallback : DialogUtils.CloseListener {
    override fun onClose() {
      // Do nothing
    }
  }


}
