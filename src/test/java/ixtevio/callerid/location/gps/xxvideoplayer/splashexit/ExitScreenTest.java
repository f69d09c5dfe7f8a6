/*
 * Walks ExitActivity through its suggestion list, the rating dialog that opens after a delay, the
 * exit panel, the privacy link and the final exit, then opens it a second time. The final exit
 * calls System.exit, so a SecurityManager is installed whose checkExit throws instead, and it is
 * removed in finally.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.ExitActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.FirstSplashActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.smilerating.SmileRating;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest extends SplashBase {
  @Test
  public void exitScreen() {
    ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
    RecyclerView suggestions = exit.findViewById(R.id.ad_inter_recycle_view);
    TestHost.waitFor("suggestions", () -> suggestions.getAdapter() != null);
    // Once the adapter is set, the suggestion list holds 14 items.
    assertEquals(14, suggestions.getAdapter().getItemCount());

    // The rating dialog appears after 1.5 s with no smile selected (-1); rating without a choice
    // toasts and keeps it open.
    TestHost.idle(1500);
    Dialog rate = ShadowDialog.getLatestDialog();
    SmileRating smiles = rate.findViewById(R.id.ratingView);
    assertEquals(-1, smiles.getSelectedSmile());
    rate.findViewById(R.id.tv_rateNow).performClick();
    assertEquals("Please Select Rating.", ShadowToast.getTextOfLatestToast());
    assertTrue(rate.isShowing());
    // Choosing smile 4 and rating opens the store page for this package and closes the dialog.
    smiles.getChildAt(4).performClick();
    assertEquals(4, smiles.getSelectedSmile());
    rate.findViewById(R.id.tv_rateNow).performClick();
    assertEquals("market://details?id=" + pkg, next(exit).getDataString());
    assertFalse(rate.isShowing());

    View panel = exit.findViewById(R.id.exit_dialog);
    // No hides the exit panel with an animation, and back shows it again.
    exit.findViewById(R.id.btnNo).performClick();
    assertEquals(View.GONE, panel.getVisibility());
    assertNotNull(panel.getAnimation());
    exit.onBackPressed();
    assertEquals(View.VISIBLE, panel.getVisibility());

    exit.findViewById(R.id.ll_privacypolicy).performClick();
    assertEquals(server.url() + "privacy.html", next(exit).getDataString());

    // Yes opens a thank-you dialog with four items.
    exit.findViewById(R.id.btnYes).performClick();
    Dialog thanks = ShadowDialog.getLatestDialog();
    assertEquals(4, ((RecyclerView) thanks.findViewById(R.id.thankyou_recycle_view)).getAdapter().getItemCount());
    // checkPermission is empty so that every other permission check passes; only checkExit throws,
    // carrying the exit status.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {
      }

      @Override
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      thanks.findViewById(R.id.iv_finaldone).performClick();
      fail("the app did not end");
    } catch (SecurityException ended) {
      assertEquals("exit 0", ended.getMessage());
    } finally {
      System.setSecurityManager(null);
    }
    // Before exiting, the activity starts the home screen and finishes.
    assertTrue(next(exit).hasCategory(Intent.CATEGORY_HOME));
    assertTrue(exit.isFinishing());

    // A second ExitActivity shows no new rating dialog within 1.6 s, and Home opens
    // FirstSplashActivity and finishes.
    ExitActivity again = Robolectric.buildActivity(ExitActivity.class).setup().get();
    TestHost.idle(1600);
    assertSame(thanks, ShadowDialog.getLatestDialog());
    again.findViewById(R.id.btnHome).performClick();
    assertEquals(FirstSplashActivity.class.getName(), nextClass(again));
    assertTrue(again.isFinishing());
  }
}
