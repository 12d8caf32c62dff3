// Stand-in for QuickSDK's LogoutNotifier callback (the sign-in and payment SDK is not rebuilt here).
package com.quicksdk.notifier;

public interface LogoutNotifier {
   void onSuccess();

   void onFailed(String message, String trace);
}
