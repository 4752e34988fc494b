/*
 * Shows the messages held by SiaciApplication in a list on the alert screen. Pressing Back sends
 * the whole app task to the background instead of closing the screen.
 */
package com.belnonia.siaci.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.adapter.AlertMessageAdapter;
import com.belnonia.siaci.model.webservices.Message;

import java.util.List;

public class AlertMessagesActivity extends BaseActivity2 {

	@Override
	protected int getScreenNameRes() {
		return R.string.ga_alerts;
	}
	@Override
	protected boolean shouldTrackScreen() {
		return true;
	}
	@Override
	public void onBackPressed() {
		// Moves the entire task behind other apps rather than finishing, so this activity stays
		// alive on the back stack.
		moveTaskToBack(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_messages);
		ListView listAlertMessages = (ListView) findViewById(R.id.listViewAlertMessages);
		// Alert messages to display
        List<Message> alertMessages = SiaciApplication.getMessages();


        AlertMessageAdapter adapter = new AlertMessageAdapter(this, alertMessages, getCurrentThemeResId());
        listAlertMessages.setAdapter(adapter);

	}
}
