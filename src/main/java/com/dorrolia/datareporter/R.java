package com.dorrolia.datareporter;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name=0x7f0f001d;

        private string() {}
    }
}
