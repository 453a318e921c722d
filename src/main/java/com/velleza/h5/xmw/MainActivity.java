/*
 * Hosts an HTML5 game inside an X5 WebView and bridges it to the Xmw SDK. Startup runs onCreate,
 * then a permission check, then gameStart, which loads the game page and registers
 * MJavascriptInterface under the name "android". Calls from the page drive SDK init, login,
 * payment and role reporting. SDK results come back through the callback fields, which push JSON
 * into the page by loading a javascript:javaCallBack(...) URL. Those callbacks dereference
 * mwebView, so they rely on gameStart having built the WebView; within this class only the page
 * starts those SDK calls. Lifecycle events, activity results and permission results are forwarded
 * to the XmwMatrix singleton.
 */
package com.velleza.h5.xmw;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velleza.h5.xmw.utils.X5WebView;
import com.tencent.smtt.sdk.QbSdk;
import com.calribex.control.XmwMatrix;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Set when SDK init reports status 0; regsuccess hides the loading views only while this is
     * still false.
     */
    boolean init;
    /**
     * Guards gameStart so the WebView and page are created at most once, even though both the
     * permission result and onRestart can reach it.
     */
    private boolean gameInit;


    /********
     * 表示layout resources文件夹下的activity_load xml布局
     ********/
    private View bottomView;
    private View topView;

    /**
     * Static reference to the current activity, set in onCreate and used by gameStart to inflate
     * topView.
     */
    private static Activity thisObj;
    Context mContext;

    /**
     * Last order built by MJavascriptInterface.pay and handed to the SDK by xmwPay.
     */
    private PayInfo payInfo;

    /**
     * sdk返回的回调
     ********/

    public XmwIDispatcherCallback initcallback = new XmwIDispatcherCallback() {
        @Override
        public void onFinished(int statCode, String result) {
            // Only status 0 counts as success: it sets init and sends {"func":"initSuccess"} to
            // the page, while any other code is dropped without notice.
            if (statCode == 0) {
                init=true;
                JSONObject obj=new JSONObject();
                try {
                    obj.put("func","initSuccess");
                }catch (JSONException e){
                    e.printStackTrace();
                }
                String str=obj.toString();
                System.out.println(str);
                // The JSON text is spliced in as a JavaScript object literal, so the page's
                // javaCallBack receives an object rather than a string.
                mwebView.loadUrl("javascript:javaCallBack("+str+")");
            }
        }

    };

    public XmwIDispatcherCallback paycallback = new XmwIDispatcherCallback() {
        @Override
        public void onFinished(int statCode, String result) {
            // Every pay result is logged; codes 99 (closed), 1 (failed) and 0 (success) each
            // return without notifying the page, as does any other code.
            System.out.println("code:" + statCode + " data:" + result);
            Log.e("XMW_TAG", "code:" + statCode + " data:" + result);
            if (statCode == 99) {
                // 用户关闭充值界面
                return;
            }

            if (statCode == 1) {
                // 充值失败
                return;
            }
            if (statCode == 0) {
                // 充值成功
                return;
            }

        }
    };

    public XmwIDispatcherCallback logincallback = new XmwIDispatcherCallback() {

        @Override
        public void onFinished(int statCode, String result) {
            // Closing the login screen (99) sends nothing to the page.
            if (statCode == 99) {
                // 用户关闭登录界面
                return;
            }
            try {
                JSONObject object = new JSONObject(result);
                // A missing code and an empty code both become "", and neither notifies the page.
                // For result {"authorization_code":"abc"} the page gets
                // javaCallBack({"func":"loginSuccess","auth_code":"abc"}).
                String authCode = object.optString("authorization_code", "");
                if (!"".equalsIgnoreCase(authCode)) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("func", "loginSuccess");
                        obj.put("auth_code", authCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mwebView.loadUrl("javascript:javaCallBack(" + obj + ")");

                }

            } catch (JSONException e) {
                // A result that isn't valid JSON is only printed, so the page hears nothing.
                e.printStackTrace();
            }

        }
    };

    /**
     * Package name used to open the app-details settings page from the permission dialog.
     */
    String mPackName = "com.yxq.h5.stoneage.xmw";

    public XmwIDispatcherCallback exitcallback = new XmwIDispatcherCallback() {
        @Override
        public void onFinished(int statCode, String result) {
            // Status 0 ends the process outright; 1 and any other code only print the result and
            // leave the game running.
            switch (statCode) {
                case 0:
                    System.out.println("code:"+statCode+"data:"+result);
                    try {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    System.out.println("code:"+statCode+"data:"+result);
                    break;
                default:
                    System.out.println("code:"+statCode+"data:"+result);
                    break;
            }

        }
    };

    /**
     * Lets onRequestPermissionsResult pick out this class's own request from the results it also
     * forwards to the SDK.
     */
    private final int mRequestCode = 100;
    String[] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS };
    /**
     * Refilled on each myRequestPermission call with the permissions not yet granted; only its
     * size is used.
     */
    List<String> mPermissionList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        // 动态设置背景色 通过设置窗口属性来实现
        XmwMatrix.getInstance().onCreate(this);

        // 调用LayoutInflate实例化xml布局文件
        // inflate方法有两个参数,
        // 第一个参数指明xml布局文件，这里传入layout/下的activity_load.xml.
        // 第二个参数为父ViewGroup, 这里不指定

        bottomView = LayoutInflater.from(this).inflate(R.layout.activity_load, null);

        // 对于Activity如何显示viewgroup
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置activity显示View
        this.addContentView(bottomView,layoutParams1);

        // Set after the loading view is shown but before myRequestPermission, which may call
        // gameStart at once; gameStart's callback needs mContext and thisObj.
        mContext = this;
        thisObj = this;
        gameInit=false;
        init=false;
//check permissions
        myRequestPermission();
    }

    private void gameStart() {
        if(gameInit)return;
        gameInit=true;
        // The X5 core is initialised again here, and the page is only created in
        // onViewInitFinished, after the core is ready.
        QbSdk.PreInitCallback cb=new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app"," onViewInitFinished is "+isX5Core);
                mwebView = new X5WebView(mContext, null);
                // The channel name from resources fills both the channelName and td_channelid
                // query parameters.
                String channelName=getString(R.string.channel_name);
                System.out.printf("channleName:"+channelName);
                mwebView.loadUrl("https://cdn.example/stoneage_android_mb/index.html?os=x5_android&pf=xmwmb&channelName="+channelName+"&td_channelid="+channelName);
                MJavascriptInterface jsInterface = new MJavascriptInterface(mContext);
                // Registered as "android", so the page reaches these methods as
                // android.regsuccess(), android.login() and so on.
                mwebView.addJavascriptInterface(jsInterface, "android");
                // setContentView replaces bottomView with the WebView.
                setContentView(mwebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // 调用LayoutInflate实例化xml布局文件
                LayoutInflater factory = LayoutInflater.from(MainActivity.thisObj);

                // Same loading layout as bottomView, added again above the WebView because
                // setContentView took the first copy off screen.
                topView = factory.inflate(R.layout.activity_load, null);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // topView sits over the WebView until the page calls regsuccess.
                addContentView(topView,layoutParams2);

            }
            @Override
            public void onCoreInitFinished() {
            }
        };
//x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(),cb);
    }

    /**
     * Page-facing bridge: its methods turn JSON arguments into SDK models and call the activity's
     * SDK wrappers, while sendToNative and loadComplete accept calls and do nothing.
     */
    public class MJavascriptInterface {

        private Context context;

        public MJavascriptInterface(Context context) {

            this.context = context;
        }


        @JavascriptInterface
        public void regsuccess(){
            // Bridge calls arrive off the UI thread, so hiding the views is posted to it; once SDK
            // init has succeeded the views are left alone. initxmw runs on every call.
            if(!init) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomView.setVisibility(View.GONE);
                        topView.setVisibility(View.GONE);
                    }
                });
            }
            initxmw();
        }

        @JavascriptInterface
        public void login(){
        loginXmw();
        }

        @JavascriptInterface
        public void pay(String s){
            // Missing keys become empty strings through optString. If s isn't valid JSON, payInfo
            // keeps its earlier value, null on the first call, and xmwPay still runs with it.
            try {
                JSONObject object=new JSONObject(s);
                String serial=object.optString("serial");
                String amount=object.optString("amount");
                String app_subject=object.optString("app_subject");
                String app_description=object.optString("app_description");
                String app_ext1=object.optString("app_ext1");
                String app_ext2=object.optString("app_ext2");
                String app_order_id=object.optString("app_order_id");
                String app_user_id=object.optString("app_user_id");
                String notify_url=object.optString("notify_url");
                payInfo=new PayInfo();
                payInfo.setPurchase_serial(serial);
                payInfo.setAmount(amount);
                payInfo.setNotify_url(notify_url);
                payInfo.setApp_subject(app_subject);
                payInfo.setApp_description(app_description);
                payInfo.setApp_ext1(app_ext1);
                payInfo.setApp_ext2(app_ext2);
                payInfo.setApp_order_id(app_order_id);
                payInfo.setApp_user_id(app_user_id);
            }catch (JSONException e){
                e.printStackTrace();
            }

            xmwPay();
        }
        @JavascriptInterface
        public void sendToNative(){ }
        @JavascriptInterface
        public void loadComplete(){ }
        @JavascriptInterface
        public void upRole(String s){
            try {
                JSONObject   object=new JSONObject(s);
                String  roleId=object.optString("roleId");
                String  serverId=object.optString("serverId");
                String  serverName=object.optString("serverName");
                String  roleName=object.optString("roleName");
                String  roleLevel=object.optString("roleLevel");
                String vip=object.optString("vip");
                String gold=object.optString("gold");
                String diamond=object.optString("diamond");
                String type=object.optString("type");

                // roleId goes into the account id field and profession is always empty.
                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setAccountid(roleId);
                gameRoleInfo.setServerid(serverId);
                gameRoleInfo.setServername(serverName);
                gameRoleInfo.setRolename(roleName);
                gameRoleInfo.setRolelv(roleLevel);
                gameRoleInfo.setRolevip(vip);
                gameRoleInfo.setGold(gold);
                gameRoleInfo.setDiamond(diamond);
                gameRoleInfo.setProfession("");

                    // Only type "upLevel" updates the role; any other value, including a missing
                    // type read as "", sets the role instead.
                    if(type.equals("upLevel")){
                        XmwMatrix.getInstance().upDataRole(gameRoleInfo);
                    }else {
                        XmwMatrix.getInstance().setGameRole(gameRoleInfo);
                    }


            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

     public void initxmw() {
        // Starts SDK init with initcallback and registers a user-change callback; both report back
        // to the page through mwebView.
        XmwMatrix.getInstance().initxmw(mContext, initcallback, false);
        XmwMatrix.getInstance().setChangeUserCallBack(new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int code, String data) {
                Log.e("ChangeUserCallBack : ", "error_code : " + code +":  data : " + data);
                // Whatever code arrives, the page is told changeUserSuccess; the code and data
                // only reach the log.
                JSONObject obj=new JSONObject();
                try {
                    obj.put("func","changeUserSuccess");
                }catch (JSONException e){
                    e.printStackTrace();
                }
                String str=obj.toString();
                System.out.println(str);
                mwebView.loadUrl("javascript:javaCallBack("+str+")");
            }
        });

    }

    public void xmwPay(){
        // Sends whatever payInfo pay last stored; paycallback receives the result.
        XmwMatrix.getInstance().invokePay(mContext, paycallback, payInfo);
    }

    public void loginXmw() {
        // 进入SDK登录界面，SDK根据是否登录判断显示登录界面还是账号中心界面
        boolean isRetLogin = false;// false为账号信息保留
        XmwMatrix.getInstance().invokeLogin(mContext, logincallback, isRetLogin);
    }

    X5WebView mwebView;

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume, new intents, activity results and destroy are all forwarded to the SDK
        // singleton with the same arguments.
        XmwMatrix.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back while the game hasn't started repeats the permission check, which can then
        // start it.
        if (!gameInit) {
            myRequestPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        XmwMatrix.getInstance().onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the SDK exit flow, and the event still goes on to the default handling
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 当触发返回键时调用此函数
            close();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XmwMatrix.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XmwMatrix.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK sees every permission result first; only results for mRequestCode decide whether
        // to start the game.
        XmwMatrix.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    if(mRequestCode == requestCode){
            boolean hasPermissionDenied = false;
        for(int i=0;i<grantResults.length;i++){
            // An empty grantResults array counts as no denial, so the game starts.
            if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                hasPermissionDenied=true;
            }
        }
        // A single denial is enough to show the settings dialog instead of starting the game.
        if(hasPermissionDenied){
         showPermissionDialog();
        }else {
         gameStart();
        }
     }
    }

    private void myRequestPermission(){
        mPermissionList.clear();
        for(int i=0;i<permissions.length;i++){
            if(ContextCompat.checkSelfPermission(this,permissions[i])!= PackageManager.PERMISSION_GRANTED){
                mPermissionList.add(permissions[i]);
            }
        }
        // The list only decides whether a request is needed; the request itself always passes the
        // full permissions array.
        if(mPermissionList.size()>0){
            ActivityCompat.requestPermissions(this,permissions,mRequestCode);
        }else {
            // With everything already granted the game starts without any system dialog.
            gameStart();
        }

    }

    AlertDialog mPermissionDialog;
    private void showPermissionDialog() {
        // Built once and reused, so repeated denials show the same dialog.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // onRestart checks the permissions again on return from the
                                    // settings page.
                                    cancelPermissionDialog();
                                    // Opens the system app-details page for the package named in
                                    // mPackName.
                                    Uri packageURI = Uri.parse("package:"
                                            + mPackName);
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            packageURI);
                                    startActivity(intent);

                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // 关闭对话框
                                    cancelPermissionDialog();

                                }
                            })
                    .create();
        }
        mPermissionDialog.show();
    }

    private void cancelPermissionDialog() {
        // Only reached from the dialog's buttons, after mPermissionDialog has been built.
        mPermissionDialog.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XmwMatrix.getInstance().onDestroy(this);
    }

    /**
     * 关闭函数
     */
    private void close() {
        // The result goes to exitcallback, which ends the process on status 0.
        XmwMatrix.getInstance().exitXMW(this, exitcallback);
    }

}
