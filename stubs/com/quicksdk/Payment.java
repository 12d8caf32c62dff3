// Stand-in for QuickSDK's payment service (the sign-in and payment SDK is not rebuilt here): it
// takes no money, so every order answers unpaid.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
   private static final Payment INSTANCE = new Payment();

   public static Payment getInstance() {
      return INSTANCE;
   }

   public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
      QuickSDK.log("pay", activity, orderInfo, roleInfo);
      QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
   }
}
