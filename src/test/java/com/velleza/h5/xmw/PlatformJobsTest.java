/*
 * Runs each platform job end to end. The app, started through the page's bridge, sends requests
 * through AsyncHttpConnection to the PlatformServer from AppTest. Each test either seeds the
 * server's maps (latest, versions, config, announcement) before startGame, or afterwards reads the
 * requests, devices and roles the server recorded. Answers arrive on pool threads and are posted
 * to the main Looper, so every check goes through await or settle.
 */
package com.velleza.h5.xmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.util.WKSPUtil;
import com.calribex.view.NoticeDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The SDK's jobs that talk to the platform server, run through the app against the stand-in. */
public class PlatformJobsTest extends AppTest {

    @Test
    public void initReadsManifestAsksServerAndTellsPage() {
        MainActivity activity = startGame();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay, the content's last child, is hidden once init succeeds.
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
        assertEquals("javascript:javaCallBack({\"func\":\"initSuccess\"})", lastUrl(activity));
        assertEquals("xmw_stoneage", XmwTimeData.getInstance().OAppId);
        assertEquals(1001, XmwTimeData.getInstance().mb_appid);
        assertEquals("xmwmb", XmwTimeData.getInstance().agent_id);
        // These requests may land after initSuccess, so the test polls until all five paths have
        // arrived, plus a device record carrying the app id.
        await(() -> server.requests.containsAll(List.of("/versions/latest", "/versions", "/config", "/devices/active", "/tftj"))
                && server.devices.stream().anyMatch(d -> d.get("path").equals("/devices/active") && d.get("client_id").equals("xmw_stoneage")));
    }

    @Test
    public void initWithMissingMetaDataFailsWithToastOnly() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.remove("mbgamekey");
        MainActivity activity = launch(true);
        String pageUrl = lastUrl(activity);
        bridge(activity).regsuccess();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化失败"));
        // On failure the page gets no javaCallBack; its last URL is still the one loaded at
        // launch.
        assertEquals(pageUrl, lastUrl(activity));
    }

    @Test
    public void initWithoutPhoneStatePermissionStillTellsPage() {
        // Revokes phone-state permission on the TelephonyManager shadow only; init must still
        // succeed and reach /devices/active.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        startGame();
        await(() -> server.requests.contains("/devices/active"));
    }

    @Test
    public void loginGivesPageTheServersAuthCode() throws Exception {
        MainActivity activity = startGame();
        bridge(activity).login();
        await(() -> lastUrl(activity).contains("loginSuccess"));
        String url = lastUrl(activity);
        // Strips "javascript:javaCallBack(" and the closing ")" to leave the JSON handed to the
        // page.
        JSONObject answer = new JSONObject(url.substring("javascript:javaCallBack(".length(), url.length() - 1));
        String account = XmwConfigData.getInstance().account;
        assertTrue(account.startsWith("local_"));
        // The auth code begins with the stored account and a dash, which ties it back to the
        // account the SDK saved.
        assertTrue(answer.getString("auth_code").startsWith(account + "-"));
    }

    @Test
    public void upRoleSetsThenUpgradesRoleOnServer() {
        MainActivity activity = startGame();
        // An enterServer report registers the role; server.roles is keyed by roleId.
        bridge(activity).upRole("{\"roleId\":\"r7\",\"serverId\":\"s1\",\"serverName\":\"One\",\"roleName\":\"Ann\","
                + "\"roleLevel\":\"3\",\"vip\":\"1\",\"gold\":\"50\",\"diamond\":\"9\",\"type\":\"enterServer\"}");
        await(() -> server.roles.containsKey("r7"));
        assertEquals("One", server.roles.get("r7").get("servername"));
        assertEquals("3", server.roles.get("r7").get("rolelv"));
        // upLevel sends the new level and VIP through /games/upgrade, which updates the role
        // recorded above.
        bridge(activity).upRole("{\"roleId\":\"r7\",\"roleName\":\"Ann\",\"roleLevel\":\"4\",\"vip\":\"2\",\"type\":\"upLevel\"}");
        await(() -> "4".equals(server.roles.get("r7").get("rolelv")));
        assertEquals("2", server.roles.get("r7").get("rolevip"));
        assertTrue(server.requests.contains("/games/upgrade"));
        assertTrue(ShadowLog.getLogsForTag("onEnterGameResult").size() >= 1);
    }

    @Test
    public void newerVersionDownloadsUpdate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A latest gameversion of "2" counts as newer than the app's, so init offers the update.
        server.latest.put("gameversion", "2");
        server.latest.put("url", "http://dl.gamesdk.example/files/stoneage_v2.apk");
        startGame();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file is named after the download URL's last segment and saved under download/.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/stoneage_v2.apk");
        // Done when the file is as long as the server's apk and the latest dialog has closed.
        await(() -> apk.length() == server.apk.length && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void updateLaterClosesDialogWhenNotForced() {
        server.latest.put("gameversion", "2");
        startGame();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // server.latest gets no isforce here, so the negative button only closes the dialog.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(alert.isShowing());
    }

    @Test
    public void noNewerVersionOpensAnnouncement() {
        // With no newer version, init asks for the announcement, and a url in the answer opens a
        // NoticeDialog.
        server.announcement.put("url", "https://notice.example/today.html");
        startGame();
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The content's first child is NoticeDialog's vertical layout, and that layout's first
        // child is the WebView.
        ViewGroup page = (ViewGroup) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://notice.example/today.html", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void simpleSdkOpensNoAnnouncement() throws Exception {
        // versions.simple = 1 makes the SDK set isSimpleSDK.
        server.versions.put("simple", 1);
        startGame();
        // init's own announcement races the SDK type's answer, so the announcement comes after it
        await(() -> XmwTimeData.getInstance().isSimpleSDK && server.requests.contains("/clients/announcement"));
        settle();
        server.announcement.put("url", "https://notice.example/today.html");
        // Asks again now that isSimpleSDK is set and the server has a url; this must open nothing.
        XmwMatrix.getInstance().xmwNotice();
        await(() -> server.requests.stream().filter("/clients/announcement"::equals).count() == 2);
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
    }

    @Test
    public void configAndVersionsFillSdkDataAndDeliveryStatIsSentOnce() throws Exception {
        server.config.put("buoy", "0");
        // With one_key and deny_xmbpay both 1, the test expects isonekey and isxmbpay to end up
        // false.
        server.versions.put("one_key", 1);
        server.versions.put("deny_xmbpay", 1);
        MainActivity activity = startGame();
        // Waits for three signs that the config answer, the versions answer and the delivery stat
        // are done: buoy is copied, isSimpleSDK is saved to the yxq_xmw_info preferences, and the
        // tftj flag, true while unset, is now false.
        await(() -> "0".equals(XmwConfigData.getInstance().buoy)
                && activity.getSharedPreferences("yxq_xmw_info", 0).contains("isSimpleSDK")
                && !WKSPUtil.getBoolean(activity, "tftj", true));
        assertTrue(XmwConfigData.getInstance().isOld);
        assertFalse(XmwTimeData.getInstance().isonekey);
        assertFalse(XmwTimeData.getInstance().isxmbpay);
        // A second send after the flag is false must not reach /tftj again.
        XmwMatrix.getInstance().sendAvtive2();
        settle();
        assertEquals(1, server.requests.stream().filter("/tftj"::equals).count());
    }

    @Test
    public void serverLoginChecksHandOnAuthCodeOrFailure() throws Exception {
        MainActivity activity = startGame();
        List<String> answers = new ArrayList<>();
        XmwMatrix sdk = XmwMatrix.getInstance();
        // Replaces the SDK's login callback so each answer is recorded as "code data".
        sdk.LoginCallback = (code, data) -> answers.add(code + " " + data);

        sdk.checkByXMWServer(activity, "{\"sid\":\"u9\"}", "1001", "velleza_1.0.0");
        await(() -> !answers.isEmpty());
        // sid u9 gives the auth code u9-1, passed on with code 0. The progress dialog was shown
        // and has closed again.
        assertEquals("0 {\"authorization_code\":\"u9-1\"}", answers.get(0));
        assertTrue(ShadowDialog.getShownDialogs().contains(sdk.progressDialog));
        assertFalse(sdk.progressDialog.isShowing());

        sdk.checkByXMWServer(activity, "{}", "1001", "velleza_1.0.0");
        await(() -> answers.size() == 2 && !sdk.progressDialog.isShowing());
        // A server error gives code 1 with the failure text, a newline and the server's reason.
        assertEquals("1 登录失败\nsid missing", answers.get(1));
        // With the server down, both the server check and invokeLogin end in code 1 with the
        // failure text alone.
        server.stop();
        sdk.checkByXMWServer(activity, "{\"sid\":\"u9\"}", "1001", "velleza_1.0.0");
        await(() -> answers.size() == 3 && !sdk.progressDialog.isShowing());
        sdk.invokeLogin(activity, sdk.LoginCallback, false);
        await(() -> answers.size() == 4);
        assertEquals(List.of("1 登录失败", "1 登录失败"), answers.subList(2, 4));
        // Restarted because stopServer in AppTest settles on and stops it after the test.
        server.start();
    }
}
