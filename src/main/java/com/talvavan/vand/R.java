package com.talvavan.vand;

public final class R {
    public static final class anim {
        public static final int fadein = 0x7f040000;
        public static final int fadeout = 0x7f040001;
        public static final int translate = 0x7f040002;
        public static final int translate1 = 0x7f040003;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int is_jelly_bean = 0x7f060000;
        public static final int is_not_jelly_bean = 0x7f060001;
    }
    public static final class color {
        public static final int vand_background_black = 0x7f070000;
        public static final int vand_background_white = 0x7f070001;
    }
    public static final class drawable {
        public static final int arrow_down = 0x7f020000;
        public static final int arrow_down__ = 0x7f020001;
        public static final int arrow_down_org = 0x7f020002;
        public static final int arrow_down_selected = 0x7f020003;
        public static final int beat_speaker_on = 0x7f020004;
        public static final int beat_speaker_on_big = 0x7f020005;
        public static final int beat_speaker_on_big_org = 0x7f020006;
        public static final int beat_speaker_on_org = 0x7f020007;
        public static final int beat_speaker_on_org_org = 0x7f020008;
        public static final int btn_beat = 0x7f020009;
        public static final int btn_beat_normal = 0x7f02000a;
        public static final int btn_beat_pressed = 0x7f02000b;
        public static final int btn_beat_selected = 0x7f02000c;
        public static final int btn_flarm = 0x7f02000d;
        public static final int btn_flarm_normal = 0x7f02000e;
        public static final int btn_flarm_normal_org = 0x7f02000f;
        public static final int btn_flarm_pressed = 0x7f020010;
        public static final int btn_flarm_pressed_org = 0x7f020011;
        public static final int btn_flarm_selected = 0x7f020012;
        public static final int btn_flarm_selected_org = 0x7f020013;
        public static final int btn_light = 0x7f020014;
        public static final int btn_light_normal = 0x7f020015;
        public static final int btn_light_pressed = 0x7f020016;
        public static final int btn_light_selected = 0x7f020017;
        public static final int btn_minus = 0x7f020018;
        public static final int btn_plus = 0x7f020019;
        public static final int btn_power_off = 0x7f02001a;
        public static final int btn_power_on = 0x7f02001b;
        public static final int btn_strobe = 0x7f02001c;
        public static final int btn_strobe_normal = 0x7f02001d;
        public static final int btn_strobe_pressed = 0x7f02001e;
        public static final int btn_strobe_selected = 0x7f02001f;
        public static final int checkbox_onoff = 0x7f020020;
        public static final int eq_1 = 0x7f020021;
        public static final int eq_2 = 0x7f020022;
        public static final int eq_3 = 0x7f020023;
        public static final int eq_4 = 0x7f020024;
        public static final int eq_5 = 0x7f020025;
        public static final int eq_bg = 0x7f020026;
        public static final int flarm_intro = 0x7f020027;
        public static final int flarm_store = 0x7f020028;
        public static final int frequency_test_off = 0x7f020029;
        public static final int frequency_test_on = 0x7f02002a;
        public static final int ic_launcher = 0x7f02002b;
        public static final int icon_checked = 0x7f02002c;
        public static final int icon_e_mail = 0x7f02002d;
        public static final int icon_incoming_calls = 0x7f02002e;
        public static final int icon_kakao_talk = 0x7f02002f;
        public static final int icon_line = 0x7f020030;
        public static final int icon_sms_mms = 0x7f020031;
        public static final int icon_unchecked = 0x7f020032;
        public static final int seek_drawable = 0x7f020033;
        public static final int seekbar_bg = 0x7f020034;
        public static final int seekbar_progress = 0x7f020035;
        public static final int seekbar_progress1 = 0x7f020036;
        public static final int seekbar_progress_bg = 0x7f020037;
        public static final int seekbar_thumb = 0x7f020038;
        public static final int seekbar_thumb_modify = 0x7f020039;
        public static final int seekbar_thumb_org = 0x7f02003a;
        public static final int slide_bar = 0x7f02003b;
        public static final int slide_bar_org = 0x7f02003c;
        public static final int splash_text = 0x7f02003d;
        public static final int text_e_mail = 0x7f02003e;
        public static final int text_incoming_calls = 0x7f02003f;
        public static final int text_kakao_talk = 0x7f020040;
        public static final int text_sms_mms = 0x7f020041;
        public static final int text_snd_agc_averaging = 0x7f020042;
        public static final int text_snd_background = 0x7f020043;
        public static final int text_snd_background_org = 0x7f020044;
        public static final int text_snd_sensitivity = 0x7f020045;
        public static final int text_strobe_frequency = 0x7f020046;
        public static final int vand_beat_flash_off_background = 0x7f020047;
        public static final int vand_beat_flash_off_background_org = 0x7f020048;
        public static final int vand_light_flash_off_background = 0x7f020049;
        public static final int vand_light_flash_off_background_org = 0x7f02004a;
        public static final int vand_light_flash_on_background = 0x7f02004b;
        public static final int vand_light_flash_on_background_org = 0x7f02004c;
        public static final int vand_strobe_flash_off_background = 0x7f02004d;
        public static final int vand_strobe_flash_off_background_org = 0x7f02004e;
        public static final int vand_strobe_flash_on_background = 0x7f02004f;
        public static final int vand_strobe_flash_on_background_org = 0x7f020050;
    }
    public static final class id {
        public static final int FlarmSettingCallSeekBar = 0x7f0b0024;
        public static final int FlarmSettingCallSimulImg = 0x7f0b0025;
        public static final int FlarmSettingEMailSeekBar = 0x7f0b0038;
        public static final int FlarmSettingEMailSimulImg = 0x7f0b0039;
        public static final int FlarmSettingKakaoSeekBar = 0x7f0b0033;
        public static final int FlarmSettingKakaoSimulImg = 0x7f0b0034;
        public static final int FlarmSettingLineSeekBar = 0x7f0b002e;
        public static final int FlarmSettingLineSimulImg = 0x7f0b002f;
        public static final int FlarmSettingSMSSeekBar = 0x7f0b0029;
        public static final int FlarmSettingSMSSimulImg = 0x7f0b002a;
        public static final int flarmSettingLayout = 0x7f0b001a;
        public static final int flarmSettingMenuLayout = 0x7f0b001b;
        public static final int flarmSettingSV = 0x7f0b0020;
        public static final int textView1 = 0x7f0b0019;
        public static final int vanDBackgroundBgImg = 0x7f0b0001;
        public static final int vanDBeatBtn = 0x7f0b0006;
        public static final int vanDBeatBtnInFlarmSetting = 0x7f0b001c;
        public static final int vanDBeatBtnTextView = 0x7f0b000a;
        public static final int vanDBeatSensitivityMinusBtn = 0x7f0b0012;
        public static final int vanDBeatSensitivityPlusBtn = 0x7f0b0014;
        public static final int vanDEQImageView = 0x7f0b000e;
        public static final int vanDEmailLayout = 0x7f0b0035;
        public static final int vanDEmailSeekBarLayout = 0x7f0b0037;
        public static final int vanDFlarmBtn = 0x7f0b0009;
        public static final int vanDFlarmBtnInFlarmSetting = 0x7f0b001f;
        public static final int vanDFlarmBtnTextView = 0x7f0b000d;
        public static final int vanDFlarmCallCB = 0x7f0b0022;
        public static final int vanDFlarmEMailCB = 0x7f0b0036;
        public static final int vanDFlarmKakaoCB = 0x7f0b0031;
        public static final int vanDFlarmLineCB = 0x7f0b002c;
        public static final int vanDFlarmSMSMMSCB = 0x7f0b0027;
        public static final int vanDIncomingLayout = 0x7f0b0021;
        public static final int vanDIncomingSeekBarLayout = 0x7f0b0023;
        public static final int vanDKakaoTalkLayout = 0x7f0b0030;
        public static final int vanDKakaoTalkSeekBarLayout = 0x7f0b0032;
        public static final int vanDLightBtn = 0x7f0b0008;
        public static final int vanDLightBtnInFlarmSetting = 0x7f0b001e;
        public static final int vanDLightBtnTextView = 0x7f0b000c;
        public static final int vanDLineLayout = 0x7f0b002b;
        public static final int vanDLineSeekBarLayout = 0x7f0b002d;
        public static final int vanDMainBgImg = 0x7f0b0003;
        public static final int vanDMainLayout = 0x7f0b0000;
        public static final int vanDMainLayout1 = 0x7f0b0002;
        public static final int vanDMenuLayout = 0x7f0b0004;
        public static final int vanDMenuLinearLayout = 0x7f0b0005;
        public static final int vanDPowerBtn = 0x7f0b000f;
        public static final int vanDSMSMMSLayout = 0x7f0b0026;
        public static final int vanDSMSMMSSeekBarLayout = 0x7f0b0028;
        public static final int vanDSettingScroll = 0x7f0b0010;
        public static final int vanDSettingUpDownBtn = 0x7f0b0011;
        public static final int vanDSndRunBackgroundCB = 0x7f0b0015;
        public static final int vanDSndSensitivitySeekBar = 0x7f0b0013;
        public static final int vanDSplashImg = 0x7f0b003a;
        public static final int vanDSplashText = 0x7f0b003b;
        public static final int vanDStrobeBtn = 0x7f0b0007;
        public static final int vanDStrobeBtnInFlarmSetting = 0x7f0b001d;
        public static final int vanDStrobeBtnTextView = 0x7f0b000b;
        public static final int vanDStrobeFrequencySeekBar = 0x7f0b0017;
        public static final int vanDStrobeMinusBtn = 0x7f0b0016;
        public static final int vanDStrobePlusBtn = 0x7f0b0018;
        public static final int menu_settings = 0x7f0b003c;
    }
    public static final class layout {
        public static final int activity_vand_main = 0x7f030000;
        public static final int fake_nfc_main = 0x7f030001;
        public static final int flarm_setting = 0x7f030002;        
        public static final int vand_intro = 0x7f030003;
    }
    public static final class menu {
        public static final int activity_flash_case = 0x7f0a0000;
    }
    public static final class string {
        public static final int accessibility_alert = 0x7f080013;
        public static final int app_name = 0x7f080000;
        public static final int beat_beat = 0x7f08000c;
        public static final int beat_icon = 0x7f080014;
        public static final int beat_microphone_sensitivity = 0x7f08000d;
        public static final int beat_run_in_background = 0x7f08000e;
        public static final int enable_notification_check = 0x7f080002;
        public static final int flame_email = 0x7f08000a;
        public static final int flame_email_details = 0x7f08000b;
        public static final int flame_incoming_calls = 0x7f080004;
        public static final int flame_incoming_calls_details = 0x7f080005;
        public static final int flame_kakao_talk = 0x7f080008;
        public static final int flame_kakao_talk_details = 0x7f080009;
        public static final int flame_line = 0x7f080011;
        public static final int flame_line_details = 0x7f080012;
        public static final int flame_sms_mms = 0x7f080006;
        public static final int flame_sms_mms_details = 0x7f080007;
        public static final int flarm_setting_name = 0x7f080003;
        public static final int light_icon = 0x7f080016;
        public static final int menu_settings = 0x7f080001;
        public static final int setting_icon = 0x7f080017;
        public static final int strobe_icon = 0x7f080015;
        public static final int strobe_light_frequency = 0x7f080010;
        public static final int strobe_strobe = 0x7f08000f;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
    }
    public static final class xml {
        public static final int flash_notification_receiver_properties = 0x7f050000;
        public static final int nfc_tech_filter = 0x7f050001;
    }
}
