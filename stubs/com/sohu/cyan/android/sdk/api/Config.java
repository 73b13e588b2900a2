// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the configuration handed to CyanSdk.register (the app keeps the defaults).
package com.sohu.cyan.android.sdk.api;

public class Config {
}
