// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions): asks Android's runtime
// permission API for permissions and emits whether all of them were granted.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentManagerSource source;

    private interface FragmentManagerSource {
        FragmentManager get();
        Context context();
    }

    public RxPermissions(final FragmentActivity activity) {
        this.source = new FragmentManagerSource() {
            @Override public FragmentManager get() { return activity.getSupportFragmentManager(); }
            @Override public Context context() { return activity; }
        };
    }

    public RxPermissions(final Fragment fragment) {
        this.source = new FragmentManagerSource() {
            @Override public FragmentManager get() { return fragment.getChildFragmentManager(); }
            @Override public Context context() { return fragment.requireContext(); }
        };
    }

    /**
     * On subscription, emits true at once when every permission is already held; otherwise asks
     * the user for the missing ones and emits true only when all were granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) missing.add(permission);
            }
            if (missing.isEmpty()) return Observable.just(true);
            return permissionsFragment().request(missing.toArray(new String[0]));
        });
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(source.context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RxPermissionsFragment permissionsFragment() {
        FragmentManager fm = source.get();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
