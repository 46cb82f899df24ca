package com.webapp.wrapper;

/**
 * 资源ID类（由AAPT在构建时自动生成）
 * 
 * 包含所有资源的ID引用，用于在代码中访问资源
 */
public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int brand_green = 2131034146;
        public static int brand_orange = 2131034147;
        public static int brand_red = 2131034148;
        public static int brand_red_dark = 2131034149;
        public static int brand_red_light = 2131034150;
        public static int card_shadow = 2131034161;
        public static int divider = 2131034208;
        public static int ic_launcher_background = 2131034215;
        public static int md_background = 2131034815;
        public static int md_error = 2131034816;
        public static int md_error_container = 2131034817;
        public static int md_on_background = 2131034818;
        public static int md_on_error = 2131034819;
        public static int md_on_error_container = 2131034820;
        public static int md_on_primary = 2131034821;
        public static int md_on_primary_container = 2131034822;
        public static int md_on_secondary = 2131034823;
        public static int md_on_secondary_container = 2131034824;
        public static int md_on_surface = 2131034825;
        public static int md_on_surface_variant = 2131034826;
        public static int md_on_tertiary = 2131034827;
        public static int md_on_tertiary_container = 2131034828;
        public static int md_outline = 2131034829;
        public static int md_outline_variant = 2131034830;
        public static int md_primary = 2131034831;
        public static int md_primary_container = 2131034832;
        public static int md_secondary = 2131034833;
        public static int md_secondary_container = 2131034834;
        public static int md_surface = 2131034835;
        public static int md_surface_variant = 2131034836;
        public static int md_tertiary = 2131034837;
        public static int md_tertiary_container = 2131034838;
        public static int overdue_color = 2131034896;
        public static int primary = 2131034897;
        public static int severity_low = 2131034912;
        public static int severity_low_bg = 2131034913;
        public static int severity_normal = 2131034914;
        public static int severity_normal_bg = 2131034915;
        public static int severity_urgent = 2131034916;
        public static int severity_urgent_bg = 2131034917;
        public static int skeleton = 2131034918;
        public static int skeleton_highlight = 2131034919;
        public static int status_done = 2131034920;
        public static int status_done_bg = 2131034921;
        public static int status_pending = 2131034922;
        public static int status_pending_bg = 2131034923;
        public static int text_hint = 2131034930;
        public static int text_primary = 2131034931;
        public static int text_secondary = 2131034932;
        public static int text_white = 2131034933;
        public static int transparent = 2131034936;
        public static int white = 2131034937;

        private color() {}
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int btn_back = 2131755044;
        public static int btn_change_status = 2131755045;
        public static int btn_delete = 2131755046;
        public static int btn_edit = 2131755047;
        public static int btn_login = 2131755048;
        public static int cancel = 2131755056;
        public static int confirm = 2131755061;
        public static int confirm_delete = 2131755062;
        public static int confirm_delete_attachment = 2131755063;
        public static int confirm_logout = 2131755064;
        public static int confirm_password = 2131755065;
        public static int dashboard_greeting = 2131755066;
        public static int dashboard_subtitle = 2131755067;
        public static int delete_success = 2131755068;
        public static int detail_attachments = 2131755069;
        public static int detail_basic_info = 2131755070;
        public static int detail_problem = 2131755071;
        public static int detail_rectify = 2131755072;
        public static int detail_title = 2131755073;
        public static int empty_attachments = 2131755074;
        public static int empty_ledger = 2131755075;
        public static int empty_ledger_hint = 2131755076;
        public static int error_load = 2131755079;
        public static int field_created_at = 2131755083;
        public static int field_creator = 2131755084;
        public static int field_date = 2131755085;
        public static int field_deadline = 2131755086;
        public static int field_detailed_location = 2131755087;
        public static int field_location = 2131755088;
        public static int field_notes = 2131755089;
        public static int field_rectify_date = 2131755090;
        public static int field_rectify_method = 2131755091;
        public static int field_responsible = 2131755092;
        public static int field_severity = 2131755093;
        public static int field_status = 2131755094;
        public static int field_updated_at = 2131755095;
        public static int filter_all = 2131755096;
        public static int filter_location = 2131755097;
        public static int filter_severity = 2131755098;
        public static int filter_status = 2131755099;
        public static int hint_password = 2131755101;
        public static int hint_username = 2131755102;
        public static int home_url = 2131755103;
        public static int ledger_title = 2131755106;
        public static int load_more = 2131755107;
        public static int loading = 2131755108;
        public static int login_empty = 2131755109;
        public static int login_error = 2131755110;
        public static int login_loading = 2131755111;
        public static int login_network_error = 2131755112;
        public static int login_subtitle = 2131755113;
        public static int login_title = 2131755114;
        public static int nav_home = 2131755215;
        public static int nav_ledger = 2131755216;
        public static int nav_profile = 2131755217;
        public static int nav_report = 2131755218;
        public static int network_error = 2131755219;
        public static int new_password = 2131755220;
        public static int no_data = 2131755221;
        public static int no_more = 2131755222;
        public static int notif_overdue = 2131755223;
        public static int notif_soon = 2131755224;
        public static int notif_today = 2131755225;
        public static int notif_urgent = 2131755226;
        public static int ok = 2131755227;
        public static int old_password = 2131755228;
        public static int overdue_badge = 2131755229;
        public static int password_changed = 2131755230;
        public static int password_mismatch = 2131755231;
        public static int password_too_short = 2131755233;
        public static int permission_denied = 2131755238;
        public static int profile_about = 2131755239;
        public static int profile_backup = 2131755240;
        public static int profile_change_password = 2131755241;
        public static int profile_check_update = 2131755242;
        public static int profile_logout = 2131755243;
        public static int profile_logs = 2131755244;
        public static int profile_settings = 2131755245;
        public static int profile_title = 2131755246;
        public static int profile_user_manage = 2131755247;
        public static int pull_to_refresh = 2131755248;
        public static int recent_hazards = 2131755249;
        public static int refresh_success = 2131755250;
        public static int refreshing = 2131755251;
        public static int release_to_refresh = 2131755252;
        public static int report_add_photo = 2131755253;
        public static int report_camera = 2131755254;
        public static int report_error = 2131755255;
        public static int report_gallery = 2131755256;
        public static int report_location_required = 2131755257;
        public static int report_max_photos = 2131755258;
        public static int report_photos = 2131755259;
        public static int report_problem_required = 2131755260;
        public static int report_submit = 2131755261;
        public static int report_submitting = 2131755262;
        public static int report_success = 2131755263;
        public static int report_title = 2131755264;
        public static int retry = 2131755265;
        public static int role_admin = 2131755266;
        public static int role_user = 2131755267;
        public static int save = 2131755268;
        public static int saving = 2131755269;
        public static int search_hint = 2131755270;
        public static int severity_low = 2131755275;
        public static int severity_normal = 2131755276;
        public static int severity_urgent = 2131755277;
        public static int stat_done = 2131755280;
        public static int stat_overdue = 2131755281;
        public static int stat_pending = 2131755282;
        public static int stat_urgent = 2131755283;
        public static int status_done = 2131755285;
        public static int status_pending = 2131755286;
        public static int unknown_error = 2131755287;
        public static int view_all = 2131755288;

        private string() {}
    }

    public static final class dimen {
        public static int app_bar_height = 2131099729;
        public static int bottom_nav_height = 2131099731;
        public static int card_radius = 2131099732;
        public static int card_radius_sm = 2131099733;
        public static int card_radius_xs = 2131099734;
        public static int fab_size = 2131099797;
        public static int icon_lg = 2131099808;
        public static int icon_md = 2131099809;
        public static int icon_sm = 2131099810;
        public static int icon_xl = 2131099811;
        public static int spacing_lg = 2131100453;
        public static int spacing_md = 2131100454;
        public static int spacing_sm = 2131100455;
        public static int spacing_xl = 2131100456;
        public static int spacing_xs = 2131100457;
        public static int spacing_xxl = 2131100458;
        public static int spacing_xxxl = 2131100459;
        public static int text_size_lg = 2131100460;
        public static int text_size_md = 2131100461;
        public static int text_size_sm = 2131100462;
        public static int text_size_title = 2131100463;
        public static int text_size_xl = 2131100464;
        public static int text_size_xs = 2131100465;
        public static int text_size_xxl = 2131100466;

        private dimen() {}
    }

    public static final class layout {
        public static int activity_hazard_detail = 2131427356;
        public static int activity_login = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_report = 2131427359;
        public static int dialog_change_password = 2131427376;
        public static int dialog_rectify = 2131427377;
        public static int fragment_home = 2131427378;
        public static int fragment_ledger = 2131427379;
        public static int fragment_profile = 2131427380;
        public static int item_add_photo = 2131427383;
        public static int item_attachment_grid = 2131427384;
        public static int item_hazard = 2131427385;
        public static int item_info_row = 2131427386;
        public static int item_photo_picker = 2131427387;
        public static int item_recent_hazard = 2131427388;

        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;

        private menu() {}
    }

    public static final class drawable {
        public static int bg_add_photo = 2131165305;
        public static int bg_card_rounded = 2131165306;
        public static int bg_gradient_red = 2131165307;
        public static int bg_notification_banner = 2131165308;
        public static int bg_photo_placeholder = 2131165309;
        public static int bg_search_bar = 2131165310;
        public static int bg_stat_done = 2131165311;
        public static int bg_stat_overdue = 2131165312;
        public static int bg_stat_pending = 2131165313;
        public static int bg_stat_urgent = 2131165314;
        public static int circle_white = 2131165323;
        public static int ic_add_circle = 2131165329;
        public static int ic_alarm = 2131165330;
        public static int ic_back = 2131165332;
        public static int ic_backup = 2131165333;
        public static int ic_calendar = 2131165334;
        public static int ic_camera = 2131165341;
        public static int ic_check_circle = 2131165342;
        public static int ic_chevron_right = 2131165343;
        public static int ic_delete = 2131165346;
        public static int ic_edit = 2131165347;
        public static int ic_home = 2131165348;
        public static int ic_info = 2131165349;
        public static int ic_key = 2131165350;
        public static int ic_ledger = 2131165352;
        public static int ic_location = 2131165353;
        public static int ic_logout = 2131165354;
        public static int ic_logs = 2131165355;
        public static int ic_pdf = 2131165363;
        public static int ic_people = 2131165364;
        public static int ic_photo = 2131165365;
        public static int ic_profile = 2131165366;
        public static int ic_search = 2131165367;
        public static int ic_settings = 2131165369;
        public static int ic_update = 2131165370;
        public static int ic_warning = 2131165371;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {}
    }

    public static final class id {
        public static int bottomNav = 2131230817;
        public static int btnAddPhoto = 2131230822;
        public static int btnChangeStatus = 2131230823;
        public static int btnDelete = 2131230824;
        public static int btnDeleteAttachment = 2131230825;
        public static int btnEdit = 2131230826;
        public static int btnLogin = 2131230827;
        public static int btnRemove = 2131230828;
        public static int btnSubmit = 2131230829;
        public static int cardAttachments = 2131230834;
        public static int cardBasicInfo = 2131230835;
        public static int cardDone = 2131230836;
        public static int cardOverdue = 2131230837;
        public static int cardPending = 2131230838;
        public static int cardProblem = 2131230839;
        public static int cardRectify = 2131230840;
        public static int cardUrgent = 2131230841;
        public static int chipGroup = 2131230853;
        public static int chipGroupLocation = 2131230854;
        public static int chipGroupSeverity = 2131230855;
        public static int etConfirmPassword = 2131230923;
        public static int etDeadline = 2131230924;
        public static int etDetailedLocation = 2131230925;
        public static int etNewPassword = 2131230926;
        public static int etNotes = 2131230927;
        public static int etOldPassword = 2131230928;
        public static int etPassword = 2131230929;
        public static int etProblem = 2131230930;
        public static int etRectifyDate = 2131230931;
        public static int etRectifyMethod = 2131230932;
        public static int etResponsible = 2131230933;
        public static int etSearch = 2131230934;
        public static int etUsername = 2131230935;
        public static int fragmentContainer = 2131230953;
        public static int imgAttachment = 2131230980;
        public static int imgPdfIcon = 2131230981;
        public static int imgPhoto = 2131230982;
        public static int imgStatus = 2131230983;
        public static int layoutAdmin = 2131230997;
        public static int layoutEmpty = 2131230998;
        public static int layoutNotification = 2131230999;
        public static int layoutRecentHazards = 2131231000;
        public static int layoutStatus = 2131231001;
        public static int menuBackup = 2131231036;
        public static int menuChangePassword = 2131231037;
        public static int menuCheckUpdate = 2131231038;
        public static int menuLogout = 2131231039;
        public static int menuLogs = 2131231040;
        public static int menuUserManage = 2131231041;
        public static int nav_home = 2131231076;
        public static int nav_ledger = 2131231077;
        public static int nav_profile = 2131231078;
        public static int nav_report = 2131231079;
        public static int progressBar = 2131231134;
        public static int recyclerAttachments = 2131231140;
        public static int recyclerPhotos = 2131231141;
        public static int recyclerView = 2131231142;
        public static int rowDate = 2131231150;
        public static int rowDeadline = 2131231151;
        public static int rowDetailedLocation = 2131231152;
        public static int rowLocation = 2131231153;
        public static int rowRectifyDate = 2131231154;
        public static int rowRectifyMethod = 2131231155;
        public static int rowResponsible = 2131231156;
        public static int rowSeverity = 2131231157;
        public static int swipeRefresh = 2131231220;
        public static int tilPassword = 2131231251;
        public static int tilUsername = 2131231252;
        public static int toolbar = 2131231258;
        public static int tvAttachmentCount = 2131231273;
        public static int tvDate = 2131231274;
        public static int tvDeadline = 2131231275;
        public static int tvDoneCount = 2131231276;
        public static int tvFullName = 2131231277;
        public static int tvGreeting = 2131231278;
        public static int tvLabel = 2131231279;
        public static int tvLocation = 2131231280;
        public static int tvNoAttachments = 2131231281;
        public static int tvNotification = 2131231282;
        public static int tvOverdueCount = 2131231283;
        public static int tvPendingCount = 2131231284;
        public static int tvProblem = 2131231285;
        public static int tvRole = 2131231286;
        public static int tvSeverity = 2131231287;
        public static int tvStatus = 2131231288;
        public static int tvStatusText = 2131231289;
        public static int tvUrgentCount = 2131231290;
        public static int tvUsername = 2131231291;
        public static int tvValue = 2131231292;
        public static int tvVersion = 2131231293;
        public static int tvViewAll = 2131231294;

        private id() {}
    }

    public static final class xml {
        public static int file_paths = 2131951616;
        public static int network_security_config = 2131951617;

        private xml() {}
    }

    public static final class style {
        public static int TextAppearance_QingYiFire_Body = 2131821064;
        public static int TextAppearance_QingYiFire_Caption = 2131821065;
        public static int TextAppearance_QingYiFire_Headline = 2131821066;
        public static int TextAppearance_QingYiFire_Title = 2131821067;
        public static int Theme_QingYiFire = 2131821176;
        public static int Theme_QingYiFire_FullScreen = 2131821177;
        public static int Theme_QingYiFire_Login = 2131821178;
        public static int Widget_QingYiFire_Button = 2131821676;
        public static int Widget_QingYiFire_Button_Primary = 2131821677;
        public static int Widget_QingYiFire_CardView = 2131821678;
        public static int Widget_QingYiFire_Chip = 2131821679;

        private style() {}
    }
}
