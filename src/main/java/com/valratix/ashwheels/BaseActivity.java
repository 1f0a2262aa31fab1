/*
 * Shared behaviour that screens inherit. Error and alert dialogs are built here, and
 * showErrorMessage hands its work to the UI thread, so network callbacks can call it directly. The
 * location helpers combine the permission check and the provider check with a dialog that either
 * requests the permission or opens the settings, and isVpnConnect inspects the active network's
 * transports. updateLocalRealm starts one asynchronous GET per master list through JSONClient,
 * each with its own listener. A subclass sets the GPS tracker, and the progress dialog is created
 * lazily.
 */
package com.valratix.ashwheels;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrabex.streamer.interfaces.BaseView;
import com.valratix.ashwheels.jsonListener.GetJSONListener;
import com.valratix.ashwheels.jsonListener.JSONClient;
import com.valratix.ashwheels.model.UserModel;
import com.valratix.ashwheels.netConnectivity.NetworkMonitorListener;
import com.valratix.ashwheels.util.DataPreference;
import com.valratix.ashwheels.util.GPSTracker;
import com.valratix.ashwheels.widgets.CustomProgressDialog;

/**
 * Base of every screen: messages and alerts, location and VPN checks, the shared GPS tracker and
 * progress dialog, and the refresh of the master lists in the default realm.
 */
public class BaseActivity extends AppCompatActivity implements NetworkMonitorListener, BaseView {

    /**
     * Request code passed to requestPermissions; the answer comes back to
     * onRequestPermissionsResult with this value.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 9007;
    /**
     * Base path; updateLocalRealm appends each list's endpoint and query.
     */
    private static final String MASTER_URL = "https://api.example/backend/trip-log/";

    /**
     * Null until a subclass calls setGpsTracker, so readers must allow for null.
     */
    private GPSTracker gpsTracker;
    private CustomProgressDialog myProgressDialog;

    public GPSTracker getGpsTracker() {
        return gpsTracker;
    }

    public void setGpsTracker(GPSTracker gpsTracker) {
        this.gpsTracker = gpsTracker;
    }

    /**
     * Created on first use and kept, so hide() and a later show() reuse the same dialog.
     */
    public CustomProgressDialog getMyProgressDialog() {
        if (myProgressDialog == null) {
            myProgressDialog = new CustomProgressDialog(this);
        }
        return myProgressDialog;
    }

    /**
     * Safe to call from any thread: the dialog is shown on the UI thread.
     */
    @Override
    public void showErrorMessage(String message) {
        runOnUiThread(() -> {
            // A screen that is finishing gets no dialog; the message is dropped.
            if (isFinishing()) {
                return;
            }
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .show();
        });
    }

    /**
     * The "no internet" alert.
     */
    public void alert() {
        showErrorMessage("Please check your internet connection.");
    }

    /**
     * Cannot be dismissed except by OK, which closes this screen.
     */
    public void alertBackScreen(Context context, String message) {
        // Unlike showErrorMessage, this builds the dialog directly, so it must be called on the UI
        // thread; OK finishes this activity whatever context is passed.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> finish())
                .show();
    }

    public void alertShowForPermission() {
        alertShowForPermission(this);
    }

    /**
     * Without the permission OK asks for it; with it (location services off) OK opens the location
     * settings.
     */
    public void alertShowForPermission(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        // Example: permission granted but both providers off gives the settings prompt; no
        // permission gives the request prompt, whatever the providers.
        if (hasLocationPermission()) {
            builder.setMessage("Please turn on location services so your trips can be tracked.")
                    .setPositiveButton("OK", (dialog, which) ->
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        } else {
            builder.setMessage("This app needs the location permission to track your trips.")
                    .setPositiveButton("OK", (dialog, which) ->
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            }, LOCATION_PERMISSION_REQUEST));
        }
        builder.show();
    }

    public boolean hasLocationPermission() {
        // Either permission counts, so access that is only coarse still returns true.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts, and a missing location service returns false.
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * True when the active network runs over a VPN.
     */
    public Boolean isVpnConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network, or no capabilities each give false.
        if (manager == null) {
            return false;
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /**
     * Fetches the master lists into the current default realm; each listener upserts its list.
     */
    public void updateLocalRealm() {
        // The seven requests are started one after another without waiting; each listener handles
        // its own reply.
        request(new ClientListener(), MASTER_URL + "mclients?api_type=new");
        request(new ServiceListener(), MASTER_URL + "mservices?api_type=new");
        request(new VehicleListener(), MASTER_URL + "mvehicles?api_type=new");
        request(new RigListener(), MASTER_URL + "mrigs?api_type=new");
        request(new PickupPointListener(), MASTER_URL + "mpickuppoints?api_type=new");
        request(new DropOffPointListener(), MASTER_URL + "mdropoffpoints?api_type=new");
        UserModel user = DataPreference.getInstance(getApplicationContext()).getUser();
        // A missing user or id sends an empty user_id, and Uri.encode escapes the id for the query
        // string.
        String userId = user == null || user.getId() == null ? "" : user.getId();
        request(new MonthlyContractListener(),
                MASTER_URL + "mmonthlycontracts?user_id=" + Uri.encode(userId) + "&api_type=new");
    }

    private void request(GetJSONListener listener, String url) {
        // A new JSONClient is made for every request, with this activity as its context.
        new JSONClient(this, listener, JSONClient.RequestType.GET).executeAsync(url);
    }

    /**
     * Both connectivity callbacks are empty here; a subclass that needs them overrides them.
     */
    @Override
    public void connectionEstablished() {
    }

    @Override
    public void connectionLost() {
    }
}
