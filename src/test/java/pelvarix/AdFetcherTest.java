/*
 * Checks that AdFetcher.fetch returns the ad server's redirect unfollowed, while sendGet follows
 * it to the banner page. The requests go to a StandInAdServer that the test starts and tearDown
 * stops.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.StandInAdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class AdFetcherTest {

    /**
     * Runs after every test, including failed ones, so the server never outlives its test.
     */
    @After
    public void tearDown() {
        StandInAdServer.stop();
    }

    @Test
    public void fetchKeepsTheRedirectWhileSendGetFollowsIt() throws Exception {
        StandInAdServer.start();
        String adUrl = "https://api.adnetwork.example/api/webviewAdReq?format=na";

        Response<ResponseBody> ad = new AdFetcher().fetch(RuntimeEnvironment.getApplication(), adUrl);
        assertEquals(302, ad.code());
        // The unfollowed response keeps the redirect target, a banner URL carrying a link
        // parameter.
        assertTrue(ad.headers().get("Location").contains("/banner?lnk="));
        // The impression URL travels in a custom "Pelvarix-Imp" header.
        assertTrue(ad.headers().get("Pelvarix-Imp").endsWith("/imp/native"));

        Response<ResponseBody> followed = new AdFetcher().sendGet(RuntimeEnvironment.getApplication(), adUrl);
        assertEquals(200, followed.code());
        assertTrue(followed.body().string().contains("Stand-in banner"));
        // Request 0 is the first fetch and request 1 is sendGet's ad request, so request 2 is the
        // followed redirect; its query is cut off before comparing.
        assertEquals("/banner", StandInAdServer.requests().get(2).split("\\?")[0]);
    }
}
