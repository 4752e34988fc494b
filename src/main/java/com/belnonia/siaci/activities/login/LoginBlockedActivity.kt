/*
 * Shows a blocked-login screen with the action bar hidden, where both the back key and the logout
 * button lead to the login screen through BaseActivity's goToLogin.
 */
package com.belnonia.siaci.activities.login

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.activities.BaseActivity

class LoginBlockedActivity : BaseActivity() {

    private fun hideDefaultActionBar() {
        val actionBar = supportActionBar
        actionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        val actionBarView = layoutInflater.inflate(R.layout.action_bar, null)
        actionBar?.customView = actionBarView
        // The parent can only be read after the view is set as the custom view, and the cast
        // throws if that parent is not a Toolbar.
        val toolBar = actionBarView.parent as Toolbar
        actionBarView.visibility = View.GONE
        toolBar.visibility = View.GONE


        // Safe calls skip any of these views that the current layout does not contain.
        findViewById<ImageButton>(R.id.backButton)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.actionBarLogo)?.visibility = View.INVISIBLE
        findViewById<ImageButton>(R.id.logoutButton)?.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.barAction)?.visibility = View.INVISIBLE
    }

    @Suppress("RedundantOverride")
    override fun goToLogin() {
        // Both back paths use goToLogin rather than the default finish behaviour.
        super.goToLogin()
    }

    @Suppress("RedundantOverride")
    override fun onBackPressed() {
        super.goToLogin()
    }

    override fun getScreenNameRes() = R.string.ga_login_blocked

    override fun shouldTrackScreen(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_blocked)
        // Runs after setContentView so the lookups inside can find views in this screen's layout.
        hideDefaultActionBar()

        // The logout button on this screen goes back to the login screen.
        findViewById<ImageButton>(ViewIdentifiers.login_blocked_logout).setOnClickListener {
            super.goToLogin()
        }
    }

}
