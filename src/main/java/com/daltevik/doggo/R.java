package com.daltevik.doggo;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher;

        private drawable() {
        }

        static {
            ic_launcher = 2130968605;
        }
    }

    public static final class string {
        public static int app_name;
        public static int com_google_firebase_crashlytics_mapping_file_id;
        public static int gcm_defaultSenderId;
        public static int google_api_key;
        public static int google_app_id;
        public static int google_crash_reporting_api_key;
        public static int google_storage_bucket;
        public static int project_id;

        private string() {
        }

        static {
            app_name = 2131296257;
            com_google_firebase_crashlytics_mapping_file_id = 2131296265;
            gcm_defaultSenderId = 2131296284;
            google_api_key = 2131296285;
            google_app_id = 2131296286;
            google_crash_reporting_api_key = 2131296287;
            google_storage_bucket = 2131296288;
            project_id = 2131296289;
        }
    }

    public static final class style {
        public static int GdxTheme;

        private style() {
        }

        static {
            GdxTheme = 2131361792;
        }
    }
}
