/*
 * Lists the logged-in user's insured beneficiaries and opens the card of the one tapped. onCreate
 * binds the list and starts loadAssures, which shows a loader and runs AssuranceCardTask with the
 * web service URL and the user's key. The task's callback either fills the list through
 * BeneficiaryAdapter or shows a message that closes the screen. A tap builds a document URL for
 * that beneficiary and hands it to AssuranceCardDetailsActivity.
 */
package com.belnonia.siaci.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.adapter.BeneficiaryAdapter;
import com.belnonia.siaci.model.webservices.AssureData;
import com.belnonia.siaci.model.webservices.AssureDataList;
import com.belnonia.siaci.network.AssuranceCardTask;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;

import okhttp3.HttpUrl;

public class AssuranceCardActivity extends BaseActivity2 {

	private ListView listAssures;

	private BeneficiaryAdapter assureAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_assurance);
		bindViews();
        loadAssures();
	}

    private void loadAssures() {
        ActivityCallback<AssureDataList> callback = new ActivityCallback<AssureDataList>(this) {

            @Override
            public void onSuccess(AssureDataList result) {
                // A null list and an empty list are treated alike: both lead to the NO_ASSURED
                // dialog, and closing that dialog finishes the activity.
                if (result.getListAssures() != null && !result.getListAssures().isEmpty()) {
                    assureAdapter = new BeneficiaryAdapter(AssuranceCardActivity.this, result.getListAssures());
                    listAssures.setAdapter(assureAdapter);

                    listAssures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							openAssuranceCard(adapterView, i);
                        }
                    });

                } else {
                    final DialogUtils.CloseListener closeListener = new DialogUtils.CloseListener() {

                        @Override
                        public void onClose() {
                            finish();
                        }
                    };
                    showMessageDialog(LanguageManager.translate("NO_ASSURED"), closeListener);
                }
                // Dismisses the loader for both the filled-list outcome and the empty-list
                // outcome.
                removeDialog();
            }

            @Override
            public void onFailure(Exception e) {
                final DialogUtils.CloseListener closeListener = new DialogUtils.CloseListener() {

                    @Override
                    public void onClose() {
                        finish();
                    }
                };

                showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), closeListener);
            }
        };

        // Posting to a Handler on the current thread defers showLoading until the current message,
        // here onCreate, has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });

        String baseUrl = getString(R.string.webservice_url);

        AssuranceCardTask task = new AssuranceCardTask(callback, baseUrl, this, SiaciApplication.getLoggedUserKey());
        // Runs on the shared thread pool rather than the default serial executor, so the request
        // does not wait behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

	private void bindViews() {
		listAssures = (ListView) findViewById(R.id.list_assures);
	}

    private void  openAssuranceCard(AdapterView<?> adapterView, int i) {
        Object item = adapterView.getAdapter().getItem(i);
        // Only AssureData items open a card; any other adapter item is ignored.
        if (item instanceof AssureData){
            AssureData assure = (AssureData) item;

            // Do nothing if beneficiary has no card
            if (!assure.isDownloadCard() || assure.isRadie()) {
                return;
            }

            Intent intent = new Intent(AssuranceCardActivity.this, AssuranceCardDetailsActivity.class);

            // HttpUrl.parse returns null for a string that is not a valid http or https URL, so
            // webservice_url must be one. For index 3, the built URL gains module=rest,
            // controller=document, typeDoc=carte_assurance, index=3 and apiKey set to the user's
            // key. Each value is URL-encoded and appended after any query already in the base URL.
            HttpUrl.Builder builder = HttpUrl.parse(getString(R.string.webservice_url)).newBuilder();
		    builder.addQueryParameter("module","rest");
            builder.addQueryParameter("controller","document");
            builder.addQueryParameter("typeDoc","carte_assurance");
            builder.addQueryParameter("index",String.valueOf(assure.getIndex()));
            builder.addQueryParameter("apiKey", SiaciApplication.getLoggedUserKey());

            // The full URL travels under ARG_INDEX, and the details screen downloads the PDF from
            // it.
            intent.putExtra(AssuranceCardDetailsActivity.ARG_INDEX, builder.build().toString());
            startActivity(intent);
        }
    }

	@Override
	protected int getScreenNameRes() {
		return R.string.ga_liste_card_assurance;
	}
	@Override
	protected boolean shouldTrackScreen() {
		return true;
	}
}
