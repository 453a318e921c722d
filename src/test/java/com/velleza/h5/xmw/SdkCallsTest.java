/*
 * Drives XmwMatrix's UI calls against a game started in setUp: the floating ball, logout followed
 * by exit-and-switch, the logo window and the progress dialog. Each test takes the instance from
 * XmwMatrix.getInstance() after startGame() has run. Where a test calls idle() between a call and
 * its check, the check sees the state after that idle; the other checks expect the change before
 * the call returns.
 */
package com.velleza.h5.xmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.calribex.control.LogoWindow;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.view.FloatDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The SDK calls a game makes on XmwMatrix, after the app has started it. */
public class SdkCallsTest extends AppTest {
    private MainActivity activity;
    private XmwMatrix sdk;

    @Before
    public void setUp() {
        activity = startGame();
        sdk = XmwMatrix.getInstance();
    }

    @Test
    public void floatingBallShowsDismissesAndIsDroppedOnClose() {
        sdk.showXMWFloating();
        idle();
        // Kept in a local so the same dialog can still be checked after dismissal and after
        // closeXmw has cleared the field.
        FloatDialog ball = sdk.floatDialog;
        assertTrue(ball.isShowing());
        sdk.dismissXMWFloating();
        idle();
        assertFalse(ball.isShowing());
        // No idle() follows, so closeXmw must null floatDialog before it returns.
        sdk.closeXmw(activity);
        assertNull(sdk.floatDialog);
    }

    @Test
    public void logoutMarksSwitchAndExitAndChangeAsksToExit() {
        // A non-empty token, so the later check shows that logout replaced it with the empty
        // string.
        XmwTimeData.getInstance().access_token = "token";
        List<String> answers = new ArrayList<>();
        // Each answer is stored as code, a space, then data. The check below runs without idle(),
        // so the single answer (code 0) must arrive before logoutXMW returns.
        sdk.logoutXMW(activity, (code, data) -> answers.add(code + " " + data));
        assertEquals(List.of("0 登出"), answers);
        // Mode 0 is Context.MODE_PRIVATE; logout must have stored the string "1" under isqiehuan.
        assertEquals("1", activity.getSharedPreferences("xmw", 0).getString("isqiehuan", null));
        assertEquals("", XmwTimeData.getInstance().access_token);

        // The call must set isUI_qiehuan and leave its exit question as the latest alert dialog.
        sdk.exitAndChangeXMW(activity, activity.exitcallback);
        assertTrue(sdk.isUI_qiehuan);
        assertEquals("确定退出游戏？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logoClosesItself() {
        sdk.invokelogo(activity);
        Dialog logo = ShadowDialog.getLatestDialog();
        assertTrue(logo instanceof LogoWindow);
        assertTrue(logo.isShowing());
        // Moves the main looper three seconds on; the logo must have closed within that time
        // without any call from the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(logo.isShowing());
    }

    @Test
    public void progressCannotBeCancelledAndHides() {
        sdk.showProgress();
        assertTrue(sdk.progressDialog2.isShowing());
        assertFalse(shadowOf(sdk.progressDialog2).isCancelable());
        // disprogress2 must hide the dialog at once, since no idle() runs before the check.
        sdk.disprogress2();
        assertFalse(sdk.progressDialog2.isShowing());
    }
}
