package com.cyvarel.loginpaylib;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int titlebarLy = 0x7f040000;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f060001;

        private string() {
        }
    }
}
