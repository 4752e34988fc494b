/*
 * Runs when an appointment alarm fires. It reads the rendezvous id from the intent, loads the
 * rendezvous and, if it exists, has an alert and does not start before the current minute, posts a
 * notification that opens its detail screen. Tapping the notification rebuilds a back stack from
 * the declared parents of two activities, with the book id added to the intent at index 2. The
 * fields are filled for each intent and shared with logRendezVousStatus, which logs why nothing
 * was shown. Each step, any error and the end of each run go to the file log.
 */
package com.belnonia.siaci.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.HealthBookDetailActivity;
import com.belnonia.siaci.activities.HealthDirectoryDetailRendezVous;
import com.belnonia.siaci.model.SiaciRendezVous;
import com.belnonia.siaci.model.dao.RendezVousRepository;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.FileLogger;
import com.belnonia.siaci.util.LanguageManager;

import java.sql.Date;
import java.util.Calendar;

public class RendezVousIntentService extends IntentService {

  /**
   * Set in onHandleIntent and read by logRendezVousStatus; IntentService handles one intent at a
   * time, so these values are not replaced while in use.
   */
  private SiaciRendezVous rendezVous;
  private int rendezVousId;
  private String logPrefix;

  // Logs why no notification is shown for the rendezvous
  private void logRendezVousStatus(Calendar calendar) {
    // Called only when no notification is made, so each of the three reasons gets its own line: a
    // null rendezvous, no alert, or an appointment before the truncated current minute.
    if (rendezVous != null) {
      if (!rendezVous.hasAlert) {
        FileLogger.writeLine(
            logPrefix + " - rendezvous sans alerte parametree (id = " + rendezVousId + ")",
            1,
            this);
      } else if (rendezVous.appointmentTime < calendar.getTimeInMillis()) {
        FileLogger.writeLine(
            logPrefix + " - rendezvous deja passe (id = " + rendezVousId + ")", 1, this);
      }
    } else {
      FileLogger.writeLine(
          logPrefix + " - rendezvous null (id = " + rendezVousId + ")", 1, this);
    }
  }

  public RendezVousIntentService() {
    super("RendezVousIntentService");
  }

  @Override protected void onHandleIntent(Intent intent) {
    Calendar cal = Calendar.getInstance();
    logPrefix = AppUtils.dateTimeMillisFormat.format(cal.getTime());
    FileLogger.writeLine(logPrefix + " - appli reveillee pour rendezvous", 1, this);
    try {
      // -1 marks a missing extra, and any negative id is treated as absent.
      rendezVousId = intent.getIntExtra("rendezvous", -1);
      if (rendezVousId >= 0) {
        FileLogger.writeLine(logPrefix + " - rendezvous id : " + rendezVousId, 1, this);
        rendezVous = RendezVousRepository.getInstance(this).getRendezVousById(rendezVousId);
        FileLogger.writeLine(logPrefix + " - rendezvous trouve : " + rendezVous, 1, this);
        Calendar alertCal = Calendar.getInstance();
        alertCal.setTime(cal.getTime());
        // Truncated to the minute, so an alarm firing a few seconds late still notifies; for
        // example, at 09:30:20 an appointment at 09:30:00 passes the test.
        alertCal.set(Calendar.SECOND, 0);
        alertCal.set(Calendar.MILLISECOND, 0);
        if (rendezVous != null
            && rendezVous.hasAlert
            && rendezVous.appointmentTime >= alertCal.getTimeInMillis()) {
          FileLogger.writeLine(
              logPrefix + " - generation de la notification pour rendezvous " + rendezVousId,
              1,
              this);
          NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
              .setSmallIcon(R.drawable.ic_launcher)
              .setWhen(rendezVous.appointmentTime)
              .setAutoCancel(true)
              .setContentTitle(LanguageManager.translate("APP_NAME"))
              .setDefaults(-1);
          FileLogger.writeLine(
              logPrefix + " - creation de l'intent stack pour rendezvous " + rendezVousId,
              1,
              RendezVousIntentService.this);
          // Opens the rendezvous detail, keyed by the same id that identifies the notification.
          Intent detail = new Intent(RendezVousIntentService.this,
              HealthDirectoryDetailRendezVous.class);
          detail.putExtra("rendezvous", rendezVous.getId());
          detail.setFlags(32);
          TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(RendezVousIntentService.this);

          // Adds the back stack for the Intent (but not the Intent itself)
          taskStackBuilder.addParentStack(HealthBookDetailActivity.class);
          taskStackBuilder.addParentStack(HealthDirectoryDetailRendezVous.class);

          // Adds the Intent that starts the Activity to the top of the stack
          taskStackBuilder.addNextIntent(detail);

          // Index 2 must exist in the built stack; otherwise editIntentAt throws and the catch
          // below logs the failure.
          taskStackBuilder.editIntentAt(2).putExtra("bookid", rendezVous.forWhom.getId());
          // The rendezvous id is the request code, so each rendezvous keeps its own pending
          // intent, and FLAG_UPDATE_CURRENT refreshes its extras.
          PendingIntent resultPendingIntent =
              taskStackBuilder.getPendingIntent(rendezVous.getId(),
                  PendingIntent.FLAG_UPDATE_CURRENT);
          builder.setContentIntent(resultPendingIntent);

          FileLogger.writeLine(
              logPrefix + " - creation du custom layout pour rendezvous " + rendezVousId,
              1,
              RendezVousIntentService.this);

          RemoteViews customContentView =
              new RemoteViews(getPackageName(), R.layout.layout_notification);
          // Fills the translated template with the forWhom full name, Dr. plus the withWhom first
          // name, and the formatted appointment time.
          customContentView.setTextViewText(R.id.content, LanguageManager.translate(
              "RENDEZ_VOUS_NOTIFICATION_TEMPLATE", rendezVous.forWhom.getFullName(),
              "Dr. " + rendezVous.withWhom.getFirstName(), AppUtils.timeFormat.format(new Date(
                  rendezVous.appointmentTime))));
          builder.setContent(customContentView);

          FileLogger.writeLine(
              logPrefix + " - affichage de la notification pour rendezvous " + rendezVousId,
              1,
              RendezVousIntentService.this);

          NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
          if (mNotifyMgr != null) {
            // The tag and the rendezvous id form the key, so a new alert for the same rendezvous
            // replaces the earlier one.
            mNotifyMgr.notify( "RDV_NOTIF_COMPETE", rendezVous.getId(), builder.build());
          }
        } else {
          logRendezVousStatus(alertCal);
        }
      } else {
        FileLogger.writeLine(cal.toString() + " - pas d'id de rendezvous trouve", 1, this);
      }
    } catch (Exception e) {
      // Any exception ends the handling with a message and stack trace in the file log instead of
      // ending the service.
      FileLogger.writeLine(
          logPrefix + "Erreur lors du reveil pour rendezvous", 1, RendezVousIntentService.this);
      FileLogger.writeException(e, 1, RendezVousIntentService.this);
    }finally {
      // Runs on every path and closes each run's log block with a blank line.
      FileLogger.writeLine(logPrefix + " - fin reveil pour rendezvous\n", 1, this);
    }
  }
}
