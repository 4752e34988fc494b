/*
 * Sets a wake-up alarm that broadcasts an appointment reminder one hour before the appointment.
 * Each step is traced in the file log chosen by logType, with the time passed in as a prefix, and
 * the end line is written on every path. An appointment without a request code gets one from
 * RequestCodeGenerator and is saved with it through RendezVousRepository. Later schedulings then
 * reuse that PendingIntent request code and replace the earlier alarm instead of adding another.
 * The methods are synchronized on the class, so two schedulings cannot interleave in the code
 * generation and save step.
 */
package com.belnonia.siaci.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.model.SiaciRendezVous;
import com.belnonia.siaci.model.dao.RendezVousRepository;
import com.belnonia.siaci.model.dao.RequestCodeGenerator;

import java.sql.SQLException;
import java.util.Calendar;

public class RendezVousAlarms {

    /**
     * Synchronized on the same class lock that scheduleAt holds, which is fine because Java locks
     * are reentrant.
     */
    private synchronized static int nextRequestCode(Context context) throws SQLException {
        return RequestCodeGenerator.nextRequestCode(context);
    }

    /**
     * Uses the current time as the log prefix and log category 2, the planifier file.
     */
    public static synchronized void schedule(SiaciRendezVous rv, Context context) {
        Calendar cal = Calendar.getInstance();
        scheduleAt(rv, context, 2, cal);
    }

    /**
     * cal only timestamps the log lines; the alarm time comes from the appointment itself.
     */
    public static synchronized void scheduleAt(SiaciRendezVous rv, Context context, int logType, Calendar cal) {
        final String PREFIX = AppUtils.dateTimeMillisFormat.format(cal.getTime());

        FileLogger.writeLine(PREFIX + " - enregistrement de l'alerte d'un rendezvous", logType, context);
        try {
            if(rv != null) {
                int rvId = rv.getId();
                FileLogger.writeLine(PREFIX + " - le rendezvous à enregistrer porte l\'id " + rvId, logType, context);

                // The intent names no component, only the action, and carries the appointment id
                // as the rendezvous extra.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.belnonia.siaci.broadcast.rendezvous");

                broadcastIntent.putExtra("rendezvous", rvId);
                // FLAG_CANCEL_CURRENT, used below, cancels any existing matching PendingIntent
                // with this request code before creating a new one. Rescheduling an appointment
                // with its stored code therefore replaces its earlier alarm.
                int requestCode = rv.getPendingIntentRequestCode();

                FileLogger.writeLine(PREFIX + " - requestcode pour le rendezvous d\'id " + rvId + " : " + requestCode, logType, context);
                // A request code of -1 marks an appointment that has no code yet.
                if(requestCode == -1) {//If this rv has no requestCode yet
                    FileLogger.writeLine(PREFIX + " - generation du requestcode pour le rendezvous d\'id " + rvId, logType, context);
                    try {
                        requestCode = nextRequestCode(context);
                        FileLogger.writeLine(PREFIX + " - nouvelle valeur du requestcode pour le rendezvous d\'id " + rvId + " : " + requestCode, logType, context);
                        rv.setPendingIntentRequestCode(requestCode);
                        FileLogger.writeLine(PREFIX + " - sauvegarde du rendezvous d\'id " + rvId + " avec le requestcode " + requestCode, logType, context);
                        // Saving the new code lets the next call find it instead of generating
                        // another.
                        RendezVousRepository.getInstance(context).updateRendezVous(rv);
                    } catch(SQLException e) {
                        AppUtils.logError(e);
                        FileLogger.writeLine(PREFIX + " - erreur lors de la sauvegarde du rendezvous d\'id " + rvId + " avec le requestcode " + requestCode, logType, context);
                        FileLogger.writeException(e, logType, context);
                        Toast.makeText(context, LanguageManager.translate("ERROR_APPOINTMENT_NOT_SAVED"),
                                Toast.LENGTH_LONG).show();
                        // If the code cannot be saved, no alarm is set. The finally block still
                        // writes the end log line.
                        return;
                    }

                }

                //generate an unique request code for each reminder
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        SiaciApplication.getInstance(),
                        requestCode,
                        broadcastIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                // Subtracts 3,600,000 ms, so an appointment at 10:00 triggers the alarm at 09:00.
                // If that time has already passed, AlarmManager fires the alarm right away.
                long rdvTime = rv.getAppointmentTime() - 1000 * 60 * 60; // set alarm one hour before rendezvous date

                Calendar date = Calendar.getInstance();
                date.setTimeInMillis(rv.getAppointmentTime());

                Calendar alert = Calendar.getInstance();
                alert.setTimeInMillis(rdvTime);
                FileLogger.writeLine(PREFIX + " - le rendezvous d\'id " + rvId + " est prévu le " + AppUtils.dateTimeFormat.format(date.getTime()), logType, context);
                FileLogger.writeLine(PREFIX + " - le rendezvous d\'id " + rvId + " sera notifié le " + AppUtils.dateTimeFormat.format(alert.getTime()), logType, context);

                AlarmManager alarmManager = (AlarmManager) SiaciApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
                if(alarmManager != null) {
                    // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm goes
                    // off.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, rdvTime, pendingIntent);
                }

                // The confirmation text depends on whether the appointment's alert flag is set.
                Toast.makeText(context, LanguageManager.translate(rv.hasAlert ? "RDV_INFO" : "APPOINTMENT_EDITED"), Toast.LENGTH_LONG).show();
            } else {
                FileLogger.writeLine(PREFIX + " - rendezvous null", logType, context);
            }
        } catch(Exception e) {
            // Any other failure is logged to logcat and to the file log, and is not rethrown.
            AppUtils.logError(e);
            FileLogger.writeLine(PREFIX + " - Erreur lors de l'enregistrement de l'alerte d\'un rendezvous", logType, context);
            FileLogger.writeException(e, logType, context);
        } finally {
            // Runs on every path, including the early return after a save failure, and ends the
            // trace with a blank line.
            FileLogger.writeLine(PREFIX + " - fin enregistrement de l'alerte d\'un rendezvous\n", logType, context);
        }
    }
}
