package be.dordelia.fact;

/**
 * Wrapper class for all resources
 */
public final class R {
    private R() {
    }

    public static final class color {

        public static final int colorAccent = 0x7f050043;
        public static final int colorPrimary = 0x7f050044;
        public static final int colorPrimaryDark = 0x7f050045;
        public static final int primaryColor = 0x7f050316;
        public static final int primaryDarkColor = 0x7f050317;
        public static final int primaryLightColor = 0x7f050318;
        public static final int primaryTextColor = 0x7f050319;
        public static final int dark_text = 0x7f050051;
        public static final int data_not_synchronised = 0x7f050052;
        public static final int data_synchronised = 0x7f050053;
        public static final int general_text = 0x7f050082;
        public static final int selector_navigation_item_text = 0x7f050328;

        private color() {
        }
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f060052;
        public static final int activity_vertical_margin = 0x7f060053;
        public static final int imageHeight = 0x7f06009e;
        public static final int imageSize = 0x7f06009f;
        public static final int nav_header_height = 0x7f060312;
        public static final int nav_header_vertical_spacing = 0x7f060313;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int alimento = 0x7f070077;
        public static final int baseline_search_black_18 = 0x7f07007a;
        public static final int baseline_search_black_24 = 0x7f07007b;
        public static final int baseline_search_black_36 = 0x7f07007c;
        public static final int baseline_search_black_48 = 0x7f07007d;
        public static final int baseline_settings_black_18 = 0x7f07007e;
        public static final int baseline_settings_black_24 = 0x7f07007f;
        public static final int baseline_settings_black_36 = 0x7f070080;
        public static final int baseline_settings_black_48 = 0x7f070081;
        public static final int bb = 0x7f070082;
        public static final int constructiv = 0x7f07009f;
        public static final int divider = 0x7f0700a5;
        public static final int docatlas = 0x7f0700a6;
        public static final int down = 0x7f0700a7;
        public static final int eduplus = 0x7f0700a8;
        public static final int ee = 0x7f0700a9;
        public static final int efro = 0x7f0700aa;
        public static final int error = 0x7f0700ab;
        public static final int europa = 0x7f0700ac;
        public static final int fedasil = 0x7f0700ad;
        public static final int forem = 0x7f0700b2;
        public static final int forma = 0x7f0700b3;
        public static final int heart = 0x7f0700b6;
        public static final int heart_filled = 0x7f0700b7;
        public static final int icuro = 0x7f0700ca;
        public static final int ifapme = 0x7f0700cb;
        public static final int interreg = 0x7f0700cd;
        public static final int ko = 0x7f0700ce;
        public static final int ligo = 0x7f0700cf;
        public static final int makkie = 0x7f0700db;
        public static final int ml = 0x7f0700e6;
        public static final int mtech = 0x7f0700e7;
        public static final int next = 0x7f07010e;
        public static final int ok = 0x7f07011c;
        public static final int open = 0x7f07011d;
        public static final int placeholder = 0x7f07011e;
        public static final int pom = 0x7f07011f;
        public static final int puzzled = 0x7f070120;
        public static final int quiz = 0x7f070121;
        public static final int refuinterim = 0x7f070122;
        public static final int rk = 0x7f070123;
        public static final int sound = 0x7f070124;
        public static final int tofam = 0x7f070126;
        public static final int travi = 0x7f070129;
        public static final int vdab = 0x7f07012a;
        public static final int vorm = 0x7f07012b;
        public static final int wal = 0x7f07012c;
        public static final int woodwize = 0x7f07012d;
        public static final int wvl = 0x7f07012e;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action_home = 0x7f080048;
        public static final int action_info = 0x7f08004a;
        public static final int action_languages = 0x7f08004b;
        public static final int action_licenses = 0x7f08004c;
        public static final int action_not_synchronised = 0x7f080052;
        public static final int action_partners = 0x7f080053;
        public static final int action_privacy = 0x7f080054;
        public static final int action_search = 0x7f080055;
        public static final int allRecyclerView = 0x7f08005f;
        public static final int button = 0x7f08007a;
        public static final int cardView = 0x7f080081;
        public static final int cardView2 = 0x7f080082;
        public static final int constraintLayout = 0x7f080099;
        public static final int contentContainer = 0x7f08009c;
        public static final int contentView = 0x7f08009e;
        public static final int correctView = 0x7f0800a2;
        public static final int drawer_layout = 0x7f0800c7;
        public static final int faultView = 0x7f0800de;
        public static final int favorite = 0x7f0800df;
        public static final int favs = 0x7f0800e0;
        public static final int favsContainer = 0x7f0800e1;
        public static final int favsRecyclerView = 0x7f0800e2;
        public static final int favsTitle = 0x7f0800e3;
        public static final int image = 0x7f08010e;
        public static final int imageView = 0x7f08010f;
        public static final int imageView17 = 0x7f080110;
        public static final int imageView2 = 0x7f080111;
        public static final int imageView3 = 0x7f080112;
        public static final int imageView5 = 0x7f080113;
        public static final int imageView6 = 0x7f080114;
        public static final int imageView7 = 0x7f080115;
        public static final int ko = 0x7f080121;
        public static final int languages = 0x7f080123;
        public static final int menu_home = 0x7f080153;
        public static final int menu_info = 0x7f080154;
        public static final int nav_view = 0x7f080177;
        public static final int next = 0x7f080182;
        public static final int nextArrow = 0x7f080183;
        public static final int ok = 0x7f08018d;
        public static final int primary = 0x7f0801b1;
        public static final int primaryDescription = 0x7f0801b2;
        public static final int quiz = 0x7f0801b6;
        public static final int quizContainer = 0x7f0801b7;
        public static final int radioGroup = 0x7f0801b9;
        public static final int recycler = 0x7f0801bc;
        public static final int score = 0x7f0801cb;
        public static final int searchRecyclerView = 0x7f0801d2;
        public static final int secundary = 0x7f0801dd;
        public static final int secundaryDescription = 0x7f0801de;
        public static final int sound1 = 0x7f0801f0;
        public static final int sound2 = 0x7f0801f1;
        public static final int textView = 0x7f080220;
        public static final int textView2 = 0x7f080221;
        public static final int textView3 = 0x7f080222;
        public static final int textView4 = 0x7f080223;
        public static final int textView5 = 0x7f080224;
        public static final int textView6 = 0x7f080225;
        public static final int toolbar = 0x7f080234;
        public static final int update_available = 0x7f080247;
        public static final int view_foreground = 0x7f08024b;
        public static final int webView = 0x7f080254;

        private id() {
        }
    }

    public static final class layout {

        public static final int activity_category = 0x7f0b001c;
        public static final int activity_dictionary = 0x7f0b001d;
        public static final int activity_home = 0x7f0b001e;
        public static final int activity_main = 0x7f0b001f;
        public static final int activity_partners = 0x7f0b0021;
        public static final int activity_quiz = 0x7f0b0022;
        public static final int activity_quiz_result = 0x7f0b0023;
        public static final int activity_select_mother_tongue = 0x7f0b0024;
        public static final int activity_select_other_languages = 0x7f0b0025;
        public static final int activity_select_sectors = 0x7f0b0026;
        public static final int activity_select_target_language = 0x7f0b0027;
        public static final int activity_settings = 0x7f0b0028;
        public static final int activity_web_view = 0x7f0b0029;
        public static final int activity_word_detail = 0x7f0b002a;
        public static final int activity_words = 0x7f0b002b;
        public static final int app_bar_main = 0x7f0b002c;
        public static final int content_main = 0x7f0b002d;
        public static final int fragment_home = 0x7f0b003e;
        public static final int fragment_info = 0x7f0b003f;
        public static final int fragment_partners = 0x7f0b0041;
        public static final int fragment_privacy = 0x7f0b0042;
        public static final int list_item_combinedtranslation = 0x7f0b0045;
        public static final int list_item_partner = 0x7f0b0046;
        public static final int list_item_translation = 0x7f0b0047;
        public static final int nav_header_main = 0x7f0b007e;

        private layout() {
        }
    }

    public static final class menu {

        public static final int activity_main_drawer = 0x7f0d0000;
        public static final int detail = 0x7f0d0001;
        public static final int home = 0x7f0d0002;

        private menu() {
        }
    }

    public static final class mipmap {

        public static final int ic_launcher = 0x7f0e0000;

        private mipmap() {
        }
    }

    public static final class string {

        public static final int API_HOST = 0x7f110000;
        public static final int app_name = 0x7f11001e;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f110031;
        public static final int default_web_client_id = 0x7f110044;
        public static final int download = 0x7f110142;
        public static final int firebase_database_url = 0x7f110158;
        public static final int gcm_defaultSenderId = 0x7f110159;
        public static final int google_api_key = 0x7f11015a;
        public static final int google_app_id = 0x7f11015b;
        public static final int google_crash_reporting_api_key = 0x7f11015c;
        public static final int google_storage_bucket = 0x7f11015d;
        public static final int hello_blank_fragment = 0x7f11015e;
        public static final int navigation_drawer_close = 0x7f110bb7;
        public static final int navigation_drawer_open = 0x7f110bb8;
        public static final int project_id = 0x7f110bbe;
        public static final int retry = 0x7f110bbf;

        private string() {
        }
    }

    public static final class style {

        public static final int AppTheme = 0x7f120010;
        public static final int AppTheme_AppBarOverlay = 0x7f120011;
        public static final int AppTheme_NoActionBar = 0x7f120012;
        public static final int AppTheme_PopupOverlay = 0x7f120013;

        private style() {
        }
    }
}
