// Stand-in for QuickSDK's ExitNotifier callback (the sign-in and payment SDK is not rebuilt here).
package com.quicksdk.notifier;

public interface ExitNotifier {
   void onSuccess();

   void onFailed(String message, String trace);
}
