package com.netease.lrs_library;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131230735;

        private string() {
        }
    }
}
