package com.solvoTix.crazydrum;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int cancel_ad=0x7f020001;
        public static final int coin=0x7f020002;
        public static final int drumkit=0x7f020003;
        public static final int drumkit_map=0x7f020004;
        public static final int icon=0x7f020005;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f070002;
        public static final int OfferProgressBar=0x7f070005;
        public static final int RelativeLayout01=0x7f070003;
        public static final int ad=0x7f070001;
        public static final int main=0x7f070000;
        public static final int menu_about=0x7f070007;
        public static final int menu_closeAd=0x7f070009;
        public static final int menu_coin=0x7f070008;
        public static final int offersWebView=0x7f070004;
        public static final int proTV=0x7f070006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int offers_web_view=0x7f030001;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class raw {
        public static final int crash=0x7f040000;
        public static final int hi_hat=0x7f040001;
        public static final int hi_hat_open=0x7f040002;
        public static final int high_tom=0x7f040003;
        public static final int kick=0x7f040004;
        public static final int low_tom=0x7f040005;
        public static final int medium_tom=0x7f040006;
        public static final int snare=0x7f040007;
    }
    public static final class string {
        public static final int About=0x7f050001;
        public static final int about_body=0x7f050004;
        public static final int app_name=0x7f050000;
        public static final int close_ad=0x7f050002;
        public static final int coin=0x7f050003;
    }
}
