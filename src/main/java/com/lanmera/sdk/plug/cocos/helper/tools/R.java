package com.lanmera.sdk.plug.cocos.helper.tools;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int xa_bg_launcher = 0x7f070240;
        public static final int xa_bg_launcher_lang = 0x7f070241;
        public static final int xa_bg_launcher_logo = 0x7f070242;

        private drawable() {
        }
    }

    public static final class id {
        public static final int imageView = 0x7f0900cc;

        private id() {
        }
    }

    public static final class layout {
        public static final int xa_sdk_launch_activity = 0x7f0c00e1;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int xa_icon_launcher = 0x7f0e0041;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int xa_app_name = 0x7f110145;

        private string() {
        }
    }

}
