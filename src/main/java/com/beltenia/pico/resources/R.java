package com.beltenia.pico.resources;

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

    public static final class string {
        public static final int action_settings = 0x7f060000;
        public static final int hello_world = 0x7f060009;
        public static final int loading = 0x7f06000a;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;

        private style() {
        }
    }
}
