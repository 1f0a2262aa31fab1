/*
 * Process-wide network state shared by screens and services. configure stores the application
 * context, and both startNetworkMonitor and isConnected do nothing useful until it has been
 * called. isConnected queries ConnectivityManager on each call and keeps no cached state.
 * startNetworkMonitor registers the default-network callback at most once. Its onAvailable and
 * onLost are relayed to every registered listener on the main thread.
 */
package com.valratix.ashwheels.netConnectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide network state. isConnected() asks the system at call time; the registered callback
 * tells the listeners, on the main thread, when the default network comes or goes.
 */
public class NetworkConnectivity {

    /**
     * The one shared instance, created when the class loads; the constructor is private.
     */
    public static NetworkConnectivity instance = new NetworkConnectivity();

    /**
     * Copy-on-write lets listeners be added or removed while notifyListeners iterates, because the
     * loop walks a snapshot.
     */
    private final List<NetworkMonitorListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a context set on one thread is seen by callers on others. configure stores the
     * application context, so no screen is held.
     */
    private volatile Context context;
    private volatile boolean monitoring;

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // The system calls this on its own thread, so notifyListeners hops to the main thread.
            notifyListeners(true);
        }

        @Override
        public void onLost(Network network) {
            notifyListeners(false);
        }
    };

    private NetworkConnectivity() {
    }

    public static NetworkConnectivity getInstance() {
        return instance;
    }

    public void configure(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addNetworkMonitorListener(NetworkMonitorListener listener) {
        // Adding the same listener twice is ignored, so each event reaches a listener once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNetworkMonitorListener(NetworkMonitorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Registers once; later calls (a second screen configuring again) change nothing.
     */
    public void startNetworkMonitor() {
        // Without a context nothing is registered and monitoring stays false, so a later call
        // after configure can still register.
        if (monitoring || context == null) {
            return;
        }
        ConnectivityManager manager = connectivityManager();
        // monitoring is set only when registration actually happened.
        if (manager != null) {
            manager.registerDefaultNetworkCallback(networkCallback);
            monitoring = true;
        }
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * False until configure(Context) has been called.
     */
    public boolean isConnected() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return false;
        }
        // A null network info means no active network, so the result is false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private ConnectivityManager connectivityManager() {
        Context current = context;
        return current == null ? null : (ConnectivityManager) current.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void notifyListeners(boolean connected) {
        // Each event posts its own task, and the loop runs on the main thread over the listeners
        // present at that moment.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (NetworkMonitorListener listener : listeners) {
                if (connected) {
                    listener.connectionEstablished();
                } else {
                    listener.connectionLost();
                }
            }
        });
    }
}
