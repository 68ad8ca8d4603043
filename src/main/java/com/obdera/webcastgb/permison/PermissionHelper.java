/*
 * Asks for runtime permissions and reports a single outcome through PermissionListener. If every
 * permission is already held, requestPermissions calls onGranted at once. Otherwise it shows an
 * explanation dialog. Its OK button adds a RequestFragment with no view that carries the listener
 * and the permissions. The fragment's onStart makes the system request. Its
 * onRequestPermissionsResult then removes the fragment and calls onGranted or onDenied.
 */
package com.obdera.webcastgb.permison;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obdera.webcastgb.permison.listener.PermissionListener;

/**
 * 申请运行时权限：都已有时直接 onGranted；否则先弹框说明（title、message），
 * 同意后向系统申请，全部授予才 onGranted，否则 onDenied
 */
public class PermissionHelper {
    private static final String FRAGMENT_TAG = "permission_helper";
    private static final int REQUEST_CODE = 0x7e;

    public static void requestPermissions(final Activity activity, final PermissionListener listener,
                                          String title, String message, final String... permissions) {
        // With a null activity or listener nothing happens, and no callback ever runs.
        if (activity == null || listener == null) {
            return;
        }
        // An empty permissions array passes allGranted, so onGranted runs without any dialog.
        if (allGranted(activity, permissions)) {
            listener.onGranted();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(activity, listener, permissions);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDenied();
                    }
                })
                .show();
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        // Below API 23, permissions are granted at install time and checkSelfPermission does not
        // exist, so everything counts as held.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void request(Activity activity, PermissionListener listener, String[] permissions) {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.permissions = permissions;
        // commitAllowingStateLoss keeps the add from throwing if the activity has already saved
        // its state. The fragment has no view and is found only by its tag.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * 无界面的 Fragment，代页面接收申请结果
     */
    public static class RequestFragment extends Fragment {
        PermissionListener listener;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            // onStart can run again, for example when the host comes back after the system
            // permission dialog. Clearing permissions before the request makes sure the request is
            // sent only once.
            if (permissions != null) {
                String[] asked = permissions;
                permissions = null;
                requestPermissions(asked, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            // Results with other request codes belong to other requesters and are ignored.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty grantResults array, as from an interrupted request, counts as denied. For
            // example, results [GRANTED, DENIED] give false, because every entry must be granted.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            // The listener is cleared before the callback, so a repeated result finds it null and
            // notifies no one a second time.
            PermissionListener l = listener;
            listener = null;
            // The fragment removes itself once the result arrives, so each request adds and
            // removes exactly one fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (l != null) {
                if (granted) {
                    l.onGranted();
                } else {
                    l.onDenied();
                }
            }
        }
    }
}
