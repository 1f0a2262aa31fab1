package com.valratix.ashwheels.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * App-wide helpers: ids, date display, messages, the camera and gallery intents, the per-user realm.
 */
public class AppGlobal {

    public static AppGlobal instance = new AppGlobal();

    private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_DATE = "dd MMM yyyy hh:mm a";

    private AppGlobal() {
    }

    public static AppGlobal getInstance() {
        return instance;
    }

    public String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * "2024-05-01 08:00:00" becomes "01 May 2024 08:00 AM"; null or any other text comes back as is.
     */
    public String getDateFormat(String date) {
        if (date == null) {
            return null;
        }
        try {
            Date parsed = new SimpleDateFormat(SERVER_DATE, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(DISPLAY_DATE, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    public void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void alert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public void snackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Focuses the field and asks for the keyboard.
     */
    public void requestFocus(View view, Activity activity) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Makes the realm with this name the default one (one realm per user).
     */
    public void setDefaultRealm(String name) {
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name(name).build());
    }

    /**
     * Creates an empty image file, asks the camera to write into it and returns it; null when the
     * file cannot be created. The result arrives in onActivityResult(requestCode).
     */
    public File pickImageFromCamera(Activity activity, int requestCode) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        try {
            File file = File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(intent, requestCode);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gallery chooser; the picked image's Uri comes back as data.getData().
     */
    public void openImagePicker(Activity activity, int requestCode, String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    /**
     * Camera capture into uri (when given).
     */
    public void captureImageFromCamera(Activity activity, int requestCode, String title, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }
}
