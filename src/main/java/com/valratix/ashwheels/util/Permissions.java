/*
 * Static helpers that check and request the camera and image-reading permissions for an activity.
 */
package com.valratix.ashwheels.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Camera and image-storage permission checks and requests; answers arrive in
 * onRequestPermissionsResult(requestCode).
 */
public class Permissions {

    /** Manifest.permission.READ_MEDIA_IMAGES, API 33 (Android 13) and later. */
    private static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";

    /**
     * Private because the class only holds static methods.
     */
    private Permissions() {
    }

    public static boolean checkCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    public static boolean checkStoragePermission(Activity activity) {
        // Granted only if the permission for this API level is held; a grant of the other one does
        // not count.
        return ContextCompat.checkSelfPermission(activity, storagePermission()) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{storagePermission()}, requestCode);
    }

    private static String storagePermission() {
        // API 33 and later asks for READ_MEDIA_IMAGES, older levels for READ_EXTERNAL_STORAGE.
        // Check and request both call this, so on one device they always name the same permission.
        return Build.VERSION.SDK_INT >= 33 ? READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}
