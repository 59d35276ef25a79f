package com.netease.httpdns;

public final class R {

    public static final class string {
        public static final int app_name = 2131230735;
        private string() {}
    }

    private R() {}
}
