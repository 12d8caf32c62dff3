/*
 * Shows the SDK splash screen on a white background, then launches the Unity game activity and
 * closes itself when the splash ends.
 */
package com.evvodex.LZ;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

/**
 * SplashActivity继承QuickSDKSplashActivity
 */
public class SplashActivity extends QuickSdkSplashActivity {
   /**
    * Finishing right after the launch keeps the splash out of the back stack.
    */
   @Override public void onSplashStop() {
      /**
       * 启动游戏activity。
       */
      startActivity(new Intent(SplashActivity.this, UnityPlayerActivity.class));
      /**
       * 结束splash界面。
       */
      finish();
   }

   /**
    * splash界面背景颜色
    *
    * @return int 颜色。
    */
   @Override public int getBackgroundColor() {
      return Color.WHITE;
   }
}
