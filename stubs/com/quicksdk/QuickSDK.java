// Stand-in for QuickSDK's settings singleton (the sign-in and payment SDK is not rebuilt here): it
// holds the notifiers that the other stand-in calls report to, and has no exit dialog.
package com.quicksdk;

import android.util.Log;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.Arrays;

public class QuickSDK {
   private static final QuickSDK INSTANCE = new QuickSDK();

   private InitNotifier initNotifier;
   private LoginNotifier loginNotifier;
   private LogoutNotifier logoutNotifier;
   private SwitchAccountNotifier switchAccountNotifier;
   private PayNotifier payNotifier;
   private ExitNotifier exitNotifier;

   public static QuickSDK getInstance() {
      return INSTANCE;
   }

   /** Writes one log line, tag QuickSDK, saying which call reached the SDK and with what. */
   static void log(String call, Object... given) {
      Log.i("QuickSDK", call + Arrays.asList(given));
   }

   public QuickSDK setIsLandScape(boolean landScape) {
      log("setIsLandScape", landScape);
      return this;
   }

   /**
    * Always false in this stub, whereas QuickSDK reports here whether the channel shows its own
    * exit dialog.
    */
   public boolean isShowExitDialog() {
      return false;
   }

   public QuickSDK setInitNotifier(InitNotifier notifier) {
      initNotifier = notifier;
      return this;
   }

   public QuickSDK setLoginNotifier(LoginNotifier notifier) {
      loginNotifier = notifier;
      return this;
   }

   public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
      logoutNotifier = notifier;
      return this;
   }

   public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
      switchAccountNotifier = notifier;
      return this;
   }

   public QuickSDK setPayNotifier(PayNotifier notifier) {
      payNotifier = notifier;
      return this;
   }

   public QuickSDK setExitNotifier(ExitNotifier notifier) {
      exitNotifier = notifier;
      return this;
   }

   public InitNotifier getInitNotifier() {
      return initNotifier;
   }

   public LoginNotifier getLoginNotifier() {
      return loginNotifier;
   }

   public LogoutNotifier getLogoutNotifier() {
      return logoutNotifier;
   }

   public SwitchAccountNotifier getSwitchAccountNotifier() {
      return switchAccountNotifier;
   }

   public PayNotifier getPayNotifier() {
      return payNotifier;
   }

   public ExitNotifier getExitNotifier() {
      return exitNotifier;
   }
}
