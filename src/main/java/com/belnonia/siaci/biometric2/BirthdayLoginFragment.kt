/*
 * Lets the user pick a birth date and submits it as a login. On view creation, setupBirthdayPicker
 * builds a DatePickerDialog preset to today, fills the date field and opens the dialog whenever
 * the field is touched. Picking a date updates selectedBirthday and rewrites the field. The
 * validate button builds a web service task and passes it with the date to runBirthdayLogin. That
 * task hands a LoggedUser to onLoginSucceeded and reports any failure through showLoginError.
 */
package com.belnonia.siaci.biometric2

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.activities.BaseActivity
import com.belnonia.siaci.activities.AuthenticationActivity
import com.belnonia.siaci.composant.SIACIButton
import com.belnonia.siaci.model.webservices.LoggedUser
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.LanguageManager
import com.belnonia.siaci.webservice.WebServiceFactory
import java.util.Calendar
import java.util.Date

/**
 * A simple [Fragment] subclass.
 */
open class BirthdayLoginFragment : Fragment() {

    /**
     * Both getters cast the same activity, so the host must be an AuthenticationActivity, which is
     * also a BaseActivity.
     */
    val baseActivity: BaseActivity
        get() = super.getActivity() as BaseActivity

    /**
     * Throws ClassCastException when the host is not an AuthenticationActivity.
     */
    val authenticationActivity: AuthenticationActivity
        get() = super.getActivity() as AuthenticationActivity

    /**
     * Both lateinit fields are assigned in setupBirthdayPicker. A subclass overriding it must
     * still set selectedBirthday, because the validate click reads it.
     */
    protected lateinit var birthdayDialog: DatePickerDialog
    protected lateinit var selectedBirthday: Date

    /**
     * The month arrives zero-based and is passed straight to Calendar; for example, March gives
     * month 2. Hour, minute and second keep the current time from getInstance.
     */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
        val newCalendar = Calendar.getInstance()
        newCalendar.set(Calendar.YEAR, year)
        newCalendar.set(Calendar.MONTH, month)
        newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        selectedBirthday = newCalendar.time
        val dateValue = AppUtils.dateFormat.format(selectedBirthday)
        requireView().findViewById<EditText>(ViewIdentifiers.etDateNaissance).setText(dateValue)
    }

    open fun setupBirthdayPicker() {
        val newCalendar = Calendar.getInstance()
        birthdayDialog = DatePickerDialog(
            requireContext(),
            dateSetListener,
            newCalendar.get(Calendar.YEAR),
            newCalendar.get(Calendar.MONTH),
            newCalendar.get(Calendar.DAY_OF_MONTH)
        )

        val cancelText = LanguageManager.translate("CANCEL_UPPERCASE")
        // The dialog itself is the click listener, so the relabelled buttons keep
        // DatePickerDialog's own handling, where the positive button reports the date to
        // dateSetListener.
        birthdayDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE, cancelText,
            birthdayDialog
        )

        val validateText = LanguageManager.translate("HEALTH_BOOK_FORM_BUTTON_VALIDATE_UPPERCASE")
        birthdayDialog.setButton(
            DialogInterface.BUTTON_POSITIVE, validateText,
            birthdayDialog
        )

        // Preset to today, so validating without opening the picker submits the current date.
        selectedBirthday = newCalendar.getTime()
        val dateValue = AppUtils.dateFormat.format(selectedBirthday)
        requireView().findViewById<EditText>(ViewIdentifiers.etDateNaissance).setText(dateValue)
        requireView()
            .findViewById<EditText>(ViewIdentifiers.etDateNaissance).setOnTouchListener { v, event ->
            // On montre simplement le composant du calendrier
            birthdayDialog.show()
            // Returning true consumes every touch on the field, so the dialog is the only way to
            // change the date.
            return@setOnTouchListener true
        }
    }

    open fun setupValidateButton() {
        requireView()
            .findViewById<SIACIButton>(ViewIdentifiers.btnValiderDateNaissance).setOnClickListener {
            val houseCalendar = Calendar.getInstance()
            houseCalendar.time = selectedBirthday

            val activity = baseActivity
            val task = WebServiceFactory.createClient(activity,
                { result ->
                    val user = if (result is LoggedUser) result else null
                    user?.let { authenticationActivity.onLoginSucceeded(it) }
                },
                {
                    authenticationActivity.showLoginError()
                })
            authenticationActivity.runBirthdayLogin(houseCalendar, task)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_birthday_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) =
        super.onViewCreated(view, savedInstanceState).also {
            // The picker must be set up first, because it gives selectedBirthday its first value.
            setupBirthdayPicker()
            setupValidateButton()
        }
}
