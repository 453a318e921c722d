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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import platformserver.PlatformServer;

/** The page's other calls and the app's own dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deniedPermissionAsksForSettingsAndAllGrantedStartsGame() {
        MainActivity activity = TestEnv.launch(false);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity();
        int[] oneDenied = {0, -1, 0, 0};
        activity.onRequestPermissionsResult(100, activity.permissions, oneDenied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已禁用权限，请手动授予", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());

        activity.onRequestPermissionsResult(100, activity.permissions, oneDenied);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestEnv.idle();
        assertFalse(dialog.isShowing());
        assertNull(activity.mwebView);

        activity.onRequestPermissionsResult(100, activity.permissions, new int[] {0, 0, 0, 0});
        TestEnv.idle();
        assertNotNull(activity.mwebView);
    }

    @Test
    public void payAnswersUnpaidUnlessBillingSaysPaid() {
        MainActivity activity = TestEnv.startGame();
        TestEnv.bridge(activity).pay("{\"serial\":\"p1\",\"amount\":\"6\",\"app_subject\":\"60 gems\"}");
        TestEnv.idle();
        assertEquals("6", XmwMatrix.getInstance().payInfo.amount);
        assertEquals("code:99 data:支付失败", lastLog("XMW_TAG"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));

        MYXChannelSDK.getInstance().setPaid(true);
        TestEnv.bridge(activity).pay("not json");
        TestEnv.idle();
        assertEquals("code:0 data:支付成功", lastLog("XMW_TAG"));
        assertEquals("p1", XmwMatrix.getInstance().payInfo.purchase_serial);
    }

    @Test
    public void accountSwitchTellsPage() {
        MainActivity activity = TestEnv.startGame();
        MYXChannelSDK.getInstance().getListener().onLogout();
        TestEnv.idle();
        assertEquals("javascript:javaCallBack({\"func\":\"changeUserSuccess\"})", TestEnv.lastUrl(activity));
    }

    @Test
    public void backKeyAsksBeforeEndingProcess() {
        MainActivity activity = TestEnv.startGame();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏？", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestEnv.idle();
        assertFalse(exit.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }
}
