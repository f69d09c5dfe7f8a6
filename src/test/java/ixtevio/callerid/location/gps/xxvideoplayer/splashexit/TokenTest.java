/*
 * Tests the token registration that the skip screen starts. register() builds a SkipActivity,
 * takes the service intent it started, and runs RegistrationIntentService through Robolectric. It
 * then waits until the service stops itself and reads the saved "token" boolean. One test checks
 * that MakerServer recorded the token and that a second screen starts no service. The other test
 * checks that a refused app id and a reply that is not JSON both leave the flag unset.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.SkipActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.AppConfig;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.token.RegistrationIntentService;

import java.net.InetSocketAddress;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenTest extends SplashBase {
  /** Runs the registration the skip screen starts; returns whether the "token" flag got saved. */
  private boolean register() {
    SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
    Intent started = shadowOf(skip).getNextStartedService();
    assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
    RegistrationIntentService service = Robolectric.buildIntentService(RegistrationIntentService.class, started)
        .create().handleIntent().get();
    // The service stopping itself marks the end of its request, so the flag is read only after the
    // answer is handled.
    TestHost.waitFor("answer", () -> shadowOf(service).isStoppedBySelf());
    return AppConfig.getBooleanPref(app, "token");
  }

  @Test
  public void acceptedTokenIsSavedAndNotSentAgain() {
    assertTrue(register());
    // The server recorded exactly one token under AppConfig.appId, and it equals the package name.
    assertEquals(Set.of(pkg), server.tokens(AppConfig.appId));
    SkipActivity again = Robolectric.buildActivity(SkipActivity.class).setup().get();
    // Once the flag is saved, a new skip screen starts no registration.
    assertNull(shadowOf(again).getNextStartedService());
  }

  @Test
  public void refusedOrMalformedAnswerSavesNothing() throws Exception {
    String appId = AppConfig.appId;
    // The server accepts a post only with a non-empty app_id, so an empty one gets the answer
    // false.
    AppConfig.appId = "";
    try {
      assertFalse(register());
    } finally {
      // Restoring the id in finally keeps later tests correct even when the assertion fails.
      AppConfig.appId = appId;
    }

    // Port 0 takes a free port; this server answers every path with status 200 and an HTML body,
    // not the JSON the registration expects.
    HttpServer malformed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    malformed.createContext("/", exchange -> {
      byte[] body = "<html>token</html>".getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    malformed.start();
    AppConfig.setServer("http://127.0.0.1:" + malformed.getAddress().getPort());
    try {
      assertFalse(register());
    } finally {
      // Stops the server at once, without waiting for open exchanges.
      malformed.stop(0);
    }
  }
}
