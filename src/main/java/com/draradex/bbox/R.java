package com.draradex.bbox;

public final class R {

    public static final class drawable {
        public static int app = 2131230840;
        public static int app_logo = 2131230841;
        public static int bbox_icon = 2131230844;
        public static int bbox_logo = 2131230845;
        public static int bg_edittext = 2131230846;
        public static int custom_progress_bar = 2131230857;
        public static int gradient_bottom_shadow = 2131230944;
        public static int ic_bbox_logo = 2131230946;
        public static int ic_brightness_medium = 2131230947;
        public static int ic_launcher_background = 2131230959;
        public static int ic_launcher_foreground = 2131230960;
        public static int ic_splash_logo = 2131230970;
        public static int ic_splash_mobile = 2131230971;
        public static int ic_splash_tv = 2131230972;
        public static int ic_volume_up = 2131230973;
        public static int logo_chan = 2131231025;
        public static int overlay_logo = 2131231175;
        public static int splash = 2131231176;
        public static int splash_logo = 2131231177;
        public static int splash_mobile_bg = 2131231178;
        public static int splash_mobile_logo = 2131231179;
        public static int splash_tv = 2131231180;
        public static int splash_tv_bg = 2131231181;
        public static int splash_tv_image = 2131231182;
        public static int splash_tv_image1 = 2131231183;

        private drawable() {
        }
    }

    private R() {
    }

    public static final class font {
        public static int hind_siliguri = 2131296256;
        public static int solaiman_lipi = 2131296258;

        private font() {
        }
    }

    public static final class id {
        public static int appBar = 2131427420;
        public static int btnActivate = 2131427459;
        public static int btnHeroInfo = 2131427460;
        public static int btnHeroPlay = 2131427461;
        public static int btnRegister = 2131427462;
        public static int btnStart = 2131427463;
        public static int cardView = 2131427470;
        public static int categoryRowsContainer = 2131427472;
        public static int container = 2131427495;
        public static int etConfirmPassword = 2131427579;
        public static int etEmail = 2131427580;
        public static int etPassword = 2131427581;
        public static int etPin = 2131427582;
        public static int etSearch = 2131427583;
        public static int etUsername = 2131427584;
        public static int heroContainer = 2131427697;
        public static int imageViewLogo = 2131427712;
        public static int info_channel_logo = 2131427720;
        public static int info_channel_name = 2131427721;
        public static int info_clock = 2131427722;
        public static int info_end_time = 2131427723;
        public static int info_next_program = 2131427725;
        public static int info_program_title = 2131427726;
        public static int info_progress = 2131427727;
        public static int info_start_time = 2131427728;
        public static int ivHeroPoster = 2131427735;
        public static int logo = 2131427781;
        public static int macContainer = 2131427783;
        public static int progressBar = 2131427930;
        public static int recyclerView = 2131427936;
        public static int root = 2131427944;
        public static int rvRecent = 2131427950;
        public static int search_fragment = 2131427967;
        public static int search_fragment_container = 2131427968;
        public static int subtitle = 2131428022;
        public static int textViewCategory = 2131428046;
        public static int textViewTitle = 2131428047;
        public static int title = 2131428060;
        public static int tvAnnouncement = 2131428085;
        public static int tvHeroMeta = 2131428086;
        public static int tvHeroTitle = 2131428087;
        public static int tvLogin = 2131428088;
        public static int tvMac = 2131428089;
        public static int tvPing = 2131428090;
        public static int tvRecentLabel = 2131428091;
        public static int tvSiteName = 2131428092;
        public static int tvSpeed = 2131428093;
        public static int tvStatus = 2131428094;
        public static int tvTicker = 2131428095;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_login = 2131623964;
        public static int activity_mobile_main = 2131623965;
        public static int activity_register = 2131623966;
        public static int activity_search = 2131623967;
        public static int activity_speed_test = 2131623968;
        public static int fragment_mobile_main = 2131623995;
        public static int item_channel_mobile = 2131623998;
        public static int overlay_info_bar = 2131624135;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class string {
        public static int added_to_favorites = 2131951643;
        public static int admin_prefix = 2131951644;
        public static int app_name = 2131951646;
        public static int aspect_ratio_fit = 2131951648;
        public static int aspect_ratio_label = 2131951649;
        public static int aspect_ratio_zoom = 2131951650;
        public static int audio_track_label = 2131951651;
        public static int audio_track_none = 2131951652;
        public static int brightness_label = 2131951658;
        public static int category_favorites = 2131951666;
        public static int category_general = 2131951667;
        public static int category_other = 2131951668;
        public static int category_recent = 2131951669;
        public static int channel_not_found = 2131951670;
        public static int live_badge = 2131951791;
        public static int mini_epg_soon = 2131951837;
        public static int next_program_prefix = 2131951906;
        public static int no_epg_data = 2131951907;
        public static int quick_settings = 2131951914;
        public static int removed_from_favorites = 2131951915;
        public static int search_channels_hint = 2131951916;
        public static int search_hint = 2131951917;
        public static int stats_audio = 2131951924;
        public static int stats_buffer = 2131951925;
        public static int stats_codec = 2131951926;
        public static int stats_fps = 2131951927;
        public static int stats_resolution = 2131951928;
        public static int volume_label = 2131951930;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_App_Starting = 2132017811;
        public static int Theme_IPTVPlayer = 2132017851;
        public static int Theme_IPTVPlayer_Mobile = 2132017852;
        public static int Theme_MyApplication = 2132017941;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132213760;
        public static int data_extraction_rules = 2132213761;
        public static int file_paths = 2132213762;

        private xml() {
        }
    }

    public static final class color {
        public static int accent_red = 2131099675;
        public static int bg_card = 2131099682;
        public static int bg_deep_dark = 2131099683;
        public static int bg_sidebar = 2131099684;
        public static int bg_surface = 2131099685;
        public static int black = 2131099686;
        public static int logo_green = 2131099808;
        public static int logo_red = 2131099809;
        public static int primary_green = 2131100640;
        public static int primary_green_dark = 2131100641;
        public static int purple_200 = 2131100648;
        public static int purple_500 = 2131100649;
        public static int purple_700 = 2131100650;
        public static int splash_background = 2131100657;
        public static int teal_200 = 2131100664;
        public static int teal_700 = 2131100665;
        public static int text_dim = 2131100666;
        public static int text_primary = 2131100667;
        public static int text_secondary = 2131100668;
        public static int transparent = 2131100671;
        public static int white = 2131100672;

        private color() {
        }
    }
}
