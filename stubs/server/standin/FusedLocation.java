/*
 * Stand-in for Google Play services' fused location service (play-services-location: GoogleApiClient with
 * LocationServices.API, and LocationServices.FusedLocationApi), which needs Google's own Play services app on
 * the device and so never connects under Robolectric. For tests and the start command only: registered as
 * Robolectric shadows in src/test/resources/robolectric.properties (with the two library classes instrumented).
 *
 * A client built with GoogleApiClient.Builder connects at once (onConnected on the main thread). The fused
 * provider answers from the device's own location service, android.location.LocationManager (Robolectric
 * stands in for it): the last known GPS position, and the positions the run gives later. The run sets the
 * position there (ShadowLocationManager.setLastKnownLocation / simulateLocation with provider "gps"), or with
 * -Dposition=latitude,longitude, which also grants the app the location permission as the user would.
 */
package standin;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FusedLocation implements FusedLocationProviderApi {

    /** The position given with -Dposition=latitude,longitude, or null. */
    static Location runPosition() {
        String position = System.getProperty("position", "");
        if (position.isEmpty()) return null;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(position.split(",")[0].trim()));
        location.setLongitude(Double.parseDouble(position.split(",")[1].trim()));
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        // Only the GPS provider's last fix is read and the client need not be connected; the fused
        // provider blends the device's providers, and it throws IllegalStateException for a client
        // that is not connected yet.
        return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    @Override
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener forward = listener::onLocationChanged;
        // A second request for the same listener replaces its map entry but leaves the first
        // forwarder registered with the manager, so both keep getting updates; the fused provider
        // replaces the listener's earlier request instead.
        listeners.put(listener, forward);
        // Only the request's interval is passed on, as the manager's minimum time with no minimum
        // distance; priority, fastest interval, smallest displacement and number of updates are
        // not applied as the fused provider applies them. Updates always arrive on the main
        // looper, where the fused provider delivers them on the calling thread's looper.
        manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, forward, Looper.getMainLooper());
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) manager(client).removeUpdates(forward);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    // not used by the app
    @Override public PendingResult<Status> flushLocations(GoogleApiClient c) { throw new UnsupportedOperationException(); }
    @Override public PendingResult<Status> removeLocationUpdates(GoogleApiClient c, PendingIntent i) { throw new UnsupportedOperationException(); }
    @Override public PendingResult<Status> removeLocationUpdates(GoogleApiClient c, LocationCallback l) { throw new UnsupportedOperationException(); }
    @Override public PendingResult<Status> requestLocationUpdates(GoogleApiClient c, LocationRequest r, PendingIntent i) { throw new UnsupportedOperationException(); }
    @Override public PendingResult<Status> requestLocationUpdates(GoogleApiClient c, LocationRequest r, LocationCallback l, Looper lo) { throw new UnsupportedOperationException(); }
    @Override public PendingResult<Status> requestLocationUpdates(GoogleApiClient c, LocationRequest r, LocationListener l, Looper lo) { throw new UnsupportedOperationException(); }
    @Override public PendingResult<Status> setMockLocation(GoogleApiClient c, Location l) { throw new UnsupportedOperationException(); }
    @Override public PendingResult<Status> setMockMode(GoogleApiClient c, boolean b) { throw new UnsupportedOperationException(); }
    @Override public LocationAvailability getLocationAvailability(GoogleApiClient c) { throw new UnsupportedOperationException(); }

    /** LocationServices.FusedLocationApi is this stand-in; the library's other values stay. */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        @Implementation
        protected static void __staticInitializer__() {
            Shadow.directInitialize(LocationServices.class);
            ReflectionHelpers.setStaticField(LocationServices.class, "FusedLocationApi", new FusedLocation());
        }
    }

    /** GoogleApiClient.Builder builds a Client; with -Dposition the device has that position and the app may read it. */
    @Implements(GoogleApiClient.Builder.class)
    public static class ShadowBuilder {
        @RealObject
        private GoogleApiClient.Builder builder;
        private Context context;
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

        @Implementation
        protected void __constructor__(Context context) {
            this.context = context;
            Location position = runPosition();
            if (position != null) {
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
            }
        }

        @Implementation
        protected GoogleApiClient.Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            return builder;
        }

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
            callbacks.add(callback);
            return builder;
        }

        /** The stand-in always connects: no failure to report. */
        @Implementation
        protected GoogleApiClient.Builder addOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener) {
            return builder;
        }

        @Implementation
        protected GoogleApiClient build() {
            return new Client(context, callbacks);
        }
    }

    /** A client that connects at once. */
    static class Client extends GoogleApiClient {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        Client(Context context, List<ConnectionCallbacks> callbacks) {
            this.context = context;
            this.callbacks = callbacks;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void connect() {
            new Handler(Looper.getMainLooper()).post(() -> {
                connected = true;
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        // not used by the app
        @Override public ConnectionResult blockingConnect() { throw new UnsupportedOperationException(); }
        @Override public ConnectionResult blockingConnect(long t, TimeUnit u) { throw new UnsupportedOperationException(); }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { throw new UnsupportedOperationException(); }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
        @Override public void dump(String p, FileDescriptor f, PrintWriter w, String[] a) { throw new UnsupportedOperationException(); }
        @Override public void reconnect() { throw new UnsupportedOperationException(); }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks c) { throw new UnsupportedOperationException(); }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener l) { throw new UnsupportedOperationException(); }
        @Override public void stopAutoManage(FragmentActivity a) { throw new UnsupportedOperationException(); }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks c) { throw new UnsupportedOperationException(); }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener l) { throw new UnsupportedOperationException(); }
        @Override public boolean hasConnectedApi(Api<?> api) { throw new UnsupportedOperationException(); }
        @Override public boolean isConnecting() { throw new UnsupportedOperationException(); }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) { throw new UnsupportedOperationException(); }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) { throw new UnsupportedOperationException(); }
    }
}
