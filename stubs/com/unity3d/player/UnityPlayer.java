// Stand-in for the Unity engine's player view (the engine is not rebuilt here): a plain view that
// renders nothing, and UnitySendMessage logs, under tag Unity, what the game's C# would receive.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
   public UnityPlayer(Context context) {
      super(context);
   }

   public static void UnitySendMessage(String gameObject, String method, String message) {
      Log.i("Unity", gameObject + " " + method + " " + message);
   }

   public void pause() {
   }

   public void resume() {
   }

   public void destroy() {
   }
}
