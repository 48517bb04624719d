// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage, not served here):
// objects per bucket and path kept by com.google.firebase.StubBackend.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;
import com.google.firebase.StubBackend;

public class FirebaseStorage {

    final FirebaseApp app;
    final String bucket;

    private FirebaseStorage(FirebaseApp app, String bucket) {
        this.app = app;
        this.bucket = bucket;
    }

    /** The default app's bucket, i.e. its options' storage bucket (google_storage_bucket). */
    @NonNull
    public static FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        return new FirebaseStorage(app, StubBackend.bucketName(app.getOptions().getStorageBucket()));
    }

    /** The bucket named by a "gs://bucket/" URL. */
    @NonNull
    public static FirebaseStorage getInstance(@NonNull FirebaseApp app, @NonNull String url) {
        return new FirebaseStorage(app, StubBackend.bucketName(url));
    }

    /** The bucket's root. */
    @NonNull
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
