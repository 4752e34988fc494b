/*
 * Builds a LoginTask whose callback forwards a LoggedUser to processSuccess and an HTTP error code
 * to processFail. The URL comes from the webservice_url string resource, and the task receives the
 * application context.
 */
package com.belnonia.siaci.webservice

import com.belnonia.siaci.R
import com.belnonia.siaci.activities.BaseActivity
import com.belnonia.siaci.model.webservices.LoggedUser
import com.belnonia.siaci.network.LoginTask
import com.belnonia.siaci.network.callbacks.ActivityCallback

object WebServiceFactory {

    fun createClient(activity: BaseActivity,
                     processSuccess: (loggedUser: LoggedUser) -> Unit,
                     processFail: (errorCode: Int) -> Unit): LoginTask {
        val callback = LoginCallback(processSuccess, processFail, activity)
        return LoginTask(callback, activity.getString(R.string.webservice_url), activity.applicationContext)
    }

    /**
     * Only success and HTTP errors are overridden; any other ActivityCallback events keep the base
     * class behaviour.
     */
    class LoginCallback(private val processSuccess: (loggedUser: LoggedUser) -> Unit,
                        private val processFail: (errorCode: Int) -> Unit,
                        activity: BaseActivity)
        : ActivityCallback<LoggedUser>(activity) {
        override fun onSuccess(result: LoggedUser) {
            processSuccess.invoke(result)
        }

        override fun onHttpError(errorCode: Int) {
            processFail.invoke(errorCode)
        }
    }
}
