package com.evvodex.LZ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.evvodex.SDK.SDKClass;
import com.quicksdk.QuickSdkSplashActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README): runs the app under Robolectric from its launcher, then plays Unity's part
 * from standard input, one line "Type json" at a time, as the game's C# calls SDKClass.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityConsole {
   private int shown;

   /**
    * Starts the launcher activity that the manifest names, waits out the splash, and starts the
    * activity that it asks for. Returns that activity, the game's.
    */
   public static Activity launch() throws Exception {
      Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
          .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
      Activity splash = start(intent);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
      return start(shadowOf(splash).getNextStartedActivity());
   }

   private static Activity start(Intent intent) throws Exception {
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
          .asSubclass(Activity.class);
      return Robolectric.buildActivity(type, intent).setup().get();
   }

   @Test public void play() throws Exception {
      Activity game = launch();
      show();
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      for (String line; (line = in.readLine()) != null; ) {
         String[] call = line.trim().split("\\s+", 2);
         if (call[0].equals("back")) {
            game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
         } else if (call[0].equals("ExitAPP")) {
            SDKClass.ExitAPP();
         } else if (!call[0].isEmpty()) {
            System.out.println(SDKClass.OnCallCSharp(call[0], call.length > 1 ? call[1] : ""));
         }
         shadowOf(Looper.getMainLooper()).idle();
         show();
      }
   }

   /** Prints each line that reached Unity or the SDK since the last call. */
   private void show() {
      List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
      for (; shown < logs.size(); shown++) {
         ShadowLog.LogItem item = logs.get(shown);
         if (item.tag.equals("Unity") || item.tag.equals("QuickSDK")) {
            System.out.println(item.tag + ": " + item.msg);
         }
      }
   }
}
