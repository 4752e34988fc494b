/*
 * An abstract login form fragment that reads an identifier and a password and passes them to a
 * subclass through submitCredentials once both fields are filled. It binds the form views in
 * onViewCreated, and onResume refills the identifier from the stored login. It also holds the
 * shared crypto helpers that a subclass uses for biometric login: a biometric manager, the stored
 * ciphertext and a key reset. The host activity must be a BaseActivity, or loginActivity throws.
 */
package com.belnonia.siaci.biometric2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import com.belnonia.siaci.R
import com.belnonia.siaci.activities.BaseActivity
import com.belnonia.siaci.biometric.BiometricManager
import com.belnonia.siaci.biometric.BiometricManagerFactory
import com.belnonia.siaci.biometric.CipherManagerFactory
import com.belnonia.siaci.biometric.CiphertextWrapper
import com.belnonia.siaci.biometric.CryptographyManager
import com.belnonia.siaci.composant.SIACIButton
import com.belnonia.siaci.composant.SIACIEditText
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.LanguageManager

abstract class LoginFormFragment : Fragment() {
  lateinit var identifierInput: SIACIEditText
  lateinit var passwordInput : SIACIEditText

  /** index of the right-hand compound drawable of a field */
  private val drawableRightIndex = 2

  /**
   * Created once per fragment instance and shared by keystoreManager, encryptedPrefs and
   * resetBiometricKey, so all three work through the same cryptography manager.
   */
  val cryptoHelper: CryptographyManager = CipherManagerFactory.create()

  /**
   * Each read asks the factory for a new manager wrapping the same cryptoHelper, so no manager
   * state is kept between reads.
   */
  internal val keystoreManager: BiometricManager
    get() { return BiometricManagerFactory.create(cryptoHelper) }

  /**
   * Recomputed on every read from the private prefs file and alias below, and the result may be
   * null; requireContext makes it throw when the fragment is not attached.
   */
  val encryptedPrefs: CiphertextWrapper?
    get() {
      val ctx = requireContext()
      val prefsFileName = "biometric_prefs"
      val keyAlias      = "ciphertext_wrapper_1"
      return cryptoHelper.encrypt(ctx, prefsFileName, Context.MODE_PRIVATE, keyAlias)
    }

  /**
   * Clears the enabled flag first, then calls createKey with the same prefs file and alias that
   * encryptedPrefs reads, plus a key name.
   */
  fun resetBiometricKey() {
    AppUtils.setBiometricEnabled(requireContext(), false)
    val ctx         = requireContext()
    val prefs       = "biometric_prefs"
    val alias       = "ciphertext_wrapper_1"
    val keyName     = "biometric_sample_encryption_key"
    cryptoHelper.createKey(ctx, prefs, Context.MODE_PRIVATE, alias, keyName)
  }

  abstract fun submitCredentials(user: String, pass: String)

  @SuppressLint("ClickableViewAccessibility")
  @Suppress("UNUSED_ANONYMOUS_PARAMETER")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    identifierInput = view.findViewById(R.id.etIdentifiant)
    passwordInput   = view.findViewById(R.id.etMotDePasse)
    // Each listener's Boolean result decides whether the touch is consumed or passed on to normal
    // text editing.
    identifierInput.setOnTouchListener { v,event  ->  handleIdentifierTouch(event) }
    passwordInput.setOnTouchListener   { v,event  ->  handlePasswordTouch(event) }

    // valider le formulaire avec l'action "send" du clavier
    passwordInput.setOnEditorActionListener { v, actionId, event ->
      if(actionId == EditorInfo.IME_ACTION_SEND){
        validateAndSubmit()
        return@setOnEditorActionListener true
      }
      false
    }

    // on click sur le bouton
    val btnlogin = view.findViewById<SIACIButton>(R.id.btnValiderConnexion)
    btnlogin.setOnClickListener  { validateAndSubmit() }
  }

  override fun onResume() {
    super.onResume()
    val prevLogin = AppUtils.getLogin(requireActivity())
    if(!prevLogin.isNullOrEmpty())
      identifierInput.setText(prevLogin)
  }

  private fun handleIdentifierTouch(event: MotionEvent): Boolean {
    // Index 2 is the right-hand drawable; on ACTION_UP, a touch within that drawable's width of
    // the field's right edge shows the help dialog and is consumed, while any other touch returns
    // false.
    val drawable    = identifierInput.compoundDrawables[drawableRightIndex]
    val widthPhoto  = drawable.bounds.width()
    if(event.action == MotionEvent.ACTION_UP){
      if(event.rawX >= identifierInput.right - widthPhoto){
        val message = LanguageManager.translate("ACCOUNT_AUTHENTICATION_MESSAGE_HELP_LOGIN")
        loginActivity.showMessageDialog(message, null)
        return true
      }
    }
    return false
  }

  /** aussi, le bouton droit du 2e champ permet de montrer le password */
  private fun handlePasswordTouch(event: MotionEvent): Boolean {
    val drawable  = passwordInput.compoundDrawables[drawableRightIndex]
    val widthPhoto= drawable.bounds.width()
    // Every action inside the icon area is consumed. Pressing shows the password, and releasing
    // hides it again and puts the cursor after the last character.
    if(event.rawX >= passwordInput.right - widthPhoto){
      if(event.action == MotionEvent.ACTION_DOWN){
        passwordInput.inputType = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
      }
      if(event.action == MotionEvent.ACTION_UP){
        passwordInput.inputType = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD
        passwordInput.setSelection(passwordInput.text.toString().length)
      }
      return  true
    }
    return  false
  }

  private fun validateAndSubmit() {
    val messageBuilder = StringBuilder()
    // Each blank field adds its hint to the message, and the comma goes in only when something is
    // already there, so two blank fields with hints A and B give "A, B".
    if(identifierInput.text.toString().isBlank()){
      messageBuilder.append(identifierInput.hint)
    }
    if(passwordInput.text.toString().isBlank()){
      if(messageBuilder.toString().isNotBlank()){
        messageBuilder.append(", ")
      }
      messageBuilder.append(passwordInput.hint )
    }
    // there might not be any issues with the identifier and password
    if(messageBuilder.isNotBlank()){
      // inject the missing fields into the message
      val msgTemplate =  LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_TEMPLATE", messageBuilder.toString())
      loginActivity.showMessageDialog( msgTemplate, null)
      return
    }
    // Values are submitted untrimmed: whitespace-only input was rejected above, but leading and
    // trailing spaces are kept.
    val user = identifierInput.text.toString()
    val pass = passwordInput .text.toString()
    submitCredentials(user, pass)
  }

  /**
   * Throws if the host activity is not a BaseActivity.
   */
  val loginActivity: BaseActivity
    get() { return requireActivity() as BaseActivity}

}
