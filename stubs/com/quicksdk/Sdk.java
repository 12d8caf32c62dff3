// Stand-in for QuickSDK's lifecycle entry point (the sign-in and payment SDK is not rebuilt here):
// init succeeds on the main looper, exit confirms at once, and every call is logged.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Sdk {
   private static final Sdk INSTANCE = new Sdk();

   public static Sdk getInstance() {
      return INSTANCE;
   }

   public void init(Activity activity, String productCode, String productKey) {
      QuickSDK.log("init", activity, productCode, productKey);
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override public void run() {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
         }
      });
   }

   public void exit(Activity activity) {
      QuickSDK.log("exit", activity);
      QuickSDK.getInstance().getExitNotifier().onSuccess();
   }

   public void onCreate(Activity activity) {
      QuickSDK.log("onCreate", activity);
   }

   public void onStart(Activity activity) {
      QuickSDK.log("onStart", activity);
   }

   public void onRestart(Activity activity) {
      QuickSDK.log("onRestart", activity);
   }

   public void onResume(Activity activity) {
      QuickSDK.log("onResume", activity);
   }

   public void onPause(Activity activity) {
      QuickSDK.log("onPause", activity);
   }

   public void onStop(Activity activity) {
      QuickSDK.log("onStop", activity);
   }

   public void onDestroy(Activity activity) {
      QuickSDK.log("onDestroy", activity);
   }

   public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      QuickSDK.log("onActivityResult", activity, requestCode, resultCode, data);
   }

   public void onNewIntent(Intent intent) {
      QuickSDK.log("onNewIntent", intent);
   }
}
