/*
 * Holds an app name and version, both empty until assigned, and logs them at verbose level as
 * name/version.
 */
package com.mirerio.sdk;

import android.util.Log;

final class AppInfo
{
  String name = "";
  String version = "";

  AppInfo(MireRioManager manager)
  {
  }

  static void log(AppInfo appInfo)
  {
    Log.v("AppInfo", appInfo.name + "/" + appInfo.version);
  }
}
