/*
 * Drives MainActivity through its permission dialog, the page's pay and account-switch calls, and
 * the exit dialog on back. Results are checked through Robolectric shadows: dialogs, started
 * intents, toasts, log lines and whether the process was killed.
 */
package com.velleza.h5.xmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import com.calribex.control.XmwMatrix;
import com.myx.sdk.MYXChannelSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The page's other calls and the app's own dialogs. */
public class PageCallsTest extends AppTest {

    @Test
    public void deniedPermissionAsksForSettingsAndAllGrantedStartsGame() {
        MainActivity activity = launch(false);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains the started-activity queue so the next read sees only the settings intent.
        shadowOf(activity).getNextStartedActivity();
        // Indexes follow activity.permissions. 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED, so only the second permission is refused.
        int[] oneDenied = {0, -1, 0, 0};
        activity.onRequestPermissionsResult(100, activity.permissions, oneDenied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已禁用权限，请手动授予", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());

        activity.onRequestPermissionsResult(100, activity.permissions, oneDenied);
        // A second refusal shows the same dialog object again, so checking the earlier reference
        // is enough.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Cancelling leaves the game unstarted, so no WebView is created.
        assertNull(activity.mwebView);

        activity.onRequestPermissionsResult(100, activity.permissions, new int[] {0, 0, 0, 0});
        idle();
        assertNotNull(activity.mwebView);
    }

    @Test
    public void permissionGrantedInSettingsStartsGameOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.onRequestPermissionsResult(100, activity.permissions, new int[] {0, -1, 0, 0});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pausing and stopping model leaving for the settings screen. Permissions are granted
        // meanwhile, and the restart and resume must then start the game.
        controller.pause().stop();
        grantPermissions();
        controller.restart().resume();
        idle();
        assertNotNull(activity.mwebView);
    }

    @Test
    public void payAnswersUnpaidUnlessBillingSaysPaid() {
        MainActivity activity = startGame();
        bridge(activity).pay("{\"serial\":\"p1\",\"amount\":\"6\",\"app_subject\":\"60 gems\"}");
        idle();
        // The JSON's amount lands in payInfo even though this payment fails with code 99.
        assertEquals("6", XmwMatrix.getInstance().payInfo.amount);
        assertEquals("code:99 data:支付失败", lastLog("XMW_TAG"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));

        // From here on, the channel SDK reports payments as paid.
        MYXChannelSDK.getInstance().setPaid(true);
        // Invalid JSON still reaches billing, and payInfo keeps the earlier order, as the serial
        // check below shows.
        bridge(activity).pay("not json");
        idle();
        assertEquals("code:0 data:支付成功", lastLog("XMW_TAG"));
        assertEquals("p1", XmwMatrix.getInstance().payInfo.purchase_serial);
    }

    @Test
    public void accountSwitchTellsPage() {
        MainActivity activity = startGame();
        // Calls the listener the app registered with the channel SDK directly, as if the user had
        // logged out there.
        MYXChannelSDK.getInstance().getListener().onLogout();
        idle();
        assertEquals("javascript:javaCallBack({\"func\":\"changeUserSuccess\"})", lastUrl(activity));
    }

    @Test
    public void backKeyAsksBeforeEndingProcess() {
        MainActivity activity = startGame();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏？", shadowOf(exit).getMessage().toString());
        // Negative only dismisses: the process stays alive and the activity is not finishing.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second back press shows the same dialog again, so its positive button is clicked
        // through the old reference.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Throws if nothing was logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }
}
