package com.landaRen.bh3.newLocalPush;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int jpush_notification_icon = 2131165335;

        private drawable() {
        }
    }

    public static final class string {
        public static int androidx_startup = 2131689501;

        private string() {
        }
    }
}
