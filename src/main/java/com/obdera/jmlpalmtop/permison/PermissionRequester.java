/*
 * Finds which of the given runtime permissions are still missing and asks the system only for
 * those, sometimes after a rationale dialog. request() picks one of three paths. If nothing is
 * missing it calls onGranted at once. If no rationale is needed it goes straight to ask().
 * Otherwise a non-cancelable dialog either continues to ask() or reports onDenied. ask() hands the
 * missing list and the callback to a headless ResultFragment, which issues the system request and
 * reports the outcome.
 */
package com.obdera.jmlpalmtop.permison;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obdera.jmlpalmtop.permison.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授予时直接回调 onGranted；需要向用户说明时先弹出说明（title、content），
 * 确定后再向系统申请，结果由一个不带界面的 Fragment 收下后回调。
 */
public class PermissionRequester {

    private static final String FRAGMENT_TAG = "PermissionRequester";
    private static final int REQUEST_CODE = 0x5051;

    public static void request(final Activity activity, final PermissionCallback callback, String title,
                               String content, String... permissions) {
        final List<String> missing = new ArrayList<String>();
        boolean explain = false;
        // Before API 23 permissions are granted at install time, so missing stays empty and the
        // callback gets onGranted without any prompt.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                    // One permission that needs a rationale is enough to show the dialog for the
                    // whole missing set.
                    explain |= activity.shouldShowRequestPermissionRationale(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        if (!explain) {
            ask(activity, callback, missing);
            return;
        }
        // Back presses and outside taps cannot close the dialog, so one of its two buttons decides
        // the result.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ask(activity, callback, missing);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDenied();
                    }
                })
                .show();
    }

    private static void ask(Activity activity, PermissionCallback callback, List<String> permissions) {
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        fragment.permissions = permissions.toArray(new String[0]);
        // Allowing state loss lets the request go ahead even if the activity has already saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** 向系统申请并接收结果，收到后移除自己 */
    public static class ResultFragment extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only ask() sets these fields, and they are not saved, so a fragment the system
            // recreates has none; it removes itself without calling back.
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result array, as when the request is interrupted, counts as denied.
            // Otherwise every entry must be granted, so results {GRANTED, DENIED} give onDenied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (callback != null) {
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
