/*
 * Wakeful receiver that sends the incoming alarm intent, with its extras, on to
 * RendezVousIntentService while keeping the device awake.
 */
package com.belnonia.siaci.receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.belnonia.siaci.services.RendezVousIntentService;

public class AlarmScheduler extends WakefulBroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    // Targets the rendezvous service explicitly
    ComponentName cn = new ComponentName(context.getPackageName(),
        RendezVousIntentService.class.getName());
    // setComponent changes the received intent itself, so the service gets the original extras,
    // such as the rendezvous id.
    WakefulBroadcastReceiver.startWakefulService(context, intent.setComponent(cn));
    setResultCode(Activity.RESULT_OK);
  }
}
