package com.veldador.ifbot;

public final class R {

    private R() {
    }

    public static final class color {
        public static int colorAccent = 2131034166;
        public static int colorPrimary = 2131034167;
        public static int colorPrimaryDark = 2131034168;
        public static int color_000000 = 2131034169;
        public static int color_00000000 = 2131034170;
        public static int color_1D3147 = 2131034171;
        public static int color_323232 = 2131034172;
        public static int color_333333 = 2131034173;
        public static int color_4586F1 = 2131034174;
        public static int color_769BF7 = 2131034175;
        public static int color_80323232 = 2131034176;
        public static int color_A5A5A5 = 2131034177;
        public static int color_B3B3B3 = 2131034178;
        public static int color_D5DFE6 = 2131034179;
        public static int color_FFFFFF = 2131034180;
        public static int color_ffffff = 2131034181;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg = 2131165309;
        public static int center02 = 2131165318;
        public static int device = 2131165326;
        public static int down = 2131165327;
        public static int gif_up = 2131165328;
        public static int ic_launcher_foreground = 2131165339;
        public static int icons_back = 2131165349;
        public static int icons_bofang = 2131165350;
        public static int icons_bofang02 = 2131165351;
        public static int icons_caozuo = 2131165352;
        public static int icons_device_normal = 2131165353;
        public static int icons_device_wash = 2131165354;
        public static int icons_device_wash_detail_auto = 2131165355;
        public static int icons_device_wash_detail_custom = 2131165356;
        public static int icons_device_wash_detail_down = 2131165357;
        public static int icons_device_wash_detail_down_normal = 2131165358;
        public static int icons_device_wash_detail_home = 2131165359;
        public static int icons_device_wash_detail_home_selected = 2131165360;
        public static int icons_device_wash_detail_info = 2131165361;
        public static int icons_device_wash_detail_info_selected = 2131165362;
        public static int icons_device_wash_detail_lanya = 2131165363;
        public static int icons_device_wash_detail_lanya_selected = 2131165364;
        public static int icons_device_wash_detail_left = 2131165365;
        public static int icons_device_wash_detail_left_normal = 2131165366;
        public static int icons_device_wash_detail_mode = 2131165367;
        public static int icons_device_wash_detail_mode_selected = 2131165368;
        public static int icons_device_wash_detail_operate_bg = 2131165369;
        public static int icons_device_wash_detail_right = 2131165370;
        public static int icons_device_wash_detail_right_normal = 2131165371;
        public static int icons_device_wash_detail_ritht_normal = 2131165372;
        public static int icons_device_wash_detail_speed = 2131165373;
        public static int icons_device_wash_detail_speed_add = 2131165374;
        public static int icons_device_wash_detail_speed_del = 2131165375;
        public static int icons_device_wash_detail_up = 2131165376;
        public static int icons_device_wash_detail_up_normal = 2131165377;
        public static int icons_dianchi01 = 2131165378;
        public static int icons_dianchi02 = 2131165379;
        public static int icons_dianchi03 = 2131165380;
        public static int icons_dianchi04 = 2131165381;
        public static int icons_guanbi = 2131165382;
        public static int icons_guanbi_dianji = 2131165383;
        public static int icons_home = 2131165384;
        public static int icons_home_logo = 2131165385;
        public static int icons_home_select = 2131165386;
        public static int icons_hou = 2131165387;
        public static int icons_hou_press = 2131165388;
        public static int icons_jinyong = 2131165389;
        public static int icons_lanya = 2131165390;
        public static int icons_lanya_connect = 2131165391;
        public static int icons_logo = 2131165392;
        public static int icons_mima = 2131165393;
        public static int icons_mima02 = 2131165394;
        public static int icons_mode = 2131165395;
        public static int icons_mode02 = 2131165396;
        public static int icons_more_down = 2131165397;
        public static int icons_qian = 2131165398;
        public static int icons_qian_press = 2131165399;
        public static int icons_rote = 2131165400;
        public static int icons_skip_cliff = 2131165401;
        public static int icons_skip_cliff_selected = 2131165402;
        public static int icons_up = 2131165403;
        public static int icons_wash_battery_0 = 2131165404;
        public static int icons_wash_battery_1 = 2131165405;
        public static int icons_wash_battery_2 = 2131165406;
        public static int icons_wash_battery_3 = 2131165407;
        public static int icons_wash_battery_4 = 2131165408;
        public static int icons_zanting = 2131165409;
        public static int icons_zanting02 = 2131165410;
        public static int ifbot_logo = 2131165411;
        public static int img_device_wash_detail = 2131165412;
        public static int img_device_wash_detail_bg_bottom = 2131165413;
        public static int img_home_bg = 2131165414;
        public static int iv_operate_bg = 2131165415;
        public static int iv_operate_bg_down = 2131165416;
        public static int iv_operate_bg_down_left = 2131165417;
        public static int iv_operate_bg_down_right = 2131165418;
        public static int iv_operate_bg_left = 2131165419;
        public static int iv_operate_bg_right = 2131165420;
        public static int iv_operate_bg_up = 2131165421;
        public static int iv_operate_bg_up_left = 2131165422;
        public static int iv_operate_bg_up_right = 2131165423;
        public static int left = 2131165424;
        public static int normal = 2131165484;
        public static int progress_bar_style = 2131165499;
        public static int qidong = 2131165500;
        public static int right = 2131165501;
        public static int rote = 2131165502;
        public static int selector_device_wash_detail_home = 2131165503;
        public static int selector_device_wash_detail_info = 2131165504;
        public static int selector_device_wash_detail_lanya = 2131165505;
        public static int selector_device_wash_detail_mode = 2131165506;
        public static int selector_skip_cliff = 2131165507;
        public static int shape_device_wash_detail_bottom_menu_bg = 2131165508;
        public static int shape_device_wash_detail_top_menu_bg = 2131165509;
        public static int shape_dialog = 2131165510;
        public static int shape_dialog_bluetooth = 2131165511;
        public static int shape_dialog_tips = 2131165512;
        public static int shape_et_bg = 2131165513;
        public static int shape_item_home_device = 2131165514;
        public static int shape_ota_button_bg = 2131165515;
        public static int shape_ota_menu_bg = 2131165516;
        public static int shape_tab_indicator = 2131165517;
        public static int test = 2131165518;
        public static int up = 2131165522;

        private drawable() {
        }
    }

    public static final class id {
        public static int bt_tips_cancel = 2131230826;
        public static int bt_tips_sure = 2131230827;
        public static int csl_et = 2131230868;
        public static int csl_operate = 2131230869;
        public static int editTextNumber = 2131230914;
        public static int et_unlock = 2131230924;
        public static int imageView = 2131230972;
        public static int imageView2 = 2131230973;
        public static int imageView3 = 2131230974;
        public static int imageView4 = 2131230975;
        public static int imageView5 = 2131230976;
        public static int iv_after_down = 2131230986;
        public static int iv_after_up = 2131230987;
        public static int iv_battery1 = 2131230988;
        public static int iv_battery2 = 2131230989;
        public static int iv_before_down = 2131230990;
        public static int iv_before_up = 2131230991;
        public static int iv_bluetooth = 2131230992;
        public static int iv_bottom = 2131230993;
        public static int iv_close = 2131230994;
        public static int iv_device = 2131230995;
        public static int iv_device_battery = 2131230996;
        public static int iv_device_bg = 2131230997;
        public static int iv_device_mode = 2131230998;
        public static int iv_down = 2131230999;
        public static int iv_home = 2131231000;
        public static int iv_info = 2131231002;
        public static int iv_lanya = 2131231003;
        public static int iv_left = 2131231004;
        public static int iv_middle_down = 2131231005;
        public static int iv_middle_up = 2131231006;
        public static int iv_mode = 2131231007;
        public static int iv_operate = 2131231008;
        public static int iv_operate_bg = 2131231009;
        public static int iv_pause = 2131231010;
        public static int iv_right = 2131231011;
        public static int iv_rote = 2131231012;
        public static int iv_skip = 2131231013;
        public static int iv_speed = 2131231014;
        public static int iv_speed_add = 2131231015;
        public static int iv_speed_del = 2131231016;
        public static int iv_start = 2131231017;
        public static int iv_start_image = 2131231018;
        public static int iv_unlock = 2131231019;
        public static int iv_up = 2131231020;
        public static int linearLayout = 2131231032;
        public static int ll_category = 2131231035;
        public static int ll_current_version = 2131231036;
        public static int ll_ota_version = 2131231037;
        public static int ll_progress = 2131231038;
        public static int ll_speed = 2131231039;
        public static int ll_unlock = 2131231040;
        public static int main = 2131231050;
        public static int progressBar = 2131231178;
        public static int rocker = 2131231192;
        public static int rv = 2131231195;
        public static int rv_dialog = 2131231196;
        public static int srl = 2131231247;
        public static int tab = 2131231260;
        public static int textView = 2131231282;
        public static int titleBar = 2131231294;
        public static int titlebar_web = 2131231297;
        public static int tv_after = 2131231311;
        public static int tv_agree = 2131231312;
        public static int tv_before = 2131231313;
        public static int tv_category = 2131231315;
        public static int tv_check = 2131231316;
        public static int tv_choose = 2131231317;
        public static int tv_close = 2131231318;
        public static int tv_connect = 2131231320;
        public static int tv_current_version = 2131231322;
        public static int tv_device = 2131231323;
        public static int tv_device_mode = 2131231324;
        public static int tv_dialog_title = 2131231325;
        public static int tv_disconnect = 2131231326;
        public static int tv_download = 2131231327;
        public static int tv_lock_code = 2131231328;
        public static int tv_mac = 2131231329;
        public static int tv_middle = 2131231330;
        public static int tv_mode = 2131231331;
        public static int tv_mode_operate = 2131231332;
        public static int tv_name = 2131231333;
        public static int tv_operate = 2131231334;
        public static int tv_ota_version = 2131231335;
        public static int tv_progress = 2131231337;
        public static int tv_report = 2131231339;
        public static int tv_speed = 2131231341;
        public static int tv_tips = 2131231343;
        public static int tv_tips_content = 2131231344;
        public static int tv_tips_title = 2131231345;
        public static int tv_title = 2131231346;
        public static int tv_unlock = 2131231347;
        public static int tv_update = 2131231348;
        public static int tv_ver = 2131231349;
        public static int vp_home = 2131231368;
        public static int webview = 2131231370;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_home = 2131427373;
        public static int activity_main = 2131427374;
        public static int activity_ota = 2131427375;
        public static int activity_test = 2131427376;
        public static int activity_wash_device = 2131427377;
        public static int activity_webview = 2131427378;
        public static int activity_welcome = 2131427379;
        public static int dialog_bluetooth = 2131427398;
        public static int dialog_operate = 2131427406;
        public static int dialog_tips = 2131427407;
        public static int empty = 2131427408;
        public static int fragment_device_list = 2131427409;
        public static int item_bluetooth = 2131427412;
        public static int item_home_device = 2131427413;
        public static int item_mode = 2131427414;
        public static int popup_skip_cliff = 2131427474;

        private layout() {
        }
    }

    public static final class string {
        public static int after_down = 2131689499;
        public static int after_down_stop = 2131689500;
        public static int after_up = 2131689501;
        public static int after_up_stop = 2131689502;
        public static int agree = 2131689503;
        public static int agreement_privacy = 2131689504;
        public static int app_name = 2131689506;
        public static int batter_low = 2131689509;
        public static int before_down = 2131689510;
        public static int before_down_stop = 2131689511;
        public static int before_up = 2131689512;
        public static int before_up_stop = 2131689513;
        public static int bluetooth_list = 2131689514;
        public static int button_sure = 2131689525;
        public static int cancel = 2131689533;
        public static int clean_complete = 2131689537;
        public static int close = 2131689539;
        public static int connected = 2131689540;
        public static int dial = 2131689543;
        public static int down = 2131689544;
        public static int empty_error = 2131689545;
        public static int hello_blank_fragment = 2131689551;
        public static int initialization_failed = 2131689554;
        public static int json_error = 2131689556;
        public static int kefu_phone = 2131689557;
        public static int left = 2131689558;
        public static int low_power_return_completed = 2131689559;
        public static int low_power_returning = 2131689560;
        public static int middle_down = 2131689599;
        public static int middle_down_stop = 2131689600;
        public static int middle_up = 2131689601;
        public static int middle_up_stop = 2131689602;
        public static int mode1 = 2131689603;
        public static int mode2 = 2131689604;
        public static int mode3 = 2131689605;
        public static int mode4 = 2131689606;
        public static int mode5 = 2131689607;
        public static int mode6 = 2131689608;
        public static int mode7 = 2131689609;
        public static int mode8 = 2131689610;
        public static int mode9 = 2131689611;
        public static int mode_list = 2131689612;
        public static int module_after = 2131689613;
        public static int module_before = 2131689614;
        public static int module_middle = 2131689615;
        public static int msg_no_update = 2131689616;
        public static int network_error = 2131689679;
        public static int no_name = 2131689680;
        public static int no_permission = 2131689681;
        public static int normal = 2131689682;
        public static int open_setting = 2131689683;
        public static int out = 2131689684;
        public static int pause = 2131689690;
        public static int permission_call = 2131689691;
        public static int power_off = 2131689692;
        public static int reset = 2131689693;
        public static int returning_clerning_completed = 2131689694;
        public static int right = 2131689695;
        public static int rotate = 2131689696;
        public static int rotate_overload = 2131689697;
        public static int searching = 2131689700;
        public static int server_error = 2131689703;
        public static int server_timeout = 2131689704;
        public static int setted = 2131689705;
        public static int single_move = 2131689708;
        public static int start = 2131689709;
        public static int sure = 2131689711;
        public static int sure_power_off = 2131689712;
        public static int tip_connect_failure = 2131689713;
        public static int tip_unlock_success = 2131689714;
        public static int tips = 2131689715;
        public static int tips_bluetooth_connect = 2131689716;
        public static int tips_bluetooth_enable = 2131689717;
        public static int tips_bluetooth_nonsupport = 2131689718;
        public static int tips_close = 2131689719;
        public static int tips_connect_error = 2131689720;
        public static int tips_connect_success = 2131689721;
        public static int tips_connecting = 2131689722;
        public static int tips_device_power_off = 2131689723;
        public static int tips_disconnect = 2131689724;
        public static int tips_loc_enable = 2131689725;
        public static int tips_loc_need = 2131689726;
        public static int tips_operate_failure = 2131689727;
        public static int tips_operate_success = 2131689728;
        public static int tips_order_error = 2131689729;
        public static int tips_per = 2131689730;
        public static int tips_per_null = 2131689731;
        public static int tips_power_off = 2131689732;
        public static int tips_privacy = 2131689733;
        public static int tips_send_success = 2131689734;
        public static int tips_unlock = 2131689735;
        public static int tips_unlock_failure = 2131689736;
        public static int tips_unlock_psw = 2131689737;
        public static int tips_unlock_psw_amount = 2131689738;
        public static int tips_unlocked = 2131689739;
        public static int tisp_connect_no_device = 2131689740;
        public static int to_open = 2131689741;
        public static int ultralow_power = 2131689742;
        public static int unknown = 2131689743;
        public static int unlock = 2131689744;
        public static int up = 2131689745;
        public static int working = 2131689746;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131755020;
        public static int BottomSheetDialog = 2131755304;
        public static int TabLayoutSelectStyle = 2131755427;
        public static int TabLayoutStyle = 2131755428;
        public static int Theme_App_Starting = 2131755549;
        public static int bottomSheetStyleWrapper = 2131756149;
        public static int dialog = 2131756150;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131886080;
        public static int network_security_config = 2131886081;

        private xml() {
        }
    }
}
