package com.solradex.login;

public final class R {

    public static final class string {
        public static final int login_help_tips = 2131165289;
        public static final int title_activity_login = 2131165329;
    }

    public static final class style {
        public static final int AppTheme = 2131296425;
    }

    public static final class layout {
        public static final int activity_login = 2130903078;
    }

    public static final class id {
        public static final int app_icon = 2131624218;
        public static final int app_name = 2131624219;
        public static final int help_tips = 2131624220;
        public static final int login_later = 2131624223;
        public static final int login_progress = 2131624224;
        public static final int qq_login = 2131624222;
        public static final int wx_login = 2131624221;
    }

    public static final class drawable {
        public static final int btn_login_later_bg = 2130837595;
        public static final int btn_login_qq_bg = 2130837596;
        public static final int btn_login_wx_bg = 2130837597;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230749;
        public static final int activity_vertical_margin = 2131230807;
    }

    public static final class color {
        public static final int btn_login_later_bg = 2131492886;
        public static final int btn_login_later_text = 2131492887;
        public static final int btn_login_qq_bg = 2131492888;
        public static final int btn_login_qq_text = 2131492889;
        public static final int btn_login_wx_bg = 2131492890;
        public static final int btn_login_wx_text = 2131492891;
        public static final int tv_login_app_name_text = 2131493023;
        public static final int tv_login_tips_text = 2131493024;
    }
}
