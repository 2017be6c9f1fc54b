/*
 * Wraps a layout in a Runnable, so running it later passes that stored layout to the static
 * MireRioLayout.loadAd.
 */
package com.mirerio.sdk;

final class AdLayoutRunner
  implements Runnable
{
  private MireRioLayout layout;

  AdLayoutRunner(MireRioLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public final void run()
  {
    MireRioLayout.loadAd(this.layout);
  }
}
