// Stand-in for QuickSDK's application class (the sign-in and payment SDK is not rebuilt here).
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
