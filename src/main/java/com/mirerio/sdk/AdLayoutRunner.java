package com.mirerio.sdk;

/**
 * Runnable that holds the layout and passes it to the static call when run.
 */
final class AdLayoutRunner
  implements Runnable
{
  private MireRioLayout layout;

  AdLayoutRunner(MireRioLayout paramMireRioLayout)
  {
    this.layout = paramMireRioLayout;
  }

  @Override
  public final void run()
  {
    MireRioLayout.access$1700(this.layout);
  }
}
