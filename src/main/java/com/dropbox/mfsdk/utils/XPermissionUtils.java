/*
 * Runs runtime permission requests by starting RequestPermissionActivity with the permissions and
 * a request code, while the code and listener are kept in static fields.
 * onRequestPermissionsResult matches the code it receives against the stored one and reports
 * granted or denied to that listener. requestPermissions must therefore be called first, and a
 * later request replaces an earlier pending one. The other helpers list denied permissions, check
 * a single permission and show a confirm dialog whose button texts are resource names.
 */
package com.dropbox.mfsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dropbox.mfsdk.view.RequestPermissionActivity;

import java.util.ArrayList;
import java.util.List;

public class XPermissionUtils {
     /**
      * -1 means no request has been recorded; results are ignored until requestPermissions stores
      * a code.
      */
     private static int mRequestCode = -1;
     /**
      * Shared by all requests; each requestPermissions call overwrites it.
      */
     private static OnPermissionListener mOnPermissionListener;

     public interface OnPermissionListener {
          void onPermissionGranted();
          void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied);
     }

     public interface PermissionAlertClickListener {
          void onConfirm();
          void onCancel();
     }

     /**
      * Starts the permission activity without touching the stored code or listener, so a later
      * onRequestPermissionsResult uses whatever requestPermissions last stored.
      */
     public static void requestPermissionsAgain(
             Context context,
             @NonNull String[] permissions,
             int requestCode) {
          if (context instanceof Activity) {
               Activity activity = (Activity) context;
               Intent intent = new Intent(activity, RequestPermissionActivity.class);
               intent.putExtra("permissions", permissions);
               intent.putExtra("requestCode", requestCode);
               activity.startActivity(intent);
          } else {
               // Only an Activity can start the permission activity here, so any other context is
               // rejected.
               throw new IllegalArgumentException("Context must be an Activity");
          }
     }

     public static void requestPermissions(
             Context context,
             int requestCode,
             @NonNull String[] permissions,
             OnPermissionListener listener
     ) {
          // Stored before the activity starts so the later result can be matched to this request.
          XPermissionUtils.mRequestCode = requestCode;
          XPermissionUtils.mOnPermissionListener = listener;
          if (permissions.length > 0) {
               requestPermissionsAgain(context, permissions, requestCode);
               return;
          }
          // With an empty permission array no activity is started, and the listener hears granted
          // at once on the calling thread.
          if (listener != null) {
               listener.onPermissionGranted();
          }
     }

     public static void onRequestPermissionsResult(
             Activity activity,
             int requestCode,
             @NonNull String[] permissions,
             @NonNull int[] grantResults
     ) {
          // Results with a different code, or arriving before any request, are dropped; the stored
          // code and listener stay set after handling.
          if (mRequestCode != -1 && requestCode == mRequestCode) {
               if (mOnPermissionListener != null) {
                    List<String> deniedPermissions = new ArrayList<>();
                    // permissions and grantResults are read as parallel arrays, matched by index.
                    for (int i = 0; i < grantResults.length; i++) {
                         if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                              deniedPermissions.add(permissions[i]);
                         }
                    }
                    if (deniedPermissions.size() > 0) {
                         // 此处规避判断方式是判断部分权限时是没同意但是可以访问部分的选择的照片，则这里也认为是同意的状态
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                                 deniedPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES) &&
                                 activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) ==
                                         PackageManager.PERMISSION_GRANTED) {
                              // The whole request is reported as granted here, including any other
                              // permissions denied in the same request.
                              mOnPermissionListener.onPermissionGranted();
                         } else {
                              // True if, for at least one denied permission, the system would
                              // no longer show a rationale, for example after the user chose not
                              // to be asked again.
                              String[] denied = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                              boolean alwaysDenied = hasAlwaysDeniedPermission(activity, denied);
                              mOnPermissionListener.onPermissionDenied(denied, alwaysDenied);
                         }
                    } else {
                         // Also reached when grantResults is empty, since no entry was denied.
                         mOnPermissionListener.onPermissionGranted();
                    }
               }
          }
     }

     /**
      * Get the list of denied permissions.
      *
      * @param context     The context for checking permissions.
      * @param permissions An array of permissions.
      * @return An array of denied permissions, empty if all permissions are granted.
      */
     public static String[] getDeniedPermissions(@NonNull Context context, @NonNull String[] permissions) {
          List<String> deniedPermissions = new ArrayList<>();
          // Denied permissions keep the order they had in the input array.
          for (String permission : permissions) {
               if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permission);
               }
          }
          return deniedPermissions.toArray(new String[deniedPermissions.size()]);
     }

     private static boolean hasAlwaysDeniedPermission(@NonNull Context context, @NonNull String... deniedPermissions) {
          for (String deniedPermission : deniedPermissions) {
               // Casts the context to Activity, so callers must pass one; an empty array returns
               // false.
               if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, deniedPermission)) {
                    return true;
               }
          }
          return false;
     }

     /**
      * Checks whether the given permission is granted.
      *
      * @return true if permission available now, false otherwise.
      */
     public static boolean hasExternalStoragePermission(@NonNull Context context, String permission) {
          // Works for any permission string, not only storage ones; checkCallingOrSelfPermission
          // also counts a permission held by a process calling in over IPC.
          return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
     }

     public static void showPermissionAlertDialog(Context context, String message, String positiveBtnText, String negativeBtnText, final PermissionAlertClickListener permissionAlertClickListener) {
          // Uses the light device-default dialog theme.
          AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
          // The title is always "auth_notice", and message becomes the message body.
          // The button arguments are resource names resolved through ResourceUtils.
          builder.setTitle(ResourceUtils.getStringText(context, "auth_notice"));
          builder.setMessage(message);
          // Not cancelable, so back presses and outside touches leave it open until one of the
          // buttons is chosen.
          builder.setCancelable(false);
          // Both buttons call the listener directly, so it must not be null.
          builder.setPositiveButton(ResourceUtils.getStringText(context, positiveBtnText), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i) {
                    permissionAlertClickListener.onConfirm();
               }
          });
          // With a null or empty negativeBtnText the dialog shows only the confirm button, and
          // onCancel can never fire.
          if (negativeBtnText != null && !negativeBtnText.isEmpty()) {
               builder.setNegativeButton(ResourceUtils.getStringText(context, negativeBtnText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                         permissionAlertClickListener.onCancel();
                    }
               });
          }
          builder.create().show();
     }

}
