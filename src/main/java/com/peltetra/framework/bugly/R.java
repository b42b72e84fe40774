package com.peltetra.framework.bugly;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppTheme = 2131623941;

        private style() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131034169;
        public static final int colorPrimary = 2131034170;
        public static final int colorPrimaryDark = 2131034171;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131165470;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558470;

        private string() {
        }
    }
}
