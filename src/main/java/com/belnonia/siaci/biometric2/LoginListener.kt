package com.belnonia.siaci.biometric2

import com.belnonia.siaci.model.webservices.LoggedUser
import com.belnonia.siaci.network.LoginTask

/** implemented by the activity that hosts the login fragment */
interface LoginListener {
  /**
   * Called only with a non-null profile, after any key reset for a changed user.
   */
  fun onLoginSucceeded(profile : LoggedUser)

  /** Inject the un-launched Web-Service here */
  fun onLoginRequested(user: String, pass: String, loginTask: LoginTask)

  /** called when the login fails, with the error code */
  fun onLoginError(errorRes: Int)
}
