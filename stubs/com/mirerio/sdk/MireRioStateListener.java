package com.mirerio.sdk;

/**
 * Stand-in for the MireRio ad SDK's listener: the calls a banner reports to the app.
 */
public interface MireRioStateListener
{
  void onFail();

  void onClick();

  void onReceiveAd();

  void onRefreshAd();
}
