// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves here. It checks
// runtime permissions through the activity, asks for the missing ones through a headless framework
// fragment (Android hands a fragment's answer to the fragment itself, even where the activity's
// onRequestPermissionsResult does not call super) and emits the answers on RxJava 2 observables.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits true once when every permission is granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(results -> {
            for (Permission permission : results) {
                if (!permission.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    /** Emits one Permission for each name, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                List<Permission> granted = new ArrayList<>();
                for (String name : permissions) {
                    granted.add(new Permission(name, true, false));
                }
                return Observable.fromIterable(granted);
            }
            return requestFragment().ask(permissions);
        });
    }

    private RxPermissionsFragment requestFragment() {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that receives the system's answer to the request. */
    public static class RxPermissionsFragment extends Fragment {
        private ReplaySubject<Permission> pending;
        private String[] asked;

        Observable<Permission> ask(String[] permissions) {
            pending = ReplaySubject.create();
            asked = permissions;
            requestPermissions(permissions, REQUEST_CODE);
            return pending;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            for (String name : asked) {
                boolean granted = ContextCompat.checkSelfPermission(getActivity(), name) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(name)) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                pending.onNext(new Permission(name, granted,
                        !granted && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), name)));
            }
            pending.onComplete();
            pending = null;
        }
    }
}
