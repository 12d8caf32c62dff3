/*
 * Bridges a Unity game and the QuickSDK channel SDK through static state. Unity calls OnCallCSharp
 * with an action name and a JSON string. The method parses the JSON, dispatches to init, login,
 * logout, pay or role-reporting code, and returns a string at once. Asynchronous outcomes arrive
 * in SDK notifiers, which CallCSharp forwards to the Unity object SDK_Object as
 * "title!!$$!!message". onCreate must run first: it stores the activity that later SDK calls,
 * UI-thread posts and messages use, and it starts initialisation. Shared flags keep init and login
 * requests from overlapping.
 */
package com.evvodex.SDK;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvodex.LZ.BuildConfig;
import com.evvodex.LZ.UnityPlayerActivity;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKClass {

    private static final String TAG = "SDKClass_DebugInfo";
    /**
     * Gate for Log and showDebugToast; while it is false, both return at once, so no log line or
     * toast appears.
     */
    static boolean bShowDebugLog = false;
    /**
     * Unity GameObject that receives every CallCSharp message through its OnPlatFormCall method.
     */
    private static String GameObjectName = "SDK_Object";
    /**
     * Separator placed between title and message in each string sent to Unity, e.g.
     * "OnPayResult!!$$!!SUCC".
     */
    static String M_SPLIT_STR = "!!$$!!";

    /**
     * User from the last successful login or account switch; null means no user, and SDKGetUserID
     * then answers "false".
     */
    static UserInfo sdkUserInfo;
    /**
     * Set only by the init success callback; once true, InitSdk answers SUCC at once without
     * running init again.
     */
    static boolean bInitedSDK = false;
    /**
     * True from the start of InitSdk until either init callback fires; while it is set, further
     * InitSdk calls are ignored without a reply.
     */
    static boolean bIniting = false;
    /**
     * True when no login request is outstanding. SDKLogin clears it before calling the SDK, and
     * the login, logout, switch and exit callbacks set it back, so a second SDKLogin does not open
     * another login while one is pending.
     */
    static boolean bLoginCallback = true;
    /**
     * One toast is reused, so rapid debug messages replace the shown text instead of queueing.
     */
    static Toast toast;

    /**
     * Activity passed to onCreate; SDK calls, UI-thread posts and messages to Unity go through it,
     * so it must be set before the rest of this class runs.
     */
    private static Activity unityActivity = null;

    private static void showDebugToast(String str) {
        if (bShowDebugLog == false) {
            return;
        }
        // The first toast is built with unityActivity; later calls only change its text and
        // duration.
        if (toast == null) {
            toast = Toast.makeText(unityActivity, str, Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(str);
        }
        toast.show();
    }

    private static void Log(String str) {
        if (bShowDebugLog == false) {
            return;
        }
        Log.w(TAG, str);
    }

    /**
     * Entry point: stores the activity and then starts SDK initialisation.
     */
    public static void onCreate(Activity sdkActivity) {
        unityActivity = sdkActivity;
        InitSdk();
    }

    /**
     * The lifecycle forwards below pass the stored activity to the SDK, so each relies on onCreate
     * having run first.
     */
    public static void onDestroy() {
        Sdk.getInstance().onDestroy(unityActivity);

    }

    public static void onPause() {
        Sdk.getInstance().onPause(unityActivity);
    }

    public static void onResume() {
        Sdk.getInstance().onResume(unityActivity);
    }

    public static void onStart() {
        Sdk.getInstance().onStart(unityActivity);
    }

    public static void onRestart() {
        Sdk.getInstance().onRestart(unityActivity);
    }

    public static void onStop() {
        Sdk.getInstance().onStop(unityActivity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(unityActivity, requestCode, resultCode, data);
    }

    /**
     * Unlike the other forwards, this one hands the SDK only the intent, not the activity.
     */
    public static void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    public static void RestartApplication() {

        // makeRestartActivityTask builds an intent that starts UnityPlayerActivity as the root of
        // a new, cleared task; System.exit then ends this process, so the game comes back from a
        // fresh start.
        Intent mStartActivity = Intent.makeRestartActivityTask(new Intent(unityActivity, UnityPlayerActivity.class).getComponent());
        unityActivity.startActivity(mStartActivity);
        System.exit(0);
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled (repeat count 0), so holding the key does not
        // fire again. That event is consumed either way, and other keys return false so the caller
        // can handle them.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // When the SDK shows its own exit dialog, its exit flow runs and a confirmed exit
            // reaches ExitAPP through the exit notifier; otherwise Unity gets ShowExiApp with "{}"
            // and decides what to do.
            if (QuickSDK.getInstance().isShowExitDialog()) {
                Sdk.getInstance().exit(unityActivity);
            } else {
                CallCSharp("ShowExiApp", "{}");
            }
            return true;
        }
        return false;
    }

    public static void ExitAPP() {
        // Does nothing before onCreate; otherwise it finishes the activity and then kills the
        // process, so the app stops instead of staying in the background.
        if (unityActivity == null) {
            return;
        }
        unityActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * These hooks receive activity callbacks but pass nothing on to the SDK, unlike the lifecycle
     * forwards above.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onCreateBefore(Bundle savedInstanceState) {
    }

    public static void onLowMemory() {
    }

    /**
     * 接受 UNITY 消息
     *
     * @param iCallType ：消息类型
     * @param strMessage ： 消息参数
     * @return 返回结果，未处理或无返回值的消息返回 "false"
     * @throws JSONException
     */
    public static String OnCallCSharp(String iCallType, String strMessage) throws JSONException {
        // Both log lines and the toast do nothing unless bShowDebugLog is true.
        Log("java=====>OnCallCSharp " + iCallType);
        Log("OnCallCSharpargs " + strMessage);

        showDebugToast(iCallType);

        // An empty message becomes "{}", so parsing yields an empty object instead of failing.
        if (strMessage.equals("") || strMessage.isEmpty()) {
            strMessage = "{}";
        }
        JSONObject json = null;
        try {
            // Text that is not valid JSON becomes an empty object. Handlers that read fields then
            // throw on their first getString: SDKPay answers FAIL and SetExtraData does nothing.
            json = new JSONObject(strMessage);
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }

        // Actions with no result of their own fall through to "true". Queries return their value.
        // SDKPay returns "false" and sends its outcome later as OnPayResult. DeleteAccount and
        // unknown names return "false".
        if (iCallType.equals("RestartApplication")) {
            RestartApplication();
        } else if (iCallType.equals("SDKInit")) {
            InitSdk();
        } else if (iCallType.equals("SDKLogin")) {
            SDKLogin();
        } else if (iCallType.equals("SDKLogout")) {
            SDKLogout();
        } else if (iCallType.equals("DoShare")) {
            DoShare(json);
        } else if (iCallType.equals("SetExtraData")) {
            SetExtraData(json);
        } else if (iCallType.equals("GetProjPath")) {
            // GetProjPath answers with the build's channel_type and GetAppID with its appid, both
            // fixed BuildConfig strings.
            return BuildConfig.channel_type;
        } else if (iCallType.equals("GetAppID")) {
            return BuildConfig.appid;
        } else if (iCallType.equals("SDKGetUserID")) {
            // Before any login, or after a logout, cancel or failure, there is no user and the
            // answer is "false".
            return sdkUserInfo == null ? "false" : sdkUserInfo.getUID();
        } else if (iCallType.equals("SDKPay")) {
            SdkPay(json);
            return "false";
        } else if (iCallType.equals("GetPackageName")) {
            return GetPackageName();
        } else if (iCallType.equals("DeleteAccount")) {
            DeleteAccount();
            return "false";
        } else if (iCallType.equals("HasWX")) {
            return "NO";
        } else {
            return "false";
        }
        return "true";
    }

    /**
     * j_unity 消息回调
     *
     * @param strTitle ： 消息标题
     * @param strMessage ： 消息参数
     */
    public static void CallCSharp(String strTitle, String strMessage) {
        // Null parts become empty strings, so e.g. CallCSharp(null, "SUCC") sends "!!$$!!SUCC".
        if (strMessage == null) {
            strMessage = "";
        }
        if (strTitle == null) {
            strTitle = "";
        }
        final String retstr = strTitle + M_SPLIT_STR + strMessage;

        Log("java=====>CallCSharp:::" + retstr);

        // Before onCreate there is no activity, and the message is dropped after logging.
        if (unityActivity == null) {
            return;
        }
        // The send is posted to the activity's UI thread; if the caller is already on that thread,
        // it runs at once.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(GameObjectName, "OnPlatFormCall", retstr);
            }
        });

    }

    /**
     * Needs onCreate to have run, because otherwise unityActivity is null.
     */
    public static String GetPackageName() {
        return unityActivity.getPackageName();
    }

    static void InitSdk() {
        // There are three states: already initialised (reply SUCC at once), initialising (ignore,
        // since the pending callback will reply), or neither (start init).
        if (bInitedSDK) {
            CallCSharp("OnInitializeCompleted", "SUCC");
            Log(" GameSdk.Inited...........");
            return;
        }
        if (bIniting) {
            Log(" GameSdk.Initing...........");
            return;
        }
        bIniting = true;
        Log(" GameSdk.sdkInit");

        // Init runs on the UI thread in landscape mode. Notifiers are registered before Sdk.init,
        // so its result and every later login, logout, switch, pay and exit result reach them.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                QuickSDK.getInstance().setIsLandScape(true);
                // SDK 回调函数
                InitNotifier initNotifier = new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        bInitedSDK = true;
                        bIniting = false;
                        CallCSharp("OnInitializeCompleted", "SUCC");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log("message=" + message);
                        Log("trace=" + trace);
                        bInitedSDK = false;
                        bIniting = false;
                        // On failure both flags are cleared and Unity is told with "FAIL", so its
                        // next SDKInit starts init again.
                        CallCSharp("OnInitializeCompleted", "FAIL");
                    }
                };

                LoginNotifier loginNotifier = new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A null user ends here: the gate reopens, but Unity hears nothing and
                        // sdkUserInfo keeps its old value.
                        bLoginCallback = true;
                        if (userInfo == null) {
                            return;
                        }
                        sdkUserInfo = userInfo;
                        OnSDKLoginComplete();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and failure both clear the user and call SDKLogin again at once.
                        // With the gate just reopened, this shows the login UI again, so the
                        // player stays in the login flow until a login succeeds.
                        sdkUserInfo = null;
                        bLoginCallback = true;
                        SDKLogin();
                    }

                    @Override
                    public void onFailed(final String message, String trace) {
                        sdkUserInfo = null;
                        bLoginCallback = true;
                        SDKLogin();
                    }
                };
                LogoutNotifier logoutNotifier = new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        // After a logout, Unity gets OnLogout with SUCC_NOSDKLOGOUT, and the login
                        // UI is opened again at once.
                        bLoginCallback = true;
                        sdkUserInfo = null;
                        CallCSharp("OnLogout", "SUCC_NOSDKLOGOUT");
                        SDKLogin();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        bLoginCallback = true;
                    }
                };
                SwitchAccountNotifier switchAccountNotifier = new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        bLoginCallback = true;
                        if (userInfo == null) {
                            return;
                        }
                        // An account switch stores the new user and sends OnLogout, not
                        // OnLoginCompleted. A later SDKLogin finds the stored user and reports it
                        // through OnSDKLoginComplete without opening the login UI.
                        sdkUserInfo = userInfo;
                        CallCSharp("OnLogout", "SUCC_NOSDKLOGOUT");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        bLoginCallback = true;
                    }

                    @Override
                    public void onCancel() {
                        bLoginCallback = true;
                    }

                };
                PayNotifier payNotifier = new PayNotifier() {

                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extraParam) {
                        // Pay outcomes reach Unity only as SUCC, CANCEL or FAIL; the order IDs and
                        // messages the SDK supplies are not passed on.
                        CallCSharp("OnPayResult", "SUCC");
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        CallCSharp("OnPayResult", "CANCEL");
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        CallCSharp("OnPayResult", "FAIL");
                    }
                };
                ExitNotifier exitNotifier = new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        // A confirmed exit ends the app through ExitAPP; a failed exit only
                        // reopens the login gate.
                        bLoginCallback = true;
                        ExitAPP();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        bLoginCallback = true;
                    }
                };
                QuickSDK.getInstance().setInitNotifier(initNotifier).setLoginNotifier(loginNotifier).setLogoutNotifier(logoutNotifier).setSwitchAccountNotifier(switchAccountNotifier).setPayNotifier(payNotifier).setExitNotifier(exitNotifier);

                Sdk.getInstance().init(unityActivity,
                    "YOUR_PRODUCT_CODE",//QuickSDK 产品代码
                    "YOUR_PRODUCT_KEY"//QuickSDK 产品密钥
                );
                Sdk.getInstance().onCreate(unityActivity);
            }
        });
    }

    static void SDKLogin() {
        // If a user is already stored, its login result is resent without contacting the SDK. If a
        // login is pending, the call is dropped. Otherwise the gate is closed before the SDK login
        // UI is opened on the UI thread.
        if (sdkUserInfo != null) {
            OnSDKLoginComplete();
            return;
        }
        if (!bLoginCallback) {
            return;
        }

        bLoginCallback = false;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(unityActivity);
            }
        });
    }

    /**
     * 向 Unity 传递登录结果
     */
    static void OnSDKLoginComplete() {
        // Precondition: sdkUserInfo is non-null, which both callers check first.
        String token = sdkUserInfo.getToken();
        String strUid = sdkUserInfo.getUID();
        sdkUserInfo.getUserName();
        // The timestamp is in whole seconds: e.g. 1234567 ms divided by 1000 gives 1234, sent as
        // "1234".
        long timeStamp = new Date().getTime() / 1000;
        String strTimeStamp = String.valueOf(timeStamp);
        JSONObject json = new JSONObject();

        String channelcode = String.valueOf(Extend.getInstance().getChannelType());
        String customChannel = Extend.getInstance().getExtrasConfig("channel"); //获取扩展字段
        // The custom channel falls back to the channel type: with channel type 8 and no "channel"
        // extra, both fields become "8".
        if (customChannel == null || "".equals(customChannel)) {
            customChannel = channelcode;
        }
        // The JSON sent as OnLoginCompleted carries the UID as both username and uid, an empty
        // sign, and the SDK token; if building it throws, nothing is sent.
        try {
            json.put("result", "success");
            json.put("msg", "success");
            json.put("username", strUid);
            json.put("channelcode", channelcode);
            json.put("customchannel", customChannel);
            json.put("uid", strUid);
            json.put("timeStamp", strTimeStamp);
            json.put("sign", "");
            json.put("token", token);

            CallCSharp("OnLoginCompleted", json.toString());

        } catch (Exception e) {

        }
    }

    static void SDKLogout() {

        // The stored user is cleared before the SDK logout finishes, so SDKGetUserID answers
        // "false" and SDKLogin will not resend the old user. The SDK's logout success callback
        // then reopens the login UI.
        sdkUserInfo = null;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(unityActivity);
            }
        });
    }

    static void SdkPay(final JSONObject json) {

        // Reading and building run on the UI thread, and the pay call is posted again;
        // Activity.runOnUiThread runs it at once when already on that thread.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Every key must be present. A missing one throws, no payment starts, and
                    // Unity is told with OnPayResult FAIL.
                    String serverID = json.getString("serverID");
                    String serverName = json.getString("serverName");
                    String gameUserLevel = json.getString("gameUserLevel");
                    String gameRoleID = json.getString("gameRoleID");
                    String gameRoleName = json.getString("gameRoleName");
                    String goodsName = json.getString("goodsName");
                    String amount = json.getString("amount");
                    String cpOrderID = json.getString("cpOrderID");
                    String extrasParams = json.getString("extrasParams");
                    String goodsDesc = json.getString("goodsDesc");
                    String goodsID = json.getString("goodsID");
                    String vipLevel = json.getString("vipLevel");
                    String gameRoleBalance = json.getString("gameRoleBalance");
                    String partyName = json.getString("partyName");
                    String roleCreateTime = json.getString("roleCreateTime");
                    String gameRolePower = json.getString("gameRolePower");
                    String chapterID = json.getString("chapterID");
                    String accruingAmounts = json.getString("accruingAmounts");

                    // chapterID and accruingAmounts fill the role's profession and profession-ID
                    // fields.
                    final GameRoleInfo roleInfo = new GameRoleInfo();
                    roleInfo.setServerID(serverID);
                    roleInfo.setServerName(serverName);
                    roleInfo.setGameRoleName(gameRoleName);
                    roleInfo.setGameRoleID(gameRoleID);
                    roleInfo.setGameUserLevel(gameUserLevel);
                    roleInfo.setVipLevel(vipLevel);
                    roleInfo.setGameBalance(gameRoleBalance);
                    roleInfo.setPartyName(partyName);
                    roleInfo.setRoleCreateTime(roleCreateTime);
                    roleInfo.setGameRolePower(gameRolePower);
                    roleInfo.setProfession(chapterID);
                    roleInfo.setProfessionId(accruingAmounts);

                    final OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setCpOrderID(cpOrderID);
                    orderInfo.setGoodsName(goodsName);
                    orderInfo.setCount(1);
                    // The amount string is parsed as a double, e.g. "6" becomes 6.0. Non-numeric
                    // text throws and fails the payment the same way. Count is always 1.
                    orderInfo.setAmount(Double.parseDouble(amount));
                    orderInfo.setGoodsID(goodsID);
                    orderInfo.setGoodsDesc(goodsDesc);
                    orderInfo.setExtrasParams(extrasParams);

                    unityActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Payment.getInstance().pay(unityActivity, orderInfo, roleInfo);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions from reading, parsing or starting the payment end here as FAIL;
                    // the results of a payment that starts come through the pay notifier.
                    CallCSharp("OnPayResult", "FAIL");
                }
            }
        });
    }


    static void DoShare(JSONObject json) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    static void DeleteAccount() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    static void SetExtraData(final JSONObject json) {

        // Every listed key must be present; if one is missing, the exception is swallowed and
        // nothing is reported, not even a reply to Unity.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    String serverID = json.getString("serverID");
                    String serverName = json.getString("serverName");
                    String gameRoleID = json.getString("gameRoleID");
                    String gameRoleName = json.getString("gameRoleName");
                    String gameRoleBalance = json.getString("gameRoleBalance");
                    String gameUserLevel = json.getString("gameUserLevel");
                    String gameRolePower = json.getString("gameRolePower");
                    String vipLevel = json.getString("vipLevel");
                    String partyID = json.getString("partyID");
                    String partyName = json.getString("partyName");
                    String partyRoleID = json.getString("partyRoleID");
                    String partyRoleName = json.getString("partyRoleName");
                    String friendList = json.getString("friendList");
                    String roleCreateTime = json.getString("roleCreateTime");
                    // 仅校验字段存在
                    json.getString("roleUpLevelTime");
                    final String reportType = json.getString("reportType");
                    String chapterID = json.getString("chapterID");
                    String accruingAmounts = json.getString("accruingAmounts");

                    // Only report types "0" to "3" reach the SDK; any other value is dropped
                    // silently.
                    if (reportType.equals("0") || reportType.equals("1") || reportType.equals("2") || reportType.equals("3")) {

                        final GameRoleInfo roleInfo = new GameRoleInfo();
                        roleInfo.setServerID(serverID);
                        roleInfo.setServerName(serverName);
                        roleInfo.setGameRoleName(gameRoleName);
                        roleInfo.setGameRoleID(gameRoleID);
                        roleInfo.setGameUserLevel(gameUserLevel);
                        roleInfo.setVipLevel(vipLevel);
                        roleInfo.setGameBalance(gameRoleBalance);
                        roleInfo.setGameUserLevel(gameUserLevel);
                        roleInfo.setPartyName(partyName);
                        roleInfo.setRoleCreateTime(roleCreateTime);
                        roleInfo.setPartyId(partyID);
                        // The gender field is always set to the fixed value "男", whatever the JSON
                        // holds.
                        roleInfo.setGameRoleGender("男");
                        roleInfo.setPartyRoleId(partyRoleID);
                        roleInfo.setPartyRoleName(partyRoleName);
                        roleInfo.setFriendlist(friendList);
                        roleInfo.setGameRolePower(gameRolePower);
                        roleInfo.setProfession(chapterID);
                        roleInfo.setProfessionId(accruingAmounts);

                        unityActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For type "1" the role is sent twice, first with the flag true
                                // and then with false; the other types send it once with false.
                                if (reportType.equals("1")) {
                                    User.getInstance().setGameRoleInfo(unityActivity, roleInfo, true);
                                }
                                User.getInstance().setGameRoleInfo(unityActivity, roleInfo, false);
                            }
                        });
                    }

                } catch (Exception e) {
                }
            }

        });

    }

    /**
     * Like the hooks above, these receive callbacks but do nothing.
     */
    public static void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onTrimMemory(int level) {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void dispatchKeyEvent(KeyEvent e) {
    }

}
