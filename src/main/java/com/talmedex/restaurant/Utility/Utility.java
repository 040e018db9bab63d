/*
 * Checks Android runtime permissions and asks for any that are missing, returning true only when
 * nothing has to be requested. Both methods cast the context to Activity to start a request, so it
 * must be an Activity. A false return means the user's answer comes later through the Activity's
 * permission result callback under the matching request code. checkWriteStoragePermission handles
 * one permission and may show an explanation dialog first, while checkAndRequestPermissions
 * gathers every missing permission into a single request.
 */
package com.talmedex.restaurant.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Utility {

    /**
     * These are the request codes passed to requestPermissions; the Activity's result callback
     * compares against them to tell which of the two methods made the request.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 4;

    public static boolean checkWriteStoragePermission(final Context context) {
        // Runtime permission requests start at API 23, so below that the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // When the platform says a rationale should be shown, a dialog explains the need
                // first, and the request starts only from the dialog's positive button.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The dialog can be cancelled, and if it is dismissed that way no request is
                    // made at all.
                    builder.setCancelable(true);
                    builder.setTitle("Storage Permission Necessary");
                    builder.setMessage("External storage permission is necessary");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {

                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                // false comes back as soon as a request or dialog has been started, before the
                // user has answered.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * Checks write storage, read storage, call phone and, from API 23, notification policy access,
     * and returns true when all are granted.
     */
    public static boolean checkAndRequestPermissions(Context context) {
        int WExtstorePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ReadExtstorePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int callPhonePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE);

        // Below API 23 this permission counts as granted.
        int notificationPermission = PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        }
        // For example, on API 23 or later with only write storage granted, the list becomes read
        // storage, call phone and notification policy. One request then goes out and the method
        // returns false.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (WExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ReadExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        }
        // All missing permissions go in one request under REQUEST_ID_MULTIPLE_PERMISSIONS. false
        // means the result arrives later in the Activity's callback, and context must be an
        // Activity for the cast.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
}
