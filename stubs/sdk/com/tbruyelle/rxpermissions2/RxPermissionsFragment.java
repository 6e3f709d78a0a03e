// Stand-in for RxPermissions 2 (not served by any registry): the headless fragment that asks the
// system for permissions on behalf of RxPermissions and emits the combined answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {

    private final Map<Integer, PublishSubject<Permission>> pending = new HashMap<>();
    private int nextRequestCode = 1;

    /** Starts one system request for all the permissions; the answer is one combined Permission. */
    PublishSubject<Permission> request(String[] permissions) {
        PublishSubject<Permission> subject = PublishSubject.create();
        int requestCode = nextRequestCode;
        // Fragment request codes must stay small (the host keeps only the lower 16 bits).
        nextRequestCode = nextRequestCode % 200 + 1;
        pending.put(requestCode, subject);
        requestPermissions(permissions, requestCode);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PublishSubject<Permission> subject = pending.remove(requestCode);
        if (subject == null) {
            return;
        }
        boolean granted = permissions.length > 0;
        boolean rationale = false;
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            if (name.length() > 0) {
                name.append(", ");
            }
            name.append(permissions[i]);
            boolean one = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!one) {
                granted = false;
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    rationale = true;
                }
            }
        }
        subject.onNext(new Permission(name.toString(), granted, rationale));
        subject.onComplete();
    }
}
