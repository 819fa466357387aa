package com.belrinor.bluetoothmesh.adk;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name;
        private string() {}
    }
}
