/*
 * Exercises SDKClass end to end under Robolectric. Each test launches the app through
 * UnityConsole.launch or builds UnityPlayerActivity, calls SDKClass.OnCallCSharp as the game
 * would, and idles the main looper so posted callbacks run. It then inspects Robolectric's
 * captured log. Lines tagged Unity are the messages the game would receive, and lines tagged
 * QuickSDK record each call into the SDK stubs, so assertions count and read those lines. Because
 * SDKClass keeps its flags in static fields, resetSdkState sets them before every test.
 */
package com.evvodex.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.evvodex.LZ.BuildConfig;
import com.evvodex.LZ.SplashActivity;
import com.evvodex.LZ.UnityConsole;
import com.evvodex.LZ.UnityPlayerActivity;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.entity.UserInfo;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The jobs of SDKClass, run through the app as it is joined, with the stand-in SDK and Unity. */
@RunWith(RobolectricTestRunner.class)
public class SDKClassTest {
    /**
     * Prefix of each Unity log line, giving object and method followed by a space. toUnity cuts
     * exactly this many characters, so "SDK_Object OnPlatFormCall OnInitializeCompleted!!$$!!SUCC"
     * becomes INIT_DONE.
     */
    private static final String TO_UNITY = "SDK_Object OnPlatFormCall ";
    /**
     * Each expected message is a title, the separator !!$$!!, then a body.
     */
    private static final String INIT_DONE = "OnInitializeCompleted!!$$!!SUCC";
    private static final String LOGGED_OUT = "OnLogout!!$$!!SUCC_NOSDKLOGOUT";
    /**
     * Holds every key that pay handling reads, written in org.json's lenient syntax with unquoted
     * names. amount is the quoted string '6', which the logged order shows as 6.0. chapterID c3
     * and accruingAmounts 12 come out as profession and professionId.
     */
    private static final String PAY = "{serverID:1,serverName:s1,gameUserLevel:9,gameRoleID:r1,"
        + "gameRoleName:hero,goodsName:gems,amount:'6',cpOrderID:o1,extrasParams:x,goodsDesc:d,"
        + "goodsID:g1,vipLevel:2,gameRoleBalance:50,partyName:p,roleCreateTime:100,"
        + "gameRolePower:7,chapterID:c3,accruingAmounts:12}";
    /**
     * Role fields for SetExtraData. Each test adds its own reportType, and partyID p1 shows up in
     * the report as partyId=p1.
     */
    private static final String ROLE = "{serverID:1,serverName:s1,gameRoleID:r1,gameRoleName:hero,"
        + "gameRoleBalance:50,gameUserLevel:9,gameRolePower:7,vipLevel:2,partyID:p1,partyName:p,"
        + "partyRoleID:pr,partyRoleName:prn,friendList:f,roleCreateTime:100,roleUpLevelTime:200,"
        + "chapterID:c3,accruingAmounts:12}";

    @Before
    public void resetSdkState() {
        // These static flags outlive each test's activity. bLoginCallback starts true while the
        // other two flags start false.
        SDKClass.bInitedSDK = false;
        SDKClass.bIniting = false;
        SDKClass.bLoginCallback = true;
        SDKClass.sdkUserInfo = null;
    }

    /** The messages that reached Unity, as Title!!$$!!message. */
    private static List<String> toUnity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Leaves only Title!!$$!!message so that assertions can compare plain strings.
            messages.add(item.msg.substring(TO_UNITY.length()));
        }
        return messages;
    }

    /** The log lines of each time that the SDK stand-in was called by this name. */
    private static List<String> reachedSdk(String call) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            // Matching on the name plus the '[' that QuickSDK.log writes before the argument list
            // means "login" does not also count "logout[...]" lines.
            if (item.msg.startsWith(call + "[")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    private static String last(List<String> list) {
        // An empty list throws here, so a test expecting a message fails at once when none
        // arrived.
        return list.get(list.size() - 1);
    }

    /** Calls SDKClass as the game's C# does, then lets the main looper run what was posted. */
    private static String call(String type, String message) throws Exception {
        String answer = SDKClass.OnCallCSharp(type, message);
        // Runs whatever SDKClass or the SDK posted to the main looper, such as the init success
        // notice, before the test reads the log.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private static JSONObject lastLogin() throws Exception {
        // The newest Unity message must be a login result, and its body after the title is JSON.
        return new JSONObject(last(toUnity()).substring("OnLoginCompleted!!$$!!".length()));
    }

    /** Runs a call that must end the process with System.exit(0), and keeps the test JVM alive. */
    private static void assertExits(ThrowingRunnable call) {
        // Allows every permission but turns System.exit into an exception that carries the status
        // in its message.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) {
            }

            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Passes only if the call tries to exit and does so with status 0; a status of 1 would
            // give "exit 1" and fail.
            assertEquals("exit 0", assertThrows(SecurityException.class, call).getMessage());
        } finally {
            // This reset succeeds because checkPermission above allows everything, and it lets
            // later tests and the JVM exit normally.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void launcherSplashStartsGameThatInitialisesSdk() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The manifest's launcher is the splash screen, not the game activity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash base class paints its single child view in the colour the app's splash
        // returns, which is white here.
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        // Moving the clock forward by the splash delay runs the posted onSplashStop, which starts
        // the game and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        // By the time setup returns, init has been called on the SDK exactly once and its posted
        // success has reached Unity.
        assertEquals(1, reachedSdk("init").size());
        assertEquals(Arrays.asList(INIT_DONE), toUnity());
    }

    @Test
    public void sdkInitAfterInitAnswersAgainWithoutNewInitAndAfterFailureInitsAgain() throws Exception {
        UnityConsole.launch();
        // After a successful init, SDKInit returns true and repeats the success message without
        // calling the SDK again, giving two INIT_DONE messages but one init line.
        assertEquals("true", call("SDKInit", ""));
        assertEquals(Arrays.asList(INIT_DONE, INIT_DONE), toUnity());
        assertEquals(1, reachedSdk("init").size());

        // Fails init through the notifier SDKClass registered. From then on SDKInit calls the
        // SDK's init again, so the init count goes from 1 to 2.
        QuickSDK.getInstance().getInitNotifier().onFailed("no network", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OnInitializeCompleted!!$$!!FAIL", last(toUnity()));
        assertEquals(1, reachedSdk("init").size());
        call("SDKInit", "");
        assertEquals(2, reachedSdk("init").size());
        assertEquals(INIT_DONE, last(toUnity()));
    }

    @Test
    public void loginSendsAccountToUnityAndReusesIt() throws Exception {
        UnityConsole.launch();
        // Seconds since the epoch taken before login, used as the lower bound for timeStamp.
        long before = System.currentTimeMillis() / 1000;
        assertEquals("true", call("SDKLogin", ""));
        JSONObject login = lastLogin();
        UserInfo user = SDKClass.sdkUserInfo;
        // Both channel fields carry the channel type as text; with the stub's type 1 that is "1".
        String channel = String.valueOf(Extend.getInstance().getChannelType());
        assertEquals("success", login.getString("result"));
        assertEquals("success", login.getString("msg"));
        assertEquals(user.getUID(), login.getString("uid"));
        assertEquals(user.getUID(), login.getString("username"));
        assertEquals(channel, login.getString("channelcode"));
        assertEquals(channel, login.getString("customchannel"));
        long timeStamp = login.getLong("timeStamp");
        assertTrue(timeStamp >= before && timeStamp <= System.currentTimeMillis() / 1000);
        assertEquals("", login.getString("sign"));
        assertEquals(user.getToken(), login.getString("token"));

        // A second login answers from the saved sdkUserInfo. The JSON is identical and the SDK
        // login ran once, whereas a second SDK login would have brought a fresh token.
        assertEquals("true", call("SDKLogin", ""));
        assertEquals(login.toString(), lastLogin().toString());
        assertEquals(1, reachedSdk("login").size());
    }

    @Test
    public void loginCancelOrFailureOpensLoginAgain() throws Exception {
        UnityConsole.launch();
        call("SDKLogin", "");
        // Cancel and failure each open the SDK login again, and the stub signs in synchronously,
        // so the count goes 1, 2, 3 with no idle needed.
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertEquals(2, reachedSdk("login").size());
        QuickSDK.getInstance().getLoginNotifier().onFailed("failed", "");
        assertEquals(3, reachedSdk("login").size());
    }

    @Test
    public void logoutClearsUserAndSignsInAgain() throws Exception {
        UnityConsole.launch();
        // With no user signed in, SDKGetUserID answers "false", not an empty UID.
        assertEquals("false", call("SDKGetUserID", ""));
        call("SDKLogin", "");
        assertEquals(lastLogin().getString("uid"), call("SDKGetUserID", ""));

        // Deliberately not idled, so the next line shows that logout clears the user at once,
        // before the SDK's posted logout notice runs.
        SDKClass.OnCallCSharp("SDKLogout", "");
        assertEquals("false", SDKClass.OnCallCSharp("SDKGetUserID", ""));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = toUnity();
        // After idling, the logout message comes second to last, followed by the result of the
        // automatic re-login, which is the second SDK login.
        assertEquals(LOGGED_OUT, messages.get(messages.size() - 2));
        assertTrue(last(messages).startsWith("OnLoginCompleted!!$$!!"));
        assertEquals(2, reachedSdk("login").size());
    }

    @Test
    public void switchedAccountIsReportedAsLogoutAndAnsweredOnNextLogin() throws Exception {
        UnityConsole.launch();
        call("SDKLogin", "");
        UserInfo switched = new UserInfo();
        switched.setUID("switched-uid");
        switched.setToken("switched-token");
        // A switch-account success reaches Unity as a logout, but the switched user is kept. The
        // next SDKLogin answers with its uid and token without another SDK login.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(switched);
        assertEquals(LOGGED_OUT, last(toUnity()));

        call("SDKLogin", "");
        assertEquals("switched-uid", lastLogin().getString("uid"));
        assertEquals("switched-token", lastLogin().getString("token"));
        assertEquals(1, reachedSdk("login").size());
    }

    @Test
    public void payWithEveryKeyReachesSdkAndIsAnsweredUnpaid() throws Exception {
        UnityConsole.launch();
        // The SDK stub fails every order at once, so SDKPay answers "false" and Unity gets FAIL.
        assertEquals("false", call("SDKPay", PAY));
        String pay = reachedSdk("pay").get(0);
        // count is always 1 and the string amount '6' is parsed to 6.0.
        assertTrue(pay, pay.contains("{cpOrderID=o1, goodsName=gems, count=1, amount=6.0, goodsID=g1"));
        assertTrue(pay, pay.contains("profession=c3, professionId=12}"));
        assertEquals("OnPayResult!!$$!!FAIL", last(toUnity()));

        // The later success and cancel notices map to SUCC and CANCEL.
        QuickSDK.getInstance().getPayNotifier().onSuccess("sdk1", "o1", "x");
        assertEquals("OnPayResult!!$$!!SUCC", last(toUnity()));
        QuickSDK.getInstance().getPayNotifier().onCancel("o1");
        assertEquals("OnPayResult!!$$!!CANCEL", last(toUnity()));
    }

    @Test
    public void payWithMissingKeyOrNonNumericAmountStartsNoPaymentAndFails() throws Exception {
        UnityConsole.launch();
        // A missing key, or an amount of "six", is rejected before the SDK is reached: no pay line
        // is logged and Unity gets FAIL each time.
        JSONObject missing = new JSONObject(PAY);
        missing.remove("accruingAmounts");
        call("SDKPay", missing.toString());
        call("SDKPay", new JSONObject(PAY).put("amount", "six").toString());
        assertEquals(0, reachedSdk("pay").size());
        assertEquals(Arrays.asList(INIT_DONE, "OnPayResult!!$$!!FAIL", "OnPayResult!!$$!!FAIL"), toUnity());
    }

    @Test
    public void extraDataReportsRoleByType() throws Exception {
        UnityConsole.launch();
        // Report types 0, 2 and 3 each send a single report with createRole false.
        for (String type : new String[] {"0", "2", "3"}) {
            call("SetExtraData", new JSONObject(ROLE).put("reportType", type).toString());
            assertTrue(last(reachedSdk("setGameRoleInfo")).endsWith(", false]"));
        }
        assertEquals(3, reachedSdk("setGameRoleInfo").size());

        // Type 1 sends two reports, first with createRole true and then false, taking the count
        // from 3 to 5. The gender in the first report is a fixed value, since ROLE has none.
        call("SetExtraData", new JSONObject(ROLE).put("reportType", "1").toString());
        List<String> reports = reachedSdk("setGameRoleInfo");
        assertEquals(5, reports.size());
        assertTrue(reports.get(3), reports.get(3).endsWith(", true]"));
        assertTrue(reports.get(3), reports.get(3).contains("partyId=p1, gameRoleGender=男"));
        assertTrue(reports.get(4).endsWith(", false]"));

        // Type 4, and a role with no reportType at all, send nothing, so the count stays at 5.
        call("SetExtraData", new JSONObject(ROLE).put("reportType", "4").toString());
        call("SetExtraData", ROLE);
        assertEquals(5, reachedSdk("setGameRoleInfo").size());
    }

    @Test
    public void answersToGame() throws Exception {
        UnityConsole.launch();
        // Fixed answers that SDKClass returns to the game. An unknown call type, or DeleteAccount
        // with a body that is not JSON, answers "false".
        assertEquals("QY_YR_ZK_AD_XHF", call("GetProjPath", ""));
        assertEquals("9001", call("GetAppID", ""));
        assertEquals("com.evvodex.qyzkxhf", call("GetPackageName", ""));
        assertEquals("NO", call("HasWX", ""));
        assertEquals("false", call("NoSuchCall", "{}"));
        assertEquals("true", call("DoShare", ""));
        assertEquals("false", call("DeleteAccount", "not json"));
    }

    @Test
    public void backKeyAsksUnityToShowExitAndOtherKeysPass() throws Exception {
        Activity game = UnityConsole.launch();
        // The key goes through dispatch to onKeyDown, where SDKClass consumes the back key and
        // asks Unity to show its exit prompt with an empty JSON body.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("ShowExiApp!!$$!!{}", last(toUnity()));
        // A back press with repeat count 1 is not consumed, and neither is volume up. Neither
        // sends anything to Unity, so the list stays at 2: the init message plus the exit prompt.
        assertFalse(SDKClass.onKeyDown(KeyEvent.KEYCODE_BACK,
            new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1)));
        assertFalse(SDKClass.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(2, toUnity().size());
    }

    @Test
    public void exitFinishesGameAndRestartStartsNewTask() throws Exception {
        Activity game = UnityConsole.launch();
        // Restart starts a new game activity in a fresh, cleared task and then exits with status
        // 0.
        assertExits(() -> SDKClass.OnCallCSharp("RestartApplication", ""));
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), restart.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, restart.getFlags() & newTask);

        // ExitAPP finishes the game activity, kills the process by its own pid and exits with
        // status 0.
        assertExits(() -> SDKClass.ExitAPP());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void gameLifecycleReachesSdk() throws Exception {
        // setup alone runs create, start and resume, so the expected list opens with onCreate,
        // onStart, onResume.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup()
            .pause().stop().restart().resume().newIntent(new Intent()).pause().stop().destroy();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            // Keeping only names that begin with "on" drops the init and setIsLandScape lines,
            // leaving the lifecycle forwards in order.
            if (item.msg.startsWith("on")) {
                calls.add(item.msg.substring(0, item.msg.indexOf('[')));
            }
        }
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
            "onStart", "onResume", "onNewIntent", "onPause", "onStop", "onDestroy"), calls);
    }
}
