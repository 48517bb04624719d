/*
 * Runs both halves of the playlist task directly on the test thread against a local server,
 * checking that a failed download never reaches the delegate.
 */
package fr.zenriro.jojol67;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.fail;

/** The playlist rule the video list rests on: a failed download reaches no delegate. */
@RunWith(RobolectricTestRunner.class)
public class RetreiveVideoTest {

    final MockWebServer server = new MockWebServer();
    /**
     * Built with the application context and never executed; only its methods are called.
     */
    final RetreiveVideo task = new RetreiveVideo(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    Stocker fetch(MockResponse answer) throws Exception {
        // The host starts with no data, and doInBackground runs synchronously here, so its result
        // goes straight to onPostExecute.
        AppHost.start(null);
        server.enqueue(answer);
        return task.doInBackground(server.url("/playlist").toString());
    }

    @Test
    public void failedDownloadReachesNoDelegate() throws Exception {
        // Any call to the delegate fails the test.
        task.delegate = (titles, drawables, videoUrls, ages) -> fail("processFinish on a failed download");
        task.onPostExecute(fetch(new MockResponse().setResponseCode(500)));
    }
}
