/*
 * Broadcast receiver that registers appointment alarms again: it loads every stored rendezvous and
 * schedules an alarm through RendezVousAlarms for each one that has an alert and starts at least
 * one hour after the current minute. Every rendezvous, and each decision taken about it, is
 * written to the file log; the others are only logged and skipped.
 */
package com.belnonia.siaci.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import com.belnonia.siaci.model.SiaciRendezVous;
import com.belnonia.siaci.model.dao.RendezVousRepository;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.FileLogger;
import com.belnonia.siaci.util.RendezVousAlarms;

import java.util.Calendar;
import java.util.List;

public class AlarmBootScheduler extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    Calendar cal = Calendar.getInstance();
    String moment = AppUtils.dateTimeMillisFormat.format(cal.getTime());
    FileLogger.writeLine(moment + " - demarrage du device", Log.DEBUG, context);
    // Seconds and milliseconds are dropped, so the one-hour test works on whole minutes; for
    // example, at 10:15:42 a rendezvous at 11:15:00 still qualifies.
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    FileLogger.writeLine(moment + " - recuperation des rendezvous", Log.DEBUG, context);
    List<SiaciRendezVous> rendezVousList =
        RendezVousRepository.getInstance(context).getAllRendezVous();
    for (SiaciRendezVous rv : rendezVousList) {
      FileLogger.writeLine(moment + " - rendezvous d'id " + rv.getId(), Log.DEBUG, context);
      // The test uses >=, so a rendezvous exactly one hour away is scheduled; the truncated
      // calendar is also handed to scheduleAt.
      if (rv.hasAlert && rv.appointmentTime >= cal.getTimeInMillis() + DateUtils.HOUR_IN_MILLIS) {
        FileLogger.writeLine(
            moment + " - enregistrement du rendezvous d'id " + rv.getId(), Log.DEBUG, context);
        RendezVousAlarms.scheduleAt(rv, context, Log.DEBUG, cal);
      } else {

        // A rendezvous without an alert gets both lines, because the second line is written for
        // either reason.
        if (!rv.hasAlert) {
          FileLogger.writeLine(
              moment + " - rendezvous d'id " + rv.getId() + " sans alerte", Log.DEBUG, context);
        }
        FileLogger.writeLine(
            moment + " - rendezvous d'id " + rv.getId() + " deja passe ou dans moins d'une heure",
            Log.DEBUG, context);
      }
    }
  }
}
