package com.pribevia.statelayout;

public final class R {
    public static final class attr {
        public static final int emptyImg = 2130968802;
        public static final int emptyText = 2130968803;
        public static final int errorImg = 2130968808;
        public static final int errorText = 2130968809;
        public static final int loadingText = 2130968980;
        public static final int loginImg = 2130968981;
        public static final int loginText = 2130968982;
        public static final int noNetworkImg = 2130969006;
        public static final int noNetworkText = 2130969007;
        public static final int timeOutImg = 2130969194;
        public static final int timeOutText = 2130969195;
    }

    public static final class color {
        public static final int content_color = 2131099786;
        public static final int retry_color = 2131099925;
        public static final int tip_color = 2131099979;
    }

    public static final class dimen {
        public static final int layout_margin = 2131165381;
        public static final int retry_tip = 2131165468;
        public static final int text_tip = 2131165474;
    }

    public static final class drawable {
        public static final int bg_loading = 2131230858;
        public static final int ic_state_empty = 2131231032;
        public static final int ic_state_error = 2131231033;
        public static final int ic_state_loading = 2131231034;
        public static final int ic_state_login = 2131231035;
        public static final int ic_state_no_network = 2131231036;
        public static final int ic_state_time_out = 2131231037;
    }

    public static final class id {
        public static final int button = 2131296379;
        public static final int iv_img = 2131296607;
        public static final int loading_layout = 2131296746;
        public static final int tv_message = 2131297076;
        public static final int tv_retry = 2131297149;
    }

    public static final class layout {
        public static final int layout_empty = 2131493005;
        public static final int layout_error = 2131493006;
        public static final int layout_loading = 2131493009;
        public static final int layout_login = 2131493010;
        public static final int layout_no_network = 2131493011;
        public static final int layout_time_out = 2131493020;
    }

    public static final class string {
        public static final int btn_login = 2131820625;
        public static final int empty_tip = 2131820652;
        public static final int error_tip = 2131820658;
        public static final int loading_tip = 2131820745;
        public static final int no_login_tip = 2131820750;
        public static final int no_network_tip = 2131820751;
        public static final int retry_tip = 2131820784;
        public static final int time_out_tip = 2131820890;
    }

    public static final class styleable {
        public static final int[] StateLayout = new int[]{
                R.attr.emptyImg,
                R.attr.emptyText,
                R.attr.errorImg,
                R.attr.errorText,
                R.attr.loadingText,
                R.attr.loginImg,
                R.attr.loginText,
                R.attr.noNetworkImg,
                R.attr.noNetworkText,
                R.attr.timeOutImg,
                R.attr.timeOutText};
        public static final int StateLayout_emptyImg = 0;
        public static final int StateLayout_emptyText = 1;
        public static final int StateLayout_errorImg = 2;
        public static final int StateLayout_errorText = 3;
        public static final int StateLayout_loadingText = 4;
        public static final int StateLayout_loginImg = 5;
        public static final int StateLayout_loginText = 6;
        public static final int StateLayout_noNetworkImg = 7;
        public static final int StateLayout_noNetworkText = 8;
        public static final int StateLayout_timeOutImg = 9;
        public static final int StateLayout_timeOutText = 10;
    }
}
