// Stand-in for QuickSDK's account service (the sign-in and payment SDK is not rebuilt here): login
// signs a guest in at once, with one UID for the run and a fresh token each time; logout reports
// on the main looper.
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
   private static final User INSTANCE = new User();
   private final String uid = UUID.randomUUID().toString();

   public static User getInstance() {
      return INSTANCE;
   }

   public void login(Activity activity) {
      QuickSDK.log("login", activity);
      UserInfo userInfo = new UserInfo();
      userInfo.setUID(uid);
      userInfo.setUserName("guest");
      userInfo.setToken(UUID.randomUUID().toString());
      QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
   }

   public void logout(Activity activity) {
      QuickSDK.log("logout", activity);
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override public void run() {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
         }
      });
   }

   public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole) {
      QuickSDK.log("setGameRoleInfo", activity, roleInfo, createRole);
   }
}
