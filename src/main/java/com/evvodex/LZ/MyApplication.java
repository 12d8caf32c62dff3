/*
 * Makes the app's Application a QuickSdkApplication and calls its onCreate unchanged.
 */
package com.evvodex.LZ;

import com.quicksdk.QuickSdkApplication;

public class MyApplication extends QuickSdkApplication {
   @Override
   public void onCreate() {
      super.onCreate();
   }
}
