// Stand-in for QuickSDK's InitNotifier callback (the sign-in and payment SDK is not rebuilt here).
package com.quicksdk.notifier;

public interface InitNotifier {
   void onSuccess();

   void onFailed(String message, String trace);
}
