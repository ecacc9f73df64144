package com.example.imsdk;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131558428;
        public static final int activity_vertical_margin = 2131558483;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837980;
    }

    public static final class id {
        public static final int action_settings = 2131822287;
    }

    public static final class layout {
        public static final int activity_main;

        static {
            activity_main = 2130968645;
        }
    }

    public static final class menu {
        public static final int main = 2131886080;
    }

    public static final class string {
        public static final int action_settings = 2131361999;
        public static final int app_name = 2131362004;
        public static final int hello_world = 2131362077;
    }

    public static final class style {
        public static final int ImAppTheme = 2131689682;
    }
}
