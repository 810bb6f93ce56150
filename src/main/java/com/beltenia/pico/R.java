package com.beltenia.pico;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int blue = 0x7f010000;
        public static final int custom = 0x7f010001;
        public static final int white = 0x7f010002;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f020000;
        public static final int activity_vertical_margin = 0x7f020001;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int app_banner = 0x7f030000;

        private drawable() {
        }
    }

    public static final class id {
        public static final int titlebarLy = 0x7f040000;
        public static final int unitySurfaceView = 0x7f040001;

        private id() {
        }
    }

    public static final class mipmap {
        public static final int app_icon = 0x7f050000;
        public static final int app_icon_round = 0x7f050001;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int action_settings = 0x7f060000;
        public static final int app_name = 0x7f060001;
        public static final int dialog_button1_zh_CN = 0x7f060002;
        public static final int dialog_button2_zh_CN = 0x7f060003;
        public static final int dialog_content_gobcak_zh_CN = 0x7f060004;
        public static final int dialog_content_lost_zh_CN = 0x7f060005;
        public static final int dialog_content_toofar_zh_CN = 0x7f060006;
        public static final int dialog_title_zh_CN = 0x7f060007;
        public static final int game_view_content_description = 0x7f060008;
        public static final int hello_world = 0x7f060009;
        public static final int loading = 0x7f06000a;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
        public static final int BaseUnityTheme = 0x7f070002;
        public static final int UnityThemeSelector = 0x7f070003;
        public static final int UnityThemeSelector_Translucent = 0x7f070004;

        private style() {
        }
    }
}
