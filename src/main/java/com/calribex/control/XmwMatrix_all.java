/*
 * Wraps a channel SDK, held in sdk, behind one game-facing API. initxmw reads manifest metadata
 * and the APK channel into the shared XmwTimeData singleton, starts the version, SDK-type,
 * activation and config requests, then initializes the channel SDK and routes its listener events
 * to the callbacks the game registered. Login, pay, role reporting, logout, exit and
 * floating-window calls go either to the channel SDK or, when the subclass's IsRH returns true, to
 * its *_OtherSDK methods. HTTP replies and the download thread hand UI work to mHandler by message
 * code. initxmw must run first, because it sets mcontext, mHandler and sdk, which most other
 * methods dereference.
 */
package com.calribex.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.myx.sdk.MYXChannelListener;
import com.myx.sdk.MYXChannelSDK;
import com.myx.sdk.inner.base.LoginResult;
import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import com.calribex.model.UpdateData;
import com.calribex.prestener.XMWPrestener;
import com.calribex.util.DeviceUtil;
import com.calribex.util.Tools;
import com.calribex.util.WKSPUtil;
import com.calribex.view.FloatDialog;
import com.calribex.view.NoticeDialog;
import com.calribex.view.XmwProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply IsRH and the *_OtherSDK hooks; everything else is shared logic that reads and
 * writes the XmwTimeData and XmwConfigData singletons.
 */
public abstract class XmwMatrix_all {
	public final String TAG = "XmwMatrix";
	public String mSavePath;
	/**
	 * All three permissions are requested together whenever write access is missing;
	 * READ_PHONE_STATE is what lets getimei return a device id instead of null.
	 */
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };

	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult below ignores it, so
	 * no code path waits for the user's answer.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;

	/**
	 * Always the context given to initxmw; many methods cast it to Activity, so it must be an
	 * Activity.
	 */
	public Context mcontext;
	public FloatDialog floatDialog;
	/**
	 * Each callback is stored by the method that starts its flow and read later from an
	 * asynchronous reply. For example, payCallback is set by payMethod and later called with no
	 * null check from onPayResult or listener code -3.
	 */
	public XmwIDispatcherCallback curcallback;
	public XmwIDispatcherCallback manBuinitCallback;
	public XmwIDispatcherCallback payCallback;
	public XmwIDispatcherCallback LoginCallback;
	public XmwIDispatcherCallback tokenCallback;
	public XmwIDispatcherCallback changeUserCallback;
	public XmwIDispatcherCallback logoutCallback;
	public XmwIDispatcherCallback exitCallback;

	// 漫步SDK相关参
	public MYXChannelSDK sdk;
	
	/**
	 * userid, username, roleLv, serverid and servername stay null until setGameRole or upDataRole
	 * fills them; payMethod passes them straight to wdPay.
	 */
	private String userid;
	private String username;
	private String roleLv;
	private String serverid;
	private String servername;
	public PayInfo payInfo;// 支付参数
	/**
	 * Taken from the channel SDK's login result.
	 */
	private String uuid;

	/**
	 * Built on the first exitMethod call and reused afterwards.
	 */
	private AlertDialog dialog;

	public Handler mHandler;
	/**
	 * Static, so one download dialog is shared by every instance; it is created by
	 * showDownloadDialog and updated through messages 35 and 36.
	 */
	static ProgressDialog updataDialog;
	/**
	 * Download progress on a 0 to 1000 scale, written by downloadApkThread and read by handler
	 * message 35.
	 */
	public int progress;

	// 融合SDK
	public boolean isRonghe = false;
	/**
	 * Set to false by invokePay and to true by invokePaypanda just before payMethod runs.
	 */
	public boolean ixchargeXmb = false;

	/**
	 * With a null init callback, init success and failure are not reported to the game; they are
	 * only logged or toasted.
	 */
	public void initxmw(Context con, boolean isLandScape) {
		initxmw(con, null, isLandScape);
	}

	/**
	 * Set to true by exitAndChangeXMW and to false by exitXMW before the exit dialog is shown.
	 */
	public boolean isUI_qiehuan = false;

	/**
	 * Order matters. mcontext and mHandler are assigned before any request starts, because every
	 * HTTP reply handler posts to mHandler or casts mcontext. The catch blocks report code 1, and
	 * requestConfig still runs after a failure because it sits outside the try.
	 */
	public void initxmw(Context con, XmwIDispatcherCallback initcallback, boolean isLandScape) {
		XmwTimeData.getInstance().islandscape = isLandScape;
		R.conR = con;
		this.mcontext = con;
		this.mHandler = createHandler();
		manBuinitCallback = initcallback;

		sdk = MYXChannelSDK.getInstance();

		// Only asks for the permissions and does not wait, so on a first launch getimei below can
		// still return null.
		XmwMatrix_all.verifyStoragePermissions((Activity) con);

		XmwTimeData.getInstance().PackageName = con.getPackageName();
		XmwTimeData.getInstance().PackageName_bak = con.getPackageName();

		try {
			// If the manifest has no meta-data, appInfo.metaData is null; the resulting exception
			// is caught by the generic catch, which reports "SDK初始化异常！" with code 1.
			ApplicationInfo appInfo = con.getPackageManager().getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
			XmwTimeData.getInstance().OAppId = appInfo.metaData.getString("XMWAPPID");
			appInfo.metaData.getInt("TT_APPID");
			XmwTimeData.getInstance().AdtAppId = appInfo.metaData.getString("ADTAPPID");
			XmwTimeData.getInstance().GameVersion = appInfo.metaData.getString("XMWVERSION");
			XmwTimeData.getInstance().reyunkey = appInfo.metaData.getString("XMWAPPKEY");
			
			XmwTimeData.getInstance().mb_appid=appInfo.metaData.getInt("mbgameid");
			XmwTimeData.getInstance().mb_appkey=appInfo.metaData.getString("mbgamekey");
			XmwTimeData.getInstance().qudaochannel=appInfo.metaData.getString("qudaochannel");
			Log.e("qudaochannel", ":"+XmwTimeData.getInstance().qudaochannel+"-"+XmwTimeData.getInstance().mb_appid+"-"+XmwTimeData.getInstance().OAppId);
			
			XmwTimeData.getInstance().agent_id = getChannelFromApk(con, "channel");
			PackageInfo info = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
			XmwTimeData.getInstance().versionCode = info.versionCode;
			// Uses the agent_id just resolved; updataVersion calls equalsIgnoreCase on it, so it
			// must not be null.
			updataVersion(XmwTimeData.getInstance().OAppId, XmwTimeData.getInstance().agent_id, XmwTimeData.getInstance().versionCode);// /获取版本确定是否需要强制更新，以及通用类型
			getSdkType(con);// //获取 简单的 sdk UI
			sendAvtive(XmwTimeData.getInstance().OAppId, getimei(con), XmwTimeData.getInstance().agent_id);// 此行代码请保留

			XMWPrestener.getInstance(con).initJRTT(con);// 今日头条初始化

			// Merged mode initializes the other SDK first. The channel SDK below is still
			// initialized and given a listener in both modes.
			if (IsRH()) {
				isRonghe = true;
				init_OtherSDK(con, initcallback);
			}
			sdk.wdInital(con, XmwTimeData.getInstance().mb_appid+"",XmwTimeData.getInstance().mb_appkey);

			// One listener serves all channel flows. Failures arrive through onResult with a
			// negative code; successes arrive through onInit, onLoginResult, onLogout and
			// onPayResult.
			sdk.wdSetListener(new MYXChannelListener() {

				// SDK回调结果：-1 初始化失败，-2 登录失败，-3 支付失败，-4 注销失败
				@Override
				public void onResult(int code, String msg) {
					// -1 means init failed, -2 login failed, -3 pay failed and -4 logout failed.
					// Only -1 and -3 reach a game callback; the others just show a toast with the
					// SDK's message.
					switch (code) {
					case -1:
						// The init failure toast is also shown only when a callback exists; with
						// no callback, code -1 is silently dropped.
						if (initcallback != null) {
							// 初始化失败回调
							initcallback.onFinished(1, "SDK初始化异常！");
							sdk.wdRunOnMainThread(new Runnable() {
								public void run() {
									Toast.makeText(mcontext, "初始化失败 ,msg:" + msg, Toast.LENGTH_SHORT).show();
								}
							});
						}
						break;
					case -2:
						sdk.wdRunOnMainThread(new Runnable() {
							public void run() {
								Toast.makeText(mcontext, "登录失败 ,msg:" + msg, Toast.LENGTH_SHORT).show();
							}
						});
						break;
					// Pay failure is reported to the game as code 99, which is different from the
					// 1 used for login and init failures.
					case -3:
						((Activity) mcontext).runOnUiThread(new Runnable() {
							public void run() {
								Log.e("changeUserCallback", " 11111---------------------1111111");
								payCallback.onFinished(99, "支付失败");
							}
						});
						sdk.wdRunOnMainThread(new Runnable() {
							public void run() {
								Toast.makeText(mcontext, "支付失败 ,msg:" + msg, Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case -4:
						sdk.wdRunOnMainThread(new Runnable() {
							public void run() {
								Toast.makeText(mcontext, "注销失败 ,msg:" + msg, Toast.LENGTH_SHORT).show();
							}
						});
						break;
					}
				}

				@Override
				public void onIDVerification() {
				}

				@Override
				public void onEnterGameResult() {
					Log.e("onEnterGameResult", "上传角色成功");
				}

				@Override
				public void onInit() {
					// Success is delivered as code 0 on the UI thread of the context passed to
					// initxmw.
					if (initcallback != null) {
							((Activity) con).runOnUiThread(new Runnable() {
							public void run() {
								Log.e("onInit", " 11111---------------------1111111");

								// 初始化成功回调
								initcallback.onFinished(0, "初始化成功");
							}
						});
					}
				}

				@Override
				public void onLoginResult(LoginResult result) {

					// Channel login is followed by a server-side exchange. The JSON puts the
					// username under "sid" and the session id under "username", so username "u1"
					// and session "s9" produce {"sid":"u1","username":"s9"} for requestXmwLogin.
					uuid = result.getUuid();
					String username = result.getUsername();
					result.getNickname();
					String sessionid = result.getSessionId();

					String jsonStr = "{\"sid\":" + "\"" + username + "\"" + ",\"username\":" + "\"" + sessionid + "\"}";
					Log.e("jsonStr", "sid:" + username);
					requestXmwLogin(jsonStr);
				}

				@Override
				public void onLogout() {
					// A channel logout is reported as an account switch with code 0. With no
					// change-user callback set, it is ignored.
					if (changeUserCallback != null) {
						((Activity) mcontext).runOnUiThread(new Runnable() {

							public void run() {
								Log.e("changeUserCallback", " 11111---------------------1111111");
								changeUserCallback.onFinished(0, "退出账号");
							}
						});
					}
				}

				@Override
				public void onPayResult(String orderString) {
					((Activity) mcontext).runOnUiThread(new Runnable() {

						public void run() {
							Log.e("changeUserCallback", " 11111---------------------1111111");
							// The order string is not passed on; the game only learns that a pay
							// succeeded.
							payCallback.onFinished(0, "支付成功");
						}
					});
				}

			});
		} catch (PackageManager.NameNotFoundException e1) {
			if (initcallback != null) {
				initcallback.onFinished(1, "SDK初始化异常！");
			}
			e1.printStackTrace();
		} catch (Exception e1) {
			if (initcallback != null) {
				initcallback.onFinished(1, "SDK初始化异常！");
			}
			e1.printStackTrace();
		}
		// Fills XmwConfigData asynchronously, so values such as buoy or deny_xmbpay are not
		// available the moment initxmw returns.
		requestConfig();// 配置
	}

	/**
	 * Checks only the write permission. When write is already granted, read-phone-state is not
	 * requested here even if it is missing. Exceptions are printed and swallowed.
	 */
	public static void verifyStoragePermissions(Activity activity) {
		try {
			int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// We don't have permission so prompt the user
				ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exchanges the channel login for an authorization code. On HTTP 200 the reply's
	 * authorization_code is wrapped as {"authorization_code":...} and sent as message 3, which
	 * calls LoginCallback with code 0. A missing code becomes "". Any other status reports code 1.
	 * A 200 reply with an unparsable body only prints the stack trace, and LoginCallback is never
	 * called.
	 */
	private void requestXmwLogin(String json) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();

		params.put("rsdk", "velleza_1.0.0");
		params.put("appid", XmwTimeData.getInstance().mb_appid);
		params.put("data", json);

		http.Bpost("http://rsdk.gamesdk.example/oauth2/authorize", params, new StringResponseHandler() {

			@Override
			protected void onResponse(final String content, URL url, int code) {
				Log.e("content", "code:" + code);
				switch (code) {
				case 200:
					String auth_code;
					try {
						JSONObject jsonObject = new JSONObject(content);
						auth_code = jsonObject.optString("authorization_code", "");
						// Kept for the account parameter that setGameRole and upDataRole send.
						XmwConfigData.getInstance().account = jsonObject.optString("account", "");

						JSONObject json = new JSONObject();
						json.put("authorization_code", auth_code);
						Message msg = new Message();
						msg.what = 3;
						msg.obj = json.toString();
						mHandler.sendMessage(msg);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					break;
				default:
					((Activity) mcontext).runOnUiThread(new Runnable() {
						public void run() {
							LoginCallback.onFinished(1, "登录失败");
						}
					});
					break;
				}
			}
		});
	}

	public void setChangeUserCallBack(XmwIDispatcherCallback call) {
		this.changeUserCallback = call;
	}

	/**
	 * Fills XmwConfigData from the config endpoint. Every field falls back to a default when its
	 * key is absent, and a parse failure leaves earlier values untouched.
	 */
	private void requestConfig() {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();

		params.put("client_id", XmwTimeData.getInstance().OAppId);

		params.put("agent_id", XmwTimeData.getInstance().agent_id);

		http.Bpost(XmwTimeData.getInstance().ahost + "/config", params, new StringResponseHandler() {

			@Override
			protected void onResponse(final String content, URL url, int code) {
				switch (code) {
				case 200:
					try {
						JSONObject jsonObject = new JSONObject(content);
						XmwConfigData.getInstance().real_name_auth = jsonObject.optString("real_name_auth", "");
						XmwConfigData.getInstance().force_real_name_auth = jsonObject.optString("force_real_name_auth", "");
						// The weixin value is parsed from its string form, so a missing key gives
						// an empty object. isOld is changed only when a payment value exists:
						// "weixin_new" sets true, anything else sets false.
						JSONObject weixin = new JSONObject(jsonObject.optString("weixin", "{}"));
						if (!TextUtils.isEmpty(weixin.optString("payment"))) {
							if (weixin.optString("payment").equals("weixin_new"))
								XmwConfigData.getInstance().isOld = true;
							else {
								XmwConfigData.getInstance().isOld = false;
							}
						}
						JSONObject jsonObject1;
						try {
							// Reparses the same body so a failure here does not undo the fields
							// set above. The defaults are buoy "0", changeuser "1" and deny_xmbpay
							// "0".
							jsonObject1 = new JSONObject(content);
							XmwConfigData.getInstance().buoy = jsonObject1.optString("buoy", "0");
							XmwConfigData.getInstance().changeUser = jsonObject1.optString("changeuser", "1");
							XmwConfigData.getInstance().deny_xmbpay = jsonObject1.optString("deny_xmbpay", "0");
						} catch (Exception e) {
							e.printStackTrace();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				default:
					break;
				}
			}
		});
	}

	private void setOneKey(boolean onekey) {
		XmwTimeData.getInstance().isonekey = onekey;
	}

	/**
	 * Logo主界面
	 * 
	 */

	public void invokelogo(Context con) {
		Log.i(TAG, "invokelogo----->启动LOGO画面");
		new LogoWindow(con);
	}

	/**
	 * 直接打开账号登陆界面
	 * 
	 * @param con
	 * @param callback
	 */
	public void invokeLogin(Context con, XmwIDispatcherCallback callback, boolean isLandScape) {
		// The themeStyle value 123 is not read by the four-argument overload.
		invokeLogin(con, callback, isLandScape, 123);

	}

	public void invokeLogin(Context con, XmwIDispatcherCallback callback, boolean isLandScape, int themeStyle) {
		// Stored before wdLogin, because the result travels back through onLoginResult,
		// requestXmwLogin and handler message 3, which reads this field.
		LoginCallback = callback;

		((Activity) con).runOnUiThread(new Runnable() {
			public void run() {
				sdk.wdLogin();
			}
		});
	}

	// 修改包名 ---
	public void xmw_setpackage(String packageName) {
		// Overwrites the package names initxmw copied from the context, so this must be called
		// after initxmw or it will be overwritten.
		XmwTimeData.getInstance().PackageName = packageName;
		XmwTimeData.getInstance().PackageName_bak = packageName;// xmb pay
	}

	// 调用SDK支付
	public void invokePay(Context con, XmwIDispatcherCallback callback, PayInfo payinfo) {
		ixchargeXmb = false;
		payMethod(con, callback, payinfo);
	}

	public void invokePaypanda(Context con, XmwIDispatcherCallback callback, PayInfo payinfo) {
		ixchargeXmb = true;
		payMethod(con, callback, payinfo);
	}

	/**
	 * The result arrives later through onPayResult (code 0) or onResult -3 (code 99). Call
	 * setGameRole before paying; otherwise the server, role and account arguments are null.
	 * payinfo must be non-null because its amount is read directly.
	 */
	private void payMethod(Context con, XmwIDispatcherCallback callback, PayInfo payinfo) {
		payCallback = callback;
		payInfo = payinfo;
		R.conR = con;
		Log.i(TAG, "invokePay----->启动Pay画面");
		Log.i(TAG, String.valueOf(username));
		// 此处代码请保留，以便CP排查问题
		Log.i("servername", ":" + servername);
		Log.i("serverid", ":" + serverid);
		Log.i("roleLv", ":" + roleLv);

		// 支付结果通过onPayResult接收

		this.sdk.wdPay(payInfo.amount, servername, serverid, username, userid, roleLv, payinfo.app_subject, 1, payinfo.purchase_serial, "");
	}

	/**
	 * 注销悬浮球接口
	 */
	public void closeXmw(Context con) {
		// In merged mode nothing is cleared here. Otherwise the access token is emptied, the login
		// flag is reset and the floating dialog is dismissed and released, so the next show builds
		// a new one.
		if (!isRonghe) {
			XmwTimeData.getInstance().access_token = "";
			XmwTimeData.getInstance().isLoginShow = false;
			if (floatDialog != null) {
				floatDialog.dismiss();
				floatDialog = null;
			}
		}

	}

	// 退出确认对话框
	public void exitMethod(Activity con, XmwIDispatcherCallback exitcallback) {
		System.out.println("退出。。new");
		// Kept in a field rather than captured, because the dialog built on the first call is
		// reused; its buttons read exitCallback when clicked, so the latest callback always
		// receives the result.
		exitCallback = exitcallback;
		// Cancel reports code 2 and confirm reports code 0. Neither button finishes the Activity,
		// so leaving the game is up to the callback.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(con).setTitle("提示").setMessage("确定退出游戏？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					((Activity) mcontext).runOnUiThread(new Runnable() {

						public void run() {
							Log.e("LoginCallback", " 11111---------------------1111111");
							exitCallback.onFinished(2, "取消退出");
						}
					});
					dialog.dismiss();
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					((Activity) mcontext).runOnUiThread(new Runnable() {

						public void run() {
							Log.e("LoginCallback", " 11111---------------------1111111");
							exitCallback.onFinished(0, "退出游戏");
						}
					});
					dialog.dismiss();
				}
			}).create();
		}
		dialog.show();
	}

	/**
	 * 退出游戏接口
	 */
	public void exitXMW(Activity con, XmwIDispatcherCallback exitcallback) {
		// Merged builds hand the whole exit to the subclass and skip the dialog and exitCallback.
		if (isRonghe) {
			exit_OtherSDK();
		} else {
			isUI_qiehuan = false;
			exitMethod(con, exitcallback);
		}
	}

	/**
	 * 退出游戏并可以切换账号接口
	 */
	public void exitAndChangeXMW(Activity con, XmwIDispatcherCallback exitcallback) {
		if (isRonghe) {
			exit_OtherSDK();
		} else {
			isUI_qiehuan = true;
			exitMethod(con, exitcallback);
		}
	}

	/**
	 * 切换账号接口
	 */
	public void logoutXMW(Activity con, XmwIDispatcherCallback call) {
		// Outside merged mode, a logout writes "isqiehuan"="1" to the private "xmw" preferences,
		// clears the token, closes the floating dialog and reports code 0. Any exception on the
		// way reports code 1 instead.
		logoutCallback = call;
		if (isRonghe) {
			Logout_OtherSDK(con, call);

		} else {
			try {
				SharedPreferences sp = con.getSharedPreferences("xmw", Context.MODE_PRIVATE);
				sp.edit().putString("isqiehuan", "1").commit();
				XmwTimeData.getInstance().access_token = "";
				closeXmw(con);
				logoutCallback.onFinished(0, "登出");
			} catch (Exception e) {
				logoutCallback.onFinished(1, "登出异常!");
			}
		}

	}

	/**
	 * The Context must actually be an Activity, or the cast throws.
	 */
	public void logoutXMW(Context con, XmwIDispatcherCallback call) {
		logoutXMW((Activity) con, call);
	}

	/**
	 * 显示悬浮窗接口
	 */
	public void showXMWFloating() {
		if (isRonghe) {
			showFloating_OtherSDK();
		} else {
			// Message 40 creates the floating dialog if needed and shows it on the handler's
			// thread.
			mHandler.sendEmptyMessage(40);
		}
	}

	/**
	 * 取消悬浮窗接口
	 */
	public void dismissXMWFloating() {
		if (isRonghe) {
			dismissFloating_OtherSDK();
		} else {
			// Nothing is sent when no floating dialog has been created yet.
			if (floatDialog != null) {
				mHandler.sendEmptyMessage(41);
			}
		}

	}

	public String getActivityName(Context c) {

		// Takes the top activity of the first running task; if the list is empty, get(0) throws.
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
		ComponentName component = cinfo.topActivity;

		return component.getClassName();
	}

	/**
	 * Built once when the object is created, from ahost as it is at that moment; later changes to
	 * ahost do not affect this URL.
	 */
	public String activite_url = XmwTimeData.getInstance().ahost + "/devices/active";

	/**
	 * 游戏发送统计
	 * 
	 * @param agent_id
	 * @param imei
	 */
	public void sendAvtive(final String client_id, String imei, final String agent_id) {

		// Fire-and-forget activation report; the reply is only logged. sendAvtive2 runs right
		// after the request is issued, whatever the outcome.
		System.out.println("发送统计！");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", client_id);
		params.put("imei", imei);
		params.put("agent_id", agent_id);

		http.Bpost(activite_url, params, new StringResponseHandler() {

			@Override
			protected void onResponse(final String content, final URL url, int code) {

				System.out.println("code:" + code + " content:" + content);
				switch (code) {
				case 200:
					System.out.println("统计成功！");
					break;
				}
			}
		});
		sendAvtive2();
	}

	/**
	 * 投放统计，成功后不再发送
	 */
	public void sendAvtive2() {
		// The "tftj" flag defaults to true and is cleared only after an HTTP 200, so this report
		// is retried on every init until one succeeds, and never sent again after that.
		boolean tftj = WKSPUtil.getBoolean(mcontext, "tftj", true);
		if (tftj) {
			XmwLog.i("投放统计..");
			AsyncHttpConnection http = AsyncHttpConnection.getInstance();
			ParamsWrapper params = new ParamsWrapper();
			params.put("imei", DeviceUtil.getInstance().IMEI(mcontext));
			params.put("mac", DeviceUtil.getInstance().MAC1(mcontext));
			params.put("ip", DeviceUtil.getInstance().IP(mcontext));

			http.get(XmwTimeData.getInstance().tftj_url, params, new StringResponseHandler() {

				@Override
				protected void onResponse(final String content, final URL url, int code) {
					XmwLog.i("code:" + code + " content:" + content);
					if (code == 200) {
						WKSPUtil.putBoolean(mcontext, "tftj", false);
						XmwLog.i("投放统计成功！");
					}
				}
			});
		}
	}

	/**
	 * 获取设备设备IMEI
	 * 
	 * @param con
	 * @return
	 */

	public String getimei(Context con) {
		// Returns null when READ_PHONE_STATE has not been granted; sendAvtive passes that null on
		// as the imei parameter.
		TelephonyManager telManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return telManager.getDeviceId();
		} catch (SecurityException e) {
			// 未授予读取手机状态权限时没有IMEI
			return null;
		}
	}

	/**
	 * 获取设备安卓号
	 * 
	 * @param con
	 * @return
	 */
	public String getaid(Context con) {

		return Settings.System.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取系统版本号
	 * 
	 * @return
	 */
	public String getSys() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机厂商型号
	 * 
	 * @return
	 */
	public static String getSystemModel() {
		return Build.MODEL;
	}

	/**
	 * 读取apk中的渠道
	 * 
	 * @param context
	 * @return
	 */

	public String getChannelFromApk(Context context, String channelKey) {
		// Scans the installed APK's zip entries for the first name beginning with "META-INF/" plus
		// channelKey. An I/O failure leaves ret empty, which falls back to the manifest channel.
		ZipFile zf = null;
		String ret = "";
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String key = "META-INF/" + channelKey;
		try {
			zf = new ZipFile(sourceDir);
			final Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				final ZipEntry entry = entries.nextElement();
				final String entryName = entry.getName();
				if (entryName.startsWith(key)) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zf != null)
					zf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Given "META-INF/channel#1001", split yields ["META-INF/channel","1001"] and the
		// substring after the first '#' is "1001". Given "META-INF/channel#a#b", it is "a#b". With
		// no match, ret is "", split yields one element, and qudaochannel is returned.
		String[] split = ret.split("#");
		String channel = XmwTimeData.getInstance().qudaochannel;
		// 渠道编号用#号隔开，只取#后边的字符串
		if (split != null && split.length >= 2) {
			channel = ret.substring(split[0].length() + 1);
		}
		return channel;
	}

	/**
	 * 请求获取 SDK类型及相关配置
	 * 
	 * @param con
	 */
	public void getSdkType(final Context con) {
		// Reads feature switches into XmwTimeData. The flags are inverted relative to the keys:
		// one_key 0 makes isonekey true, deny_xmbpay 0 makes isxmbpay true, and any nonzero simple
		// makes isSimpleSDK true. The raw simple value is also saved in "yxq_xmw_info"
		// preferences.
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);

		if (!TextUtils.isEmpty(XmwTimeData.getInstance().agent_id)) {
			params.put("agent_id", XmwTimeData.getInstance().agent_id);

		}
		http.Bget(XmwTimeData.getInstance().ahost + "/versions", params, new StringResponseHandler() {

			@Override
			protected void onResponse(final String content, final URL url, int code) {

				System.out.println("getSdkType-code:::" + code);
				switch (code) {
				case 200:
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						int sdkType = jsonObject.optInt("simple", 0);
						int onekey = jsonObject.optInt("one_key", 0);
						int xmbpay = jsonObject.optInt("deny_xmbpay", 0);
						if (xmbpay == 0) {
							XmwTimeData.getInstance().isxmbpay = true;
						} else {
							XmwTimeData.getInstance().isxmbpay = false;
						}

						System.out.println("onekey:" + onekey);
						if (onekey == 0) {

							setOneKey(true);
						} else {
							setOneKey(false);
						}
						System.out.println("sdkType:" + sdkType);
						if (sdkType == 0) {
							XmwTimeData.getInstance().isSimpleSDK = false;
						} else {
							XmwTimeData.getInstance().isSimpleSDK = true;
						}
						SharedPreferences yxq_xmw_info = con.getSharedPreferences("yxq_xmw_info", Context.MODE_PRIVATE);
						yxq_xmw_info.edit().putInt("isSimpleSDK", sdkType).commit();
						// The exit banner image and link fall back to built-in defaults when the
						// server omits them.
						XmwTimeData.getInstance().exitImg = jsonObject.optString("thumbnail", "http://dl.gamesdk.example/static/vendor/images/bfsy_ban.jpg");
						XmwTimeData.getInstance().exitUrl = jsonObject.optString("url", "http://dl.gamesdk.example/bfsy_sdk.apk");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so initxmw must run on a
	 * thread with one, normally the main thread. Message codes: 2/12 show and hide the login
	 * progress, 3 delivers login, 4 is the update prompt, 5 fetches the notice, 6 shows it, 35/36
	 * drive the download, and 40/41 show and hide the floating dialog.
	 */
	public Handler createHandler() {

		return new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 2:
					// 登录界面中进度弹出控件
					progress();
					break;
				case 3:
					final String jsonstr = (String) msg.obj;
					((Activity) mcontext).runOnUiThread(new Runnable() {
						public void run() {
							Log.e("LoginCallback", " 11111---------------------1111111");
							LoginCallback.onFinished(0, jsonstr);
						}
					});
					break;
				case 4:
					initalert("更新提示", (UpdateData) msg.obj);
					break;
				case 5:
					xmwNotice();
					break;
				case 6:
					String optUrl = (String) msg.obj;
					// In simple-SDK mode, announcements are fetched but never shown.
					if (!XmwTimeData.getInstance().isSimpleSDK) {
						NoticeDialog ntd = new NoticeDialog(mcontext, optUrl);
						ntd.show();
					}
					break;
				case 12:
					// 去掉进度条
					disprogress();
					break;

				case 20:
					System.out.println("00000000000000");
					break;
				case 35:
					// Assumes showDownloadDialog has already created updataDialog; only the
					// download thread sends this message.
					updataDialog.setProgress(progress);
					break;
				case 36:
					// Installs first, then closes the dialog; installApk silently does nothing if
					// the file is missing or its signatures differ.
					installApk();
					if (updataDialog != null) {
						updataDialog.dismiss();
					}
					break;
				case 40:
					Log.e("XmwMatrix", "show");
					if (floatDialog == null) {
						floatDialog = new FloatDialog(mcontext);
					}
					floatDialog.show();

					break;
				case 41:
					Log.e("XmwMatrix", "dimiss");
					// Dismiss on a missing dialog builds one first, so this path never
					// dereferences null.
					if (floatDialog == null) {
						floatDialog = new FloatDialog(mcontext);
					}
					floatDialog.dismiss();

					break;
				}

			}
		};
	}

	public XmwProgressDialog progressDialog = null;
	public XmwProgressDialog progressDialog2 = null;

	/*
	 * 显示进度
	 */
	public void progress() {
		// Reuses a single dialog across calls, and any exception from show is ignored, so a failed
		// show leaves no trace.
		System.out.println("progressing!!!!");
		if (progressDialog == null) {
			progressDialog = new XmwProgressDialog(mcontext);

			try {
				progressDialog.show();
			} catch (Exception e) {
			}
		} else {
			try {
				progressDialog.show();
			} catch (Exception e) {
			}
		}
	}

	// 显示进度【展示不可取消】
	public void showProgress() {
		// A separate dialog from progressDialog, which makes it non-cancellable; it is hidden only
		// by disprogress2.
		if (progressDialog2 == null) {
			progressDialog2 = new XmwProgressDialog(mcontext);
		}
		progressDialog2.setCancelable(false);
		progressDialog2.setCanceledOnTouchOutside(false);
		try {
			progressDialog2.show();
		} catch (Exception e) {
		}
	}

	public void disprogress2() {
		// Dismisses only a dialog that is currently showing, so extra calls do nothing.
		if (progressDialog2 != null && progressDialog2.isShowing()) {
			progressDialog2.dismiss();
		}
	}

	/*
	 * 取消进度
	 */
	public void disprogress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Captured from ahost when the object is built, like activite_url.
	 */
	public String versionUrl = XmwTimeData.getInstance().ahost + "/versions/latest";

	/**
	 * Chooses between the update prompt and the announcement. If neither the server game version
	 * nor the SDK version is newer than the installed one, message 5 fetches the notice; otherwise
	 * message 4 shows the prompt. For example, server gameversion 12 against versionCode 10
	 * prompts an update.
	 */
	public void updataVersion(String oappid, String agentid, final int versioncode) {

		System.out.println("get version!");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", oappid);

		// agent_id is sent only when non-empty, so a blank channel asks for the version without a
		// channel filter.
		if (!agentid.equalsIgnoreCase("")) {
			params.put("agent_id", agentid);
			Log.e("updataVersion", "client_id = " + oappid + "--agent_id = " + agentid);
		}
		http.Bget(versionUrl, params, new StringResponseHandler() {
			@SuppressLint("NewApi")
			@Override
			protected void onResponse(final String content, final URL url, int code) {
				JSONObject jsonObject;

				System.out.println("code1:::" + code + "content:" + content + " url:" + url);
				switch (code) {
				case 200:

					try {

						jsonObject = new JSONObject(content);
						int gameversion = Integer.parseInt(jsonObject.optString("gameversion", "0"));
						int sdkversion;
						if (jsonObject.optString("sdkversion", "0") == null) {
							sdkversion = 0;
						} else {
							sdkversion = Integer.parseInt(jsonObject.optString("sdkversion", "0"));
						}
						// Any nonzero force value makes "下次再说" exit the app in initalert.
						int isforce = jsonObject.optInt("force", 0);

						System.out.println("gameversion:" + gameversion + " Version:" + versioncode);
						System.out.println("sdkversion:" + sdkversion + " sdkVersion:" + XmwTimeData.getInstance().SDKVersion);
						if (gameversion <= versioncode && sdkversion <= XmwTimeData.getInstance().SDKVersion) {

							Log.e(TAG, "弹出公告！！！！！！！");
							mHandler.sendEmptyMessage(5);
						} else {
							UpdateData updata = new UpdateData();

							updata.setContent(jsonObject.optString("description", ""));
							updata.setUrl(jsonObject.optString("url", "http://dl.gamesdk.example/bfsy.apk"));
							updata.setIsforce(isforce);
							Message msg = new Message();
							msg.what = 4;
							msg.obj = updata;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {

						// A malformed reply still leads to the announcement, as if no update were
						// needed.
						mHandler.sendEmptyMessage(5);

						e.printStackTrace();
					}

					break;
				}
			}
		});
	}

	/**
	 * 提示更新版本。
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            内容
	 */
	public void initalert(String title, final UpdateData msg) {

		// The dialog cannot be dismissed by back or outside taps, so the user must pick a button.
		// Upgrading records the URL and starts the download. Declining a forced update (isforce
		// not 0) closes the floating dialog and calls System.exit(0).
		AlertDialog.Builder b = new AlertDialog.Builder(mcontext).setCancelable(false).setTitle(title).setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface ad, int which) {
				isdown = true;
				updataurl = msg.getUrl();
				showDownloadDialog();
				ad.dismiss();

			}
		}).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface ad, int which) {
				if (msg.getIsforce() == 0) {
					ad.dismiss();
				} else {
					closeXmw(mcontext);
					System.exit(0);
					ad.dismiss();
				}
			}

		});

		// A null UpdateData just leaves the dialog without a message.
		if (msg != null) {
			b.setMessage(msg.getContent());
		}
		b.create().show();
	}

	public boolean isdown = false;

	/**
	 * The dialog's max of 1000 matches the scale downloadApkThread uses for progress.
	 */
	public void showDownloadDialog() {
		// 构建软件下载对话框
		updataDialog = new ProgressDialog(mcontext);
		updataDialog.setTitle("正在下载");
		updataDialog.setMessage("请稍候...");
		updataDialog.setCancelable(false);
		updataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updataDialog.setMax(1000);
		updataDialog.setProgress(0);
		updataDialog.show();
		// 下载文件
		downloadApk();
	}

	/**
	 * Checked after each chunk is written; once true, the loop stops and the partial file stays on
	 * disk.
	 */
	public boolean cancelUpdate = false;
	public String updataurl = "";
	/**
	 * Replaced by getApkName when a download starts; installApk reads it to find the file.
	 */
	public String apkname = "xmw_updataapk.apk";

	// 下载线程
	public class downloadApkThread extends Thread {
		/**
		 * Streams updataurl into external storage under "download/<last URL segment>". Nothing is
		 * done when storage is not mounted.
		 */
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download";
					URL url = new URL(updataurl);
					// 创建连接
					System.out.println("updataurl:" + updataurl);
					apkname = getApkName(updataurl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, apkname);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// count also adds the final -1 from read, which is why the end is checked
						// on the next line. With length 2,000,000 and count 500,000, progress is
						// 250 out of 1000.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (count * 1000.0F / length);
						// 更新进度
						mHandler.sendEmptyMessage(35);

						// A read of zero or fewer bytes is treated as complete and triggers
						// install through message 36.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(36);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					// The streams are closed only when the loop ends normally; an IOException
					// skips straight to the catch.
					fos.close();
					is.close();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			if (updataDialog != null) {
				updataDialog.dismiss();
			}
		}
	};

	/**
	 * 下载apk
	 * 
	 */
	public void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * 安装apk
	 * 
	 */
	public void installApk() {
		File apkfile = new File(mSavePath, apkname);
		System.out.println("sSavepath:" + mSavePath + "  apkname:" + apkname + " sdkname:" + apkfile.toString());
		if (!apkfile.exists()) {
			return;
		}
		if (!hasSameSignatures(apkfile)) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mcontext.startActivity(i);
	}

	/**
	 * Returns false when the archive cannot be parsed, has no signatures, or the running package
	 * cannot be found. Arrays.equals requires the same signatures in the same order.
	 */
	private boolean hasSameSignatures(File apkfile) {
		PackageManager pm = mcontext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mcontext.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 获取APK名字
	 * 
	 * @param url
	 * @return
	 */
	public String getApkName(String url) {
		// "a/b/game.apk" gives "game.apk", and an empty URL gives "xmwupdata.apk". split drops
		// trailing empty strings, so a URL ending in '/' yields the segment before it.
		String s = "";

		if (!TextUtils.isEmpty(url)) {
			String[] strs = url.split("/");
			s = strs[strs.length - 1];
		} else {
			s = "xmwupdata.apk";
		}
		return s;
	}

	// 请求公告
	public void xmwNotice() {
		// Message 6 is sent only when the url field is present, is not the text "null", and passes
		// Tools.matchesUrl; otherwise nothing is shown.
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		http.Bpost(XmwTimeData.getInstance().ahost + "/clients/announcement", params, new StringResponseHandler() {
			@Override
			protected void onResponse(final String content, final URL url, int code) {
				if (code == 200) {
					System.out.println("成功获取公告！");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						Object opt = jsonObject.opt("url");
						System.out.println("公告链接------" + opt);
						if (opt != null && !opt.equals("") && !opt.equals("null")) {
							String optUrl = String.valueOf(opt);
							if (Tools.matchesUrl(optUrl)) {
								Message msg = new Message();
								msg.what = 6;
								msg.obj = optUrl;
								mHandler.sendMessage(msg);
							}
						} else {
							System.out.println("无公告！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 校验
	public void checkByXMWServer(Context con, String json, final String appid, String rsdk) {
		// Server-side login check. Message 2 shows the progress dialog and message 12 hides it on
		// any reply. Codes 1001 and 1002 report failure. Unlike requestXmwLogin, LoginCallback is
		// called directly from the reply handler, not through message 3. A reply with no
		// authorization_code reports code 1 with the server's error_description.
		XmwLog.i("xmw端验证登录");
		final String loginUrl = XmwTimeData.getInstance().ohost + "/rsdk/authorize";
		mHandler.sendEmptyMessage(2);
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("rsdk", rsdk);
		params.put("appid", appid);
		params.put("data", json);
		http.post(loginUrl, params, new StringResponseHandler() {

			@Override
			public void onResponse(final String content, URL url, int code) {
				String auth_code;
				XmwLog.i("url:" + url);
				XmwLog.i("code:" + code);
				mHandler.sendEmptyMessage(12);
				if (code == 1001 || code == 1002) {
					LoginCallback.onFinished(1, "登录失败");
				} else {

					try {
						JSONObject jsonObject = new JSONObject(content);
						auth_code = jsonObject.optString("authorization_code", "");
						if (!"".equalsIgnoreCase(auth_code)) {
							JSONObject json = new JSONObject();
							json.put("authorization_code", auth_code);
							XmwLog.i("登录成功");
							LoginCallback.onFinished(0, json.toString());
						} else {
							String error_des = jsonObject.optString("error_description", "");
							XmwLog.i("登录失败\n" + error_des);
							LoginCallback.onFinished(1, "登录失败\n" + error_des);

						}
					} catch (JSONException e) {
						e.printStackTrace();
						LoginCallback.onFinished(1, "登录失败");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * Stores the role fields that payMethod later passes to wdPay, tells the channel SDK the
	 * player entered the game, and reports the role to the server. The account comes from the
	 * login reply, so this should follow a completed login.
	 */
	public void setGameRole(GameRoleInfo info) {
		XmwLog.e("设置游戏角色信息");
		XmwLog.e("client_id = " + XmwTimeData.getInstance().OAppId + "\naccount = " + XmwConfigData.getInstance().account + "\naccountid = " + info.getAccountid() + "\nserverid = " + info.getServerid() + "\nservername = " + info.getServername() + "\nrolename = " + info.getRolename() + "\nrolelv = " + info.getRolelv() + "\nrolevip = " + info.getRolevip());
		userid = info.getAccountid();
		username = info.getRolename();
		serverid = info.getServerid();
		servername = info.getServername();
		roleLv = info.getRolelv();
		sdk.wdEnterGame(serverid, servername, userid, username, roleLv, info.getRolevip(), "");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", XmwConfigData.getInstance().account);
		params.put("accountid", info.getAccountid());
		params.put("serverid", info.getServerid());
		params.put("servername", info.getServername());
		params.put("rolename", info.getRolename());
		params.put("rolelv", info.getRolelv());
		params.put("rolevip", info.getRolevip());
		params.put("gold", info.getGold());
		params.put("diamond", info.getDiamond());
		params.put("profession", info.getProfession());
		http.Bpost(XmwTimeData.getInstance().ahost + "/games/login_role", params, new StringResponseHandler() {

			@Override
			protected void onResponse(final String content, final URL url, int code) {
				Log.e("setGameRole", "content = " + content + "\nUrl = " + url + "\ncode = " + code);
				switch (code) {
				case 200:
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);

						if (jsonObject.optString("status").equals("success")) {
							XmwLog.e("设置游戏角色信息成功");
						} else {
							XmwLog.e(content);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						XmwLog.e(e.toString());
					}
					break;
				}

			}
		});
	}

	/**
	 * Blank server id or name keeps the values from the last setGameRole, so a level-up report can
	 * leave them out; the server request itself sends no server fields.
	 */
	public void upDataRole(GameRoleInfo info) {
		XmwLog.e("游戏角色升级信息设置");
		XmwLog.e("client_id = " + XmwTimeData.getInstance().OAppId + "\naccount = " + XmwConfigData.getInstance().account + "\naccountid = " + info.getAccountid() + "\nrolename = " + info.getRolename() + "\nserverid = " + info.getServerid() + "\nservername = " + info.getServername() + "\nrolelv = " + info.getRolelv() + "\nrolevip = " + info.getRolevip());
		userid = info.getAccountid();
		username = info.getRolename();
		if (!TextUtils.isEmpty(info.getServerid())) {
			serverid = info.getServerid();
		}

		if (!TextUtils.isEmpty(info.getServername())) {
			servername = info.getServername();
		}
		roleLv = info.getRolelv();
		sdk.wdEnterGame(serverid, servername, userid, username, roleLv, info.getRolevip(), "");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", XmwConfigData.getInstance().account);
		params.put("accountid", info.getAccountid());
		params.put("rolename", info.getRolename());
		params.put("rolelv", info.getRolelv());
		params.put("rolevip", info.getRolevip());
		params.put("gold", info.getGold());
		params.put("diamond", info.getDiamond());
		params.put("profession", info.getProfession());
		http.Bpost(XmwTimeData.getInstance().ahost + "/games/upgrade", params, new StringResponseHandler() {

			@Override
			protected void onResponse(final String content, final URL url, int code) {
				Log.e("upDataRole", "content = " + content + "\nUrl = " + url + "\ncode = " + code);
				switch (code) {
				case 200:
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						if (jsonObject.optString("status").equals("success")) {
							XmwLog.e("游戏角色升级信息设置成功");
						} else {
							XmwLog.e(content);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						XmwLog.e(e.toString());
					}
					break;
				}

			}
		});
	}

	/**
	 * 必须重写的生命周期
	 * 
	 */

	public void onCreate(Activity act) {
		// Fetches the singleton itself, so this hook works even before initxmw has run.
		sdk = MYXChannelSDK.getInstance();
		sdk.onActivityCreate(act);
	}

	public void onStart(Activity act) {
		// This hook and the ones below rely on sdk having been set by onCreate or initxmw.
		sdk.onActivityStart(act);

	}

	public void onRestart(Activity act) {
		sdk.onActivityRestart(act);
	}

	public void onResume(Activity act) {
		if (act != null) {
			sdk.onActivityResume(act);
		}
	}

	public void onPause(Activity act) {
		sdk.onActivityPause(act);

	}

	public void onStop(Activity act) {
		sdk.onActivityStop(act);

	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		sdk.onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
	}

	public void onNewIntent(Intent intent) {
		sdk.onActivityNewIntent(intent);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onDestroy(Activity act) {
		// The Activity argument is not passed on; the channel SDK's destroy takes none.
		sdk.onActivityDestroy();
	}

	// 融合SDK
	abstract boolean IsRH();

	/**
	 * Called from initxmw only when IsRH returns true, before the channel SDK is initialized.
	 */
	abstract void init_OtherSDK(Context con, XmwIDispatcherCallback callback);

	abstract void Login_OtherSDK(Context con, XmwIDispatcherCallback callback);

	abstract void Pay_OtherSDK(Context con, XmwIDispatcherCallback callback, PayInfo payinfo);

	/**
	 * showXMWFloating and dismissXMWFloating use these in merged mode instead of handler messages
	 * 40 and 41.
	 */
	abstract void showFloating_OtherSDK();

	abstract void dismissFloating_OtherSDK();

	/**
	 * In merged mode, exitXMW and exitAndChangeXMW call this instead of showing the exit dialog,
	 * so exitCallback is not stored.
	 */
	abstract void exit_OtherSDK();

	/**
	 * Receives the caller's callback in merged mode; the non-merged branch of logoutXMW reports
	 * through logoutCallback itself.
	 */
	abstract void Logout_OtherSDK(Context con, XmwIDispatcherCallback callback);
}
