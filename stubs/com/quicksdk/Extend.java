// Stand-in for QuickSDK's channel settings (the sign-in and payment SDK is not rebuilt here): one
// channel type and no extras config.
package com.quicksdk;

public class Extend {
   private static final Extend INSTANCE = new Extend();

   public static Extend getInstance() {
      return INSTANCE;
   }

   public int getChannelType() {
      return 1;
   }

   public String getExtrasConfig(String key) {
      return null;
   }
}
