/*
 * Checks and requests the storage and network-state permissions listed in PERMISSIONS.
 * hasPermissions reports whether every one of them is granted, and checkAllPermissions asks the
 * user for them through the activity when any is missing. The request's outcome arrives in the
 * activity's onRequestPermissionsResult under request code 1.
 */
package be.dordelia.fact.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {

  private static final int ALL_PERMISSIONS_CODE = 1;
  private static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE};

  public static void checkAllPermissions(Activity context) {
    // Runtime requests exist only from API 23 (M), so older devices never reach
    // requestPermissions.
    if (!hasPermissions(context.getApplicationContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      context.requestPermissions(PERMISSIONS, ALL_PERMISSIONS_CODE);
  }

  /**
   * Returns the same value as hasPermissions and does not prompt the user.
   */
  public static boolean checkAllPermissionsValue(Activity context) {
    if (!hasPermissions(context.getApplicationContext())) {
      return false;
    }
    else return true;
  }

  private static boolean hasPermissions(Context context) {
    // Below API 23 permissions are granted at install time, so the method falls through to true; a
    // null context also yields true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && PERMISSIONS != null) {
      for (String permission : PERMISSIONS) {
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
    }
    return true;
  }
}
