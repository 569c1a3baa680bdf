package com.obdenia.dwsg.zf.youju;

import com.quicksdk.apiadapter.youju.ActivityAdapter;

public final class R {
    public static final class style {
        public static final int AppTheme = ActivityAdapter.getResId("AppTheme", "style");
        public static final int yl_MyDialog = ActivityAdapter.getResId("yl_MyDialog", "style");
        public static final int yl_dialog = ActivityAdapter.getResId("yl_dialog", "style");
    }
    public static final class string {
        public static final int accountdigits = ActivityAdapter.getResId("accountdigits", "string");
        public static final int app_name = ActivityAdapter.getResId("app_name", "string");
        public static final int passdigits = ActivityAdapter.getResId("passdigits", "string");
        public static final int yl_user_agreements = ActivityAdapter.getResId("yl_user_agreements", "string");
    }
    public static final class raw {
        public static final int yl_appid = ActivityAdapter.getResId("yl_appid", "raw");
    }
    public static final class mipmap {
        public static final int ic_launcher = ActivityAdapter.getResId("ic_launcher", "mipmap");
    }
    public static final class layout {
        public static final int yl_float_debug_view = ActivityAdapter.getResId("yl_float_debug_view", "layout");
        public static final int yl_float_view = ActivityAdapter.getResId("yl_float_view", "layout");
        public static final int yl_layout_login = ActivityAdapter.getResId("yl_layout_login", "layout");
        public static final int yl_layout_lv_record = ActivityAdapter.getResId("yl_layout_lv_record", "layout");
        public static final int yl_layout_normal_register = ActivityAdapter.getResId("yl_layout_normal_register", "layout");
        public static final int yl_layout_notice = ActivityAdapter.getResId("yl_layout_notice", "layout");
        public static final int yl_layout_phonenum_binding = ActivityAdapter.getResId("yl_layout_phonenum_binding", "layout");
        public static final int yl_layout_phonenum_regist = ActivityAdapter.getResId("yl_layout_phonenum_regist", "layout");
        public static final int yl_layout_progress_dialog = ActivityAdapter.getResId("yl_layout_progress_dialog", "layout");
        public static final int yl_layout_pw_back = ActivityAdapter.getResId("yl_layout_pw_back", "layout");
        public static final int yl_layout_pw_back_newpw = ActivityAdapter.getResId("yl_layout_pw_back_newpw", "layout");
        public static final int yl_layout_refresh_screen = ActivityAdapter.getResId("yl_layout_refresh_screen", "layout");
        public static final int yl_layout_user_agreements = ActivityAdapter.getResId("yl_layout_user_agreements", "layout");
    }
    public static final class id {
        public static final int bt_binding = ActivityAdapter.getResId("bt_binding", "id");
        public static final int bt_cancel = ActivityAdapter.getResId("bt_cancel", "id");
        public static final int bt_finish = ActivityAdapter.getResId("bt_finish", "id");
        public static final int bt_finish_register = ActivityAdapter.getResId("bt_finish_register", "id");
        public static final int bt_get_auth_code = ActivityAdapter.getResId("bt_get_auth_code", "id");
        public static final int bt_hidedebug = ActivityAdapter.getResId("bt_hidedebug", "id");
        public static final int bt_i_know = ActivityAdapter.getResId("bt_i_know", "id");
        public static final int bt_login = ActivityAdapter.getResId("bt_login", "id");
        public static final int bt_normal_register = ActivityAdapter.getResId("bt_normal_register", "id");
        public static final int bt_pwfind_finish = ActivityAdapter.getResId("bt_pwfind_finish", "id");
        public static final int bt_pwfind_next = ActivityAdapter.getResId("bt_pwfind_next", "id");
        public static final int bt_register = ActivityAdapter.getResId("bt_register", "id");
        public static final int et_auth_code = ActivityAdapter.getResId("et_auth_code", "id");
        public static final int et_ensure_pw = ActivityAdapter.getResId("et_ensure_pw", "id");
        public static final int et_log = ActivityAdapter.getResId("et_log", "id");
        public static final int et_new_pw = ActivityAdapter.getResId("et_new_pw", "id");
        public static final int et_nickname = ActivityAdapter.getResId("et_nickname", "id");
        public static final int et_password = ActivityAdapter.getResId("et_password", "id");
        public static final int et_phone_number = ActivityAdapter.getResId("et_phone_number", "id");
        public static final int et_username = ActivityAdapter.getResId("et_username", "id");
        public static final int imageView = ActivityAdapter.getResId("imageView", "id");
        public static final int iv_anim = ActivityAdapter.getResId("iv_anim", "id");
        public static final int iv_auth_code = ActivityAdapter.getResId("iv_auth_code", "id");
        public static final int iv_back = ActivityAdapter.getResId("iv_back", "id");
        public static final int iv_delete_auth_code = ActivityAdapter.getResId("iv_delete_auth_code", "id");
        public static final int iv_delete_nickname = ActivityAdapter.getResId("iv_delete_nickname", "id");
        public static final int iv_delete_password = ActivityAdapter.getResId("iv_delete_password", "id");
        public static final int iv_delete_phone_num = ActivityAdapter.getResId("iv_delete_phone_num", "id");
        public static final int iv_delete_username = ActivityAdapter.getResId("iv_delete_username", "id");
        public static final int iv_icon = ActivityAdapter.getResId("iv_icon", "id");
        public static final int iv_logout = ActivityAdapter.getResId("iv_logout", "id");
        public static final int iv_password_visible = ActivityAdapter.getResId("iv_password_visible", "id");
        public static final int iv_title = ActivityAdapter.getResId("iv_title", "id");
        public static final int iv_upgrade = ActivityAdapter.getResId("iv_upgrade", "id");
        public static final int iv_username_more = ActivityAdapter.getResId("iv_username_more", "id");
        public static final int ll_password = ActivityAdapter.getResId("ll_password", "id");
        public static final int ll_root = ActivityAdapter.getResId("ll_root", "id");
        public static final int lv_record_username = ActivityAdapter.getResId("lv_record_username", "id");
        public static final int rl_cancel = ActivityAdapter.getResId("rl_cancel", "id");
        public static final int tv_find_pwd = ActivityAdapter.getResId("tv_find_pwd", "id");
        public static final int tv_length = ActivityAdapter.getResId("tv_length", "id");
        public static final int tv_loading = ActivityAdapter.getResId("tv_loading", "id");
        public static final int tv_lv_show_record = ActivityAdapter.getResId("tv_lv_show_record", "id");
        public static final int tv_message = ActivityAdapter.getResId("tv_message", "id");
        public static final int tv_notice_message = ActivityAdapter.getResId("tv_notice_message", "id");
        public static final int tv_user_agreements = ActivityAdapter.getResId("tv_user_agreements", "id");
    }
    public static final class drawable {
        public static final int yl_back = ActivityAdapter.getResId("yl_back", "drawable");
        public static final int yl_bt_pressed_selector = ActivityAdapter.getResId("yl_bt_pressed_selector", "drawable");
        public static final int yl_bt_selector = ActivityAdapter.getResId("yl_bt_selector", "drawable");
        public static final int yl_bt_side_style = ActivityAdapter.getResId("yl_bt_side_style", "drawable");
        public static final int yl_corner = ActivityAdapter.getResId("yl_corner", "drawable");
        public static final int yl_delete = ActivityAdapter.getResId("yl_delete", "drawable");
        public static final int yl_dialog_bg_selector = ActivityAdapter.getResId("yl_dialog_bg_selector", "drawable");
        public static final int yl_edittext_normal = ActivityAdapter.getResId("yl_edittext_normal", "drawable");
        public static final int yl_error = ActivityAdapter.getResId("yl_error", "drawable");
        public static final int yl_et_selector = ActivityAdapter.getResId("yl_et_selector", "drawable");
        public static final int yl_exchangeun = ActivityAdapter.getResId("yl_exchangeun", "drawable");
        public static final int yl_iv_pwd_selector = ActivityAdapter.getResId("yl_iv_pwd_selector", "drawable");
        public static final int yl_loading_03 = ActivityAdapter.getResId("yl_loading_03", "drawable");
        public static final int yl_loading_step1_03 = ActivityAdapter.getResId("yl_loading_step1_03", "drawable");
        public static final int yl_loading_step2_03 = ActivityAdapter.getResId("yl_loading_step2_03", "drawable");
        public static final int yl_loading_step3_03 = ActivityAdapter.getResId("yl_loading_step3_03", "drawable");
        public static final int yl_loading_step5_03 = ActivityAdapter.getResId("yl_loading_step5_03", "drawable");
        public static final int yl_loading_step6_03 = ActivityAdapter.getResId("yl_loading_step6_03", "drawable");
        public static final int yl_loadinganim = ActivityAdapter.getResId("yl_loadinganim", "drawable");
        public static final int yl_logo = ActivityAdapter.getResId("yl_logo", "drawable");
        public static final int yl_lv_scrollbar_bgd = ActivityAdapter.getResId("yl_lv_scrollbar_bgd", "drawable");
        public static final int yl_newdown = ActivityAdapter.getResId("yl_newdown", "drawable");
        public static final int yl_outnet = ActivityAdapter.getResId("yl_outnet", "drawable");
        public static final int yl_pwdinvisible = ActivityAdapter.getResId("yl_pwdinvisible", "drawable");
        public static final int yl_pwdvisible = ActivityAdapter.getResId("yl_pwdvisible", "drawable");
        public static final int yl_shengji = ActivityAdapter.getResId("yl_shengji", "drawable");
        public static final int yl_title1 = ActivityAdapter.getResId("yl_title1", "drawable");
        public static final int yl_title2 = ActivityAdapter.getResId("yl_title2", "drawable");
        public static final int yl_title3 = ActivityAdapter.getResId("yl_title3", "drawable");
        public static final int yl_title4 = ActivityAdapter.getResId("yl_title4", "drawable");
        public static final int yl_title5 = ActivityAdapter.getResId("yl_title5", "drawable");
        public static final int yl_title6 = ActivityAdapter.getResId("yl_title6", "drawable");
        public static final int yl_title7 = ActivityAdapter.getResId("yl_title7", "drawable");
        public static final int yl_touxiang = ActivityAdapter.getResId("yl_touxiang", "drawable");
    }
    public static final class dimen {
        public static final int YLbtHeight = ActivityAdapter.getResId("YLbtHeight", "dimen");
        public static final int YLetWidth = ActivityAdapter.getResId("YLetWidth", "dimen");
        public static final int YLpaddingLeft = ActivityAdapter.getResId("YLpaddingLeft", "dimen");
        public static final int YLtitleWidth = ActivityAdapter.getResId("YLtitleWidth", "dimen");
        public static final int activity_horizontal_margin = ActivityAdapter.getResId("activity_horizontal_margin", "dimen");
        public static final int activity_vertical_margin = ActivityAdapter.getResId("activity_vertical_margin", "dimen");
    }
    public static final class color {
        public static final int YLbtNor = ActivityAdapter.getResId("YLbtNor", "color");
        public static final int YLbtPre = ActivityAdapter.getResId("YLbtPre", "color");
        public static final int YLbtYellowNor = ActivityAdapter.getResId("YLbtYellowNor", "color");
        public static final int YLbtYellowPre = ActivityAdapter.getResId("YLbtYellowPre", "color");
        public static final int YLcolorTouming = ActivityAdapter.getResId("YLcolorTouming", "color");
        public static final int YLcolorWhite = ActivityAdapter.getResId("YLcolorWhite", "color");
        public static final int YLtextBlue = ActivityAdapter.getResId("YLtextBlue", "color");
        public static final int YLtextColor = ActivityAdapter.getResId("YLtextColor", "color");
        public static final int YLtextWarning = ActivityAdapter.getResId("YLtextWarning", "color");
        public static final int YLtitleColor = ActivityAdapter.getResId("YLtitleColor", "color");
        public static final int YLtouming = ActivityAdapter.getResId("YLtouming", "color");
        public static final int colorAccent = ActivityAdapter.getResId("colorAccent", "color");
        public static final int colorPrimary = ActivityAdapter.getResId("colorPrimary", "color");
        public static final int colorPrimaryDark = ActivityAdapter.getResId("colorPrimaryDark", "color");
    }
    public static final class attr {
    }
}
