/*
 * Loads pages of partners through PartnersListTask with the search read from the intent, and the
 * adapter appends each page to the shared partners list. The flow starts with loadPage(1) in
 * onCreate. showPage records the last page, sets the footer and refreshes the counts. The
 * adapter's onFooterShown then asks for the next page, with loading and lastPage preventing
 * duplicate or extra requests. The distance radio buttons only filter rows already loaded, through
 * the adapter's max distance. Row actions dial the partner, open a map, or explain the icons.
 */
package com.belnonia.siaci.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.adapter.PartnerAdapter;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.webservices.specialists.MSHPartner;
import com.belnonia.siaci.model.webservices.specialists.MSHPartnerList;
import com.belnonia.siaci.network.PartnersListTask;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.network.params.LocationQuery;
import com.belnonia.siaci.util.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of a partner search started by ChooseSpecialistActivity, page by page: the next page is
 * asked when the footer row of the list shows. Around a position (type 1) the list can be limited
 * to a distance. A partner opens its detail in HealthDirectoryContactActivity.
 */
public class PartnersListActivity extends BaseActivity2 implements PartnerAdapter.PartnerListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Built once from the intent; its type (1 for coordinates) also decides whether the distance
     * filter and its counts are shown.
     */
    private LocationQuery location;
    /**
     * Passed unchanged to every page request, as received from the intent.
     */
    private String types;
    private String specialities;

    /**
     * The partners loaded so far; the adapter adds each page to this list.
     */
    private final List<MSHPartner> partners = new ArrayList<>();
    /**
     * Appends pages to partners and calls back this activity when its footer row is shown.
     */
    private PartnerAdapter adapter;
    /**
     * Most recent page received; null until the first page arrives, which keeps onFooterShown from
     * loading anything before it.
     */
    private MSHPartnerList lastPage;
    /**
     * True from the start of a request until its callback runs; it stops the footer from starting
     * a second request for the same page.
     */
    private boolean loading;

    private SIACITextView resultCountView;

    /**
     * Reads the search sent by ChooseSpecialistActivity: type 1 searches around the coordinates,
     * type 2 in the cities.
     */
    private void readArguments(Intent intent) {
        // Any type other than 1, including a missing extra read as 0, is treated as a city search.
        int searchType = intent.getIntExtra("type", 0);
        if (searchType == 1) {
            // Missing coordinates default to 0.0; LocationQuery takes the longitude before the
            // latitude.
            location = new LocationQuery(intent.getDoubleExtra("longitude", 0.0D), intent.getDoubleExtra("latitude", 0.0D));
        } else {
            location = new LocationQuery(intent.getStringExtra("city"));
        }
        specialities = intent.getStringExtra("EXTRA_SPECIALIST");
        types = intent.getStringExtra("SAVE_SELECTED_TYPE");
    }

    private void loadPage(int page) {
        // Set before the task starts, so a footer shown meanwhile does not ask for the same page
        // again.
        loading = true;
        ActivityCallback<MSHPartnerList> callback = new ActivityCallback<MSHPartnerList>(this) {
            @Override
            public void onSuccess(MSHPartnerList result) {
                loading = false;
                removeDialog();
                showPage(result);
            }

            @Override
            public void onFailure(Exception e) {
                // Clearing the flag without advancing lastPage lets the next footer showing retry
                // the same page.
                loading = false;
                // Without any result the screen has nothing to show and closes with the message.
                showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"),
                        partners.isEmpty() ? PartnersListActivity.this::finish : null);
            }
        };
        PartnersListTask task = new PartnersListTask(callback, getString(R.string.webservice_url), this,
                SiaciApplication.getLoggedUserKey(), location, types, specialities);
        // Posted so the loading dialog also shows when called from onCreate.
        new Handler().post(this::showLoading);
        // The shared thread pool keeps page requests from waiting behind other AsyncTasks on the
        // default serial executor; the page number is the task's only argument.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    private void showPage(MSHPartnerList result) {
        // Kept even when empty, so onFooterShown knows the page number and whether more pages
        // follow.
        lastPage = result;
        List<MSHPartner> found = result.getPartners();
        // Only an empty first result closes the screen; an empty later page just adds nothing.
        if (partners.isEmpty() && found.isEmpty()) {
            showMessageDialog(LanguageManager.translate("SEARCH_PROFESSIONAL_NO_FOUND"), this::finish);
            return;
        }
        // The footer stays while more pages exist; on the last page (for example page 3 of 3) it
        // is removed, and no further footer call can load anything.
        adapter.setHasFooter(!result.isLastPage());
        adapter.addAll(found);
        showCounts(result);
    }

    /**
     * The counts come with every page; those by distance only for a search around a position.
     */
    private void showCounts(MSHPartnerList result) {
        if (result.getCountAll() != null) {
            resultCountView.setText(LanguageManager.translate("PARTNERS_RESULT_COUNT", result.getCountAll()));
        }
        // Distance counts are refreshed on every page; for example, distance 5 with a count of 7
        // gives "5 ", the translated unit, and " (7)", while a null count leaves the bare label.
        if (location.getType() == 1) {
            setDistanceLabel(R.id.radio_3km, 3, result.getCount3Kms());
            setDistanceLabel(R.id.radio_5km, 5, result.getCount5Kms());
            setDistanceLabel(R.id.radio_8km, 8, result.getCount8Kms());
            setDistanceLabel(R.id.radio_10km, 10, result.getCount10Kms());
            RadioButton allButton = findViewById(R.id.radio_all);
            allButton.setText(LanguageManager.translate("ALL") + (result.getCountAll() != null ? " (" + result.getCountAll() + ")" : ""));
        }
    }

    private void setDistanceLabel(int buttonId, int distance, Integer count) {
        RadioButton button = findViewById(buttonId);
        button.setText(distance + " " + LanguageManager.translate("KILOMETERS") + (count != null ? " (" + count + ")" : ""));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, such as the All button, keeps Integer.MAX_VALUE, so no partner is cut by
        // distance; no new page is requested, and only the rows already loaded are filtered again.
        int maxDistance = Integer.MAX_VALUE;
        if (checkedId == R.id.radio_3km) {
            maxDistance = 3;
        } else if (checkedId == R.id.radio_5km) {
            maxDistance = 5;
        } else if (checkedId == R.id.radio_8km) {
            maxDistance = 8;
        } else if (checkedId == R.id.radio_10km) {
            maxDistance = 10;
        }
        adapter.setMaxDistance(maxDistance);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row after the partners has none.
        if (position < partners.size()) {
            Intent intent = new Intent(this, HealthDirectoryContactActivity.class);
            // The detail screen loads the partner by this remote id.
            intent.putExtra("contactid_remote", partners.get(position).getId());
            startActivity(intent);
        }
    }

    @Override
    public void onCallPartner(MSHPartner partner) {
        // A blank landline falls back to the mobile number; ACTION_DIAL only fills in the dialer,
        // so no call permission is needed.
        String phone = partner.getTelephone().trim().isEmpty() ? partner.getMobile() : partner.getTelephone();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        startActivity(intent);
    }

    @Override
    public void onMapPartner(MSHPartner partner) {
        String address = "";
        if (partner.getAdresse() != null && partner.getAdresse().getAdresseDetail() != null) {
            // Each run of spaces becomes a single "+", so "a  b c" turns into "a+b+c"; a partner
            // without an address gives an empty query.
            address = partner.getAdresse().getAdresseDetail().toString().trim().replaceAll("( )+", "+");
        }
        // geo:0,0 with a q parameter lets the map app search the address text; without a map app,
        // the message is shown instead.
        Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + address));
        startActivityOrShowMessage(geoIntent, LanguageManager.translate("ANDROID_NO_MAP_ALERT"));
    }

    /**
     * Explains the category icons of the rows.
     */
    @Override
    public void onPrestationPartner() {
        showMessageDialog(LanguageManager.translate("PRESTATAIRE") + "\n"
                + LanguageManager.translate("LABEL_PRESTA_P") + "\n"
                + LanguageManager.translate("LABEL_PRESTA_TP") + "\n"
                + LanguageManager.translate("LABEL_PRESTA_R"), null);
    }

    @Override
    public void onFooterShown() {
        // Ignored while a request runs, before the first page arrives, and after the last page;
        // otherwise it asks for the page after the last one received, for example page 2 after
        // page 1.
        if (!loading && lastPage != null && !lastPage.isLastPage()) {
            loadPage(lastPage.getPage() + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partners_list);
        readArguments(getIntent());

        adapter = new PartnerAdapter(this, partners, this);
        // Until a distance is chosen, every partner is shown.
        adapter.setMaxDistance(Integer.MAX_VALUE);
        ListView listView = findViewById(R.id.partnersList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        resultCountView = findViewById(R.id.partners_result_count);
        RadioGroup distanceGroup = findViewById(R.id.radio_buttons_distance);
        // Distances only exist for a search around a position.
        distanceGroup.setVisibility(location.getType() == 1 ? View.VISIBLE : View.GONE);
        // Checked before the listener is set, so this initial choice does not run the filter.
        distanceGroup.check(R.id.radio_all);
        distanceGroup.setOnCheckedChangeListener(this);

        // The first page is 1; each later page comes from the footer.
        loadPage(1);
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_health_pro_results;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }
}
