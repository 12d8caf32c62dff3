// Stand-in for QuickSDK's splash screen (the sign-in and payment SDK is not rebuilt here): shows a
// plain view in the background colour, then calls onSplashStop after a short pause.
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
   public static final long SPLASH_MILLIS = 1000;

   public abstract void onSplashStop();

   public abstract int getBackgroundColor();

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      View view = new View(this);
      view.setBackgroundColor(getBackgroundColor());
      setContentView(view);
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
         @Override public void run() {
            onSplashStop();
         }
      }, SPLASH_MILLIS);
   }
}
