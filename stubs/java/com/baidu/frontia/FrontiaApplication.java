/*
 * Stand-in for the Baidu Frontia SDK's application class (Baidu push), which is not available
 * here. It is a plain Application; AppContext extends it.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
