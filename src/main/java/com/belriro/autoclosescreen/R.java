package com.belriro.autoclosescreen;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2130903042;
        public static int purple_200 = 2130903047;
        public static int purple_500 = 2130903048;
        public static int purple_700 = 2130903049;
        public static int teal_200 = 2130903050;
        public static int teal_700 = 2130903051;
        public static int theme_main = 2130903052;
        public static int white = 2130903055;
    }

    public static final class drawable {
        private drawable() {}

        public static int delaylock = 2131034113;
        public static int gzh = 2131034114;
        public static int ic_launcher_background = 2131034121;
        public static int ic_launcher_foreground = 2131034122;
        public static int pay = 2131034135;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131296256;
        public static int ic_launcher_round = 2131296257;
    }

    public static final class string {
        private string() {}

        public static int app_description = 2131361793;
        public static int app_name = 2131361794;
        public static int app_title = 2131361795;
        public static int gzh_description = 2131361846;
    }

    public static final class style {
        private style() {}

        public static int Theme_AutoCloseScreen = 2131427336;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131558400;
        public static int data_extraction_rules = 2131558401;
        public static int policies = 2131558402;
    }
}
