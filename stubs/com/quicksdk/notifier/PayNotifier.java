// Stand-in for QuickSDK's PayNotifier callback (the sign-in and payment SDK is not rebuilt here).
package com.quicksdk.notifier;

public interface PayNotifier {
   void onSuccess(String sdkOrderID, String cpOrderID, String extraParam);

   void onCancel(String cpOrderID);

   void onFailed(String cpOrderID, String message, String trace);
}
