package com.quavirex.hop;

public final class R {
    private R() { }
    public static final class string {
	    public static int ad_banner = 2131820572;
        private string() { }
            public static int app_id = 2131820628;
	    
            public static int app_name = 2131820629;
	    public static int cloud_conflict_unresolved = 2131820648;
        public static int cloud_sync_conflict = 2131820649;
        public static int cloud_synchronising = 2131820650;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820651;
        public static int gcm_defaultSenderId = 2131820676;
        public static int google_api_key = 2131820677;
        public static int google_app_id = 2131820678;
        public static int google_crash_reporting_api_key = 2131820679;
        public static int google_storage_bucket = 2131820680;
        
        public static int exit_text = 2131820671;
        public static int exit_title = 2131820672;
        public static int project_id = 2131820696;
        public static int xperiaplayoptimized_content = 2131820707;
    }
    public static final class drawable {
        public static int adaptive_bg = 2131230809;
        public static int adaptive_icon = 2131230810;
        public static int banner = 2131230942;
        public static int icon = 2131230978;
        private drawable() { }
    }
    public static final class id {
        public static int ad = 2131361851;
        public static int demogl = 2131361952;
        public static int password = 2131362021;
        public static int password_view = 2131362022;
        public static int username = 2131362097;
        public static int username_view = 2131362098;
        private id() { }
    }

    public static final class layout {
        public static int main = 2131558448;
        public static int userpasslayout = 2131558479;
        private layout() { }
    }
    public static final class xml {
        public static int network_security_config = 2132017156;
        private xml() { }
    }
}
