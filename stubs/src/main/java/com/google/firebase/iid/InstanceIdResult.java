// Stand-in for Firebase's InstanceIdResult: the push token service isn't reachable here; the device's instance id and token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
