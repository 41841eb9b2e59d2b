package com.landaren.synovex;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int shared_toast_common = 2131427395;

        private layout() {
        }
    }

    public static final class drawable {
        public static int back = 2131165266;
        public static int close = 2131165276;
        public static int porte_os_bottom_rect = 2131165358;
        public static int shared_rect_toast = 2131165359;

        private drawable() {
        }
    }

    public static final class color {
        public static int mys_blue = 2131034211;
        public static int porte_os_gray_0 = 2131034215;
        public static int rect_gray = 2131034224;
        public static int rect_toast = 2131034225;
        public static int text_normal = 2131034238;
        public static int text_tab = 2131034239;
        public static int white = 2131034265;

        private color() {
        }
    }

    public static final class id {
        public static int toast_text = 2131231056;

        private id() {
        }
    }
}
