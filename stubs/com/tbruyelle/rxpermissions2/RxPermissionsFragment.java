// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): the headless fragment that makes the
// runtime permission request and receives its result.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.SingleSubject;

public class RxPermissionsFragment extends Fragment {

    private final SparseArray<SingleSubject<Boolean>> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    @SuppressWarnings("deprecation")
    Observable<Boolean> request(String[] permissions) {
        SingleSubject<Boolean> result = SingleSubject.create();
        int requestCode = nextRequestCode;
        // Each request takes its own code, cycling from 1 to 255 (255 is followed by 1), whereas
        // RxPermissions uses one fixed code for every request.
        nextRequestCode = nextRequestCode % 0xff + 1;
        pending.put(requestCode, result);
        requestPermissions(permissions, requestCode);
        return result.toObservable();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SingleSubject<Boolean> result = pending.get(requestCode);
        if (result == null) return;
        pending.remove(requestCode);
        // An empty result means the request was interrupted: nothing was granted.
        boolean all = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) all = false;
        }
        result.onSuccess(all);
    }
}
