// Stand-in for Firebase Storage's com.google.firebase.storage.StorageReference (not served here).
package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubBackend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The reference at a relative path ("a/b" allowed). */
    @NonNull
    public StorageReference child(@NonNull String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(part);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    /** The object's bytes; fails when it is absent. */
    @NonNull
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        // maxDownloadSizeBytes is ignored in this stub, unlike Firebase Storage, which fails the
        // download when the object is larger than that limit.
        return StubBackend.later(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                return stored().clone();
            }
        });
    }

    /** Stores the bytes the app's ContentResolver reads from the Uri, replacing any earlier object. */
    @NonNull
    public UploadTask putFile(@NonNull final Uri uri) {
        final UploadTask task = new UploadTask();
        // Answers in a later main-thread turn, as the real queued upload does.
        StubBackend.onMainThread(new Runnable() {
            @Override
            public void run() {
                StubBackend.onMainThread(upload(task, uri));
            }
        });
        return task;
    }

    private Runnable upload(final UploadTask task, final Uri uri) {
        return new Runnable() {
            @Override
            public void run() {
                byte[] bytes;
                try (InputStream in = storage.app.getApplicationContext().getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        throw new java.io.FileNotFoundException(uri.toString());
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    bytes = out.toByteArray();
                } catch (Exception e) {
                    task.fail(new StorageException("Cannot read " + uri + ": " + e, e));
                    return;
                }
                Map<String, Map<String, byte[]>> buckets = StubBackend.data().storage;
                if (!buckets.containsKey(storage.bucket)) {
                    buckets.put(storage.bucket, new HashMap<String, byte[]>());
                }
                buckets.get(storage.bucket).put(path, bytes);
                task.succeed(bytes.length);
            }
        };
    }

    /** A Uri naming the stored object, gs://bucket/path; fails when the object is absent. */
    @NonNull
    public Task<Uri> getDownloadUrl() {
        return StubBackend.later(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                stored();
                return Uri.parse("gs://" + storage.bucket + "/" + path);
            }
        });
    }

    private byte[] stored() throws StorageException {
        Map<String, byte[]> objects = StubBackend.data().storage.get(storage.bucket);
        byte[] bytes = objects == null ? null : objects.get(path);
        if (bytes == null) {
            throw new StorageException("Object does not exist at location. (gs://" + storage.bucket + "/" + path + ")");
        }
        return bytes;
    }
}
