// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (removed from firebase-iid; no
// served version holds it): a plain service that does nothing.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
