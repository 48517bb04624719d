package fr.zenriro.jojol67;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.StubBackend;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part that Robolectric leaves out: the manifest's Firebase init provider and the
 * manifest's permissions. The stand-ins start from the data file given, or empty.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Application start(String dataFile) {
        if (dataFile == null) {
            System.clearProperty(StubBackend.DATA_PROPERTY);
        } else {
            System.setProperty(StubBackend.DATA_PROPERTY, dataFile);
        }
        StubBackend.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.READ_EXTERNAL_STORAGE);
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "fr.zenriro.jojol67.firebaseinitprovider");
        return app;
    }

    /** Runs what the main thread has been handed, the stand-ins' answers included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
