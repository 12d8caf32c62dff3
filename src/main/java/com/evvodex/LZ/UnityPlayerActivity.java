/*
 * Hosts the Unity player as the activity's whole content and forwards each callback it overrides
 * to the matching static hook in SDKClass. Most hooks run after the framework's own handling. The
 * exceptions are onCreateBefore, which runs before super.onCreate, and the destroy path, where the
 * player and SDKClass are torn down before super.onDestroy. Key events reach SDKClass before the
 * framework handles them.
 */
package com.evvodex.LZ;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evvodex.SDK.SDKClass;
import com.unity3d.player.UnityPlayer;

/**
 * The game activity: shows the Unity player and hands each callback to its hook in SDKClass.
 */
public class UnityPlayerActivity extends Activity {
   /**
    * Set in onCreate and used by onPause, onResume and onDestroy, so those rely on onCreate having
    * run first.
    */
   protected UnityPlayer mUnityPlayer;

   @Override protected void onCreate(Bundle savedInstanceState) {
      SDKClass.onCreateBefore(savedInstanceState);
      super.onCreate(savedInstanceState);
      // The player takes this activity as its context, becomes the entire content view and
      // requests focus so that it receives input.
      mUnityPlayer = new UnityPlayer(this);
      setContentView(mUnityPlayer);
      mUnityPlayer.requestFocus();
      // SDKClass gets the activity only once the player view is in place.
      SDKClass.onCreate(this);
   }

   @Override protected void onDestroy() {
      // Order: the player goes first, then SDKClass hears of the destroy, and both happen before
      // super.onDestroy.
      mUnityPlayer.destroy();
      SDKClass.onDestroy();
      super.onDestroy();
   }

   @Override protected void onPause() {
      super.onPause();
      mUnityPlayer.pause();
      SDKClass.onPause();
   }

   @Override protected void onResume() {
      super.onResume();
      mUnityPlayer.resume();
      SDKClass.onResume();
   }

   @Override protected void onStart() {
      super.onStart();
      SDKClass.onStart();
   }

   @Override protected void onRestart() {
      super.onRestart();
      SDKClass.onRestart();
   }

   @Override protected void onStop() {
      super.onStop();
      SDKClass.onStop();
   }

   @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      SDKClass.onActivityResult(requestCode, resultCode, data);
   }

   @Override protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Without setIntent, later getIntent calls would still return the launch intent rather than
      // this one.
      setIntent(intent);
      SDKClass.onNewIntent(intent);
   }

   @Override public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      SDKClass.onConfigurationChanged(newConfig);
   }

   @Override public void onLowMemory() {
      super.onLowMemory();
      SDKClass.onLowMemory();
   }

   @Override public void onTrimMemory(int level) {
      super.onTrimMemory(level);
      SDKClass.onTrimMemory(level);
   }

   @Override public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      SDKClass.onWindowFocusChanged(hasFocus);
   }

   @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
       int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      SDKClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   @Override public boolean dispatchKeyEvent(KeyEvent event) {
      // The value SDKClass returns here is dropped. Whether the event counts as handled is left to
      // the framework dispatch, which in turn calls onKeyDown below for key-down events.
      SDKClass.dispatchKeyEvent(event);
      return super.dispatchKeyEvent(event);
   }

   /**
    * A key that SDKClass consumes, such as back, is not handed on.
    */
   @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Because of the short-circuit, super.onKeyDown is never reached once SDKClass returns true.
      return SDKClass.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
   }
}
