package com.fenvoria;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ky_game_load01 = 2131165626;
        public static final int ky_game_load02 = 2131165627;
        public static final int ky_game_load03 = 2131165628;
        public static final int ky_game_load04 = 2131165629;
        public static final int ky_game_load05 = 2131165630;
        public static final int ky_game_load06 = 2131165631;
        public static final int ky_game_load07 = 2131165632;
        public static final int ky_game_load08 = 2131165633;
        public static final int ky_game_loadbg = 2131165634;
        public static final int ky_game_loading = 2131165635;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ky_img_loading = 2131231356;

        private id() {
        }
    }

    public static final class layout {
        public static final int ky_game_view_loading = 2131427574;

        private layout() {
        }
    }

    public static final class style {
        public static final int ky_game_style_loading = 2131690305;

        private style() {
        }
    }
}
