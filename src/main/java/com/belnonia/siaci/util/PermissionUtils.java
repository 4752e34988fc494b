/*
 * Wraps the AndroidX permission checks and runtime requests for an activity. The answer to a
 * request arrives through the activity's permission-result callback with the given request code,
 * not through these methods.
 */
package com.belnonia.siaci.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {

    //Permission check
    public interface PermissionCallback {
        void onComplete();
    }

    /**
     * Returns 1 when the permission is already granted, and 2 after starting a request for it.
     */
    public static int requestPermission(Activity activity, String permission, int permCallbackRequest) {
        int ret = 0;

        if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ret = 2;
            ActivityCompat.requestPermissions(activity, new String[]{permission}, permCallbackRequest);
        } else {
            ret = 1;
        }

        return ret;
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Requests only the permissions not yet granted, all in one system request. Nothing is sent
     * when every permission is already granted, so no result callback follows in that case.
     */
    public static void requestPermissions(Activity activity, ArrayList<String> permissions, int permCallbackRequest) {
        ArrayList<String> permissionsToBeGranted = new ArrayList<>();

        for(String permission : permissions) {
            //Keep only the permissions not granted yet :
            if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToBeGranted.add(permission);
            }
        }

        if(!permissionsToBeGranted.isEmpty()) {
            int size = permissionsToBeGranted.size();

            // Copies the list into the array form that requestPermissions takes.
            String[] arr = new String[size];
            for(int i = 0; i <= size - 1; i++) {
                arr[i] = permissionsToBeGranted.get(i);
            }

            ActivityCompat.requestPermissions(activity, arr, permCallbackRequest);
        }
    }
}
