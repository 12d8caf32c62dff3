// Stand-in for QuickSDK's SwitchAccountNotifier callback (the sign-in and payment SDK is not rebuilt here).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
   void onSuccess(UserInfo userInfo);

   void onCancel();

   void onFailed(String message, String trace);
}
