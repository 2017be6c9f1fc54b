package com.mirerio.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the MireRio ad SDK's banner: it fetches no ad, but shows a plain placeholder
 * banner once it is attached, reports onReceiveAd, and reports onClick when tapped.
 */
public class MireRioLayout
  extends RelativeLayout
{
  private final MireRioManager manager = new MireRioManager();
  private MireRioStateListener listener;

  public MireRioLayout(Context context)
  {
    super(context);
    post(new AdLayoutRunner(this));
  }

  public void setListener(MireRioStateListener listener)
  {
    this.listener = listener;
  }

  static void loadAd(MireRioLayout layout)
  {
    AppInfo.log(new AppInfo(layout.manager));
    TextView banner = new TextView(layout.getContext());
    banner.setText("广告");
    banner.setTextColor(Color.WHITE);
    banner.setBackgroundColor(Color.rgb(0, 90, 160));
    banner.setGravity(Gravity.CENTER);
    banner.setPadding(0, 12, 0, 12);
    banner.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (layout.listener != null) {
          layout.listener.onClick();
        }
      }
    });
    layout.addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    if (layout.listener != null) {
      layout.listener.onReceiveAd();
    }
  }
}
