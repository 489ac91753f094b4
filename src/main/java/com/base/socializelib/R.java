package com.base.socializelib;

public final class R {
	private R() {

	}

	public static final class anim {
		private anim() {

		}

		public static final int in = 0x7f010035;
		public static final int out = 0x7f01003e;
	}
	public static final class color {
		private color() {

		}
        public static final int bili_dynamic_main_color = 0x7f050022;

		public static final int share_item_text_color = 0x7f05013e;
		public static final int share_line_color = 0x7f05013f;
		public static final int share_title_text_color = 0x7f050140;
		public static final int socialize_FF20AAE2 = 0x7f050141;
		public static final int socialize_FF212121 = 0x7f050142;
		public static final int socialize_FF505050 = 0x7f050143;
		public static final int socialize_FFC0C0C0 = 0x7f050144;
		public static final int socialize_gray = 0x7f050145;

        public static final int color_primary = 0x7f05005e;
        public static final int color_primary_dark = 0x7f05005f;
    }
	public static final class dimen {
		private dimen() {

		}

		public static final int share_item_text_size = 0x7f0601fc;
		public static final int share_text_size = 0x7f0601fd;
		public static final int socialize_dimen_dp_16 = 0x7f0601fe;
		public static final int socialize_dimen_dp_20 = 0x7f0601ff;
		public static final int socialize_dimen_dp_280 = 0x7f060200;
		public static final int socialize_dimen_dp_30 = 0x7f060201;
		public static final int socialize_dimen_dp_36 = 0x7f060202;
		public static final int socialize_dimen_dp_48 = 0x7f060203;
		public static final int socialize_dimen_dp_60 = 0x7f060204;
		public static final int socialize_dimen_dp_80 = 0x7f060205;
		public static final int socialize_dimen_sp_14 = 0x7f060206;
		public static final int socialize_dimen_sp_16 = 0x7f060207;
		public static final int socialize_shareboard_size = 0x7f060208;
	}
	public static final class drawable {
		private drawable() {

		}

        public static final int bili_dynamic_ic_progress_bg  = 0x7f070061;
        public static final int bili_dynamic_ic_progress_primary  = 0x7f070062;
        public static final int bili_dynamic_ic_progress_secondary  = 0x7f070063;
        public static final int bili_dynamic_layerlist_progress_horizontal  = 0x7f070064;

		public static final int dt  = 0x7f070126;
		public static final int qq  = 0x7f0701fe;
		public static final int qzone  = 0x7f0701ff;
		public static final int retry_btn_default  = 0x7f070203;
		public static final int retry_btn_press  = 0x7f070204;
		public static final int retry_btn_selector  = 0x7f070205;
		public static final int share_content_bg  = 0x7f070208;
		public static final int share_content_port_bg  = 0x7f070209;
		public static final int share_line_bg = 0x7f07020a;
		public static final int sina  = 0x7f07020e;
		public static final int socialize_anim_loading  = 0x7f07020f;
		public static final int socialize_button_content_bg  = 0x7f070210;
		public static final int socialize_close  = 0x7f070211;
		public static final int socialize_dialog_loading  = 0x7f070212;
		public static final int socialize_error_web  = 0x7f070213;
		public static final int socialize_shadow  = 0x7f070214;
		public static final int wechat  = 0x7f070228;
        public static final int weibosdk_common_shadow_top  = 0x7f070229;
        public static final int weibosdk_empty_failed  = 0x7f07022a;

		public static final int wxcircle = 0x7f07022c;



    }
	public static final class id {
		private id() {

		}

		public static final int iv_socialize_apple_close = 0x7f080278;
		public static final int socialize_bg = 0x7f0803a0;
		public static final int socialize_content_ll = 0x7f0803a1;
		public static final int socialize_dynamic_id = 0x7f0803a2;
		public static final int socialize_line = 0x7f0803a3;
		public static final int socialize_ll_error = 0x7f0803a4;
		public static final int socialize_ll_load = 0x7f0803a5;
		public static final int socialize_share_cancle = 0x7f0803a6;
		public static final int socialize_share_hsv = 0x7f0803a7;
		public static final int socialize_share_scorollView = 0x7f0803a8;
		public static final int socialize_share_title = 0x7f0803a9;
		public static final int socialize_shareboard_image = 0x7f0803aa;
		public static final int socialize_shareboard_pltform_name = 0x7f0803ab;
		public static final int tv_socialize_apple_title = 0x7f0804b7;
		public static final int tv_socialize_refresh_submit = 0x7f0804b8;
		public static final int wv_socialize_apple_login = 0x7f0804dd;

	}
	public static final class layout {
		private layout() {

		}

		public static final int socialize_activity_apple_login = 0x7f0b013c;
		public static final int socialize_share_item = 0x7f0b013d;
		public static final int socialize_share_layout_l = 0x7f0b013e;
		public static final int socialize_share_layout_p = 0x7f0b013f;
	}
	public static final class string {
		private string() {

		}

		public static final int app_name = 0x7f0e001c;
		public static final int login_failed = 0x7f0e01de;
		public static final int login_sdk_invalidParam = 0x7f0e01df;
		public static final int login_sdk_not_install = 0x7f0e01e0;


        public static final int bili_dynamic_dialog_btn_i_know = 0x7f0e001e;
        public static final int bili_dynamic_dialog_btn_i_know_v2 = 0x7f0e001f;
        public static final int bili_dynamic_dialog_msg_request_storage_permissions = 0x7f0e0020;
        public static final int bili_dynamic_following_file_not_exit = 0x7f0e0021;
        public static final int bili_dynamic_following_version_not_support = 0x7f0e0022;
        public static final int bili_dynamic_no_support_type = 0x7f0e0023;
        public static final int bili_dynamic_not_support_type = 0x7f0e0024;
        public static final int bili_dynamic_upload_failure = 0x7f0e0025;



		public static final int share_sdk_close = 0x7f0e021e;
		public static final int share_sdk_error = 0x7f0e021f;
		public static final int share_sdk_image_failed = 0x7f0e0220;
		public static final int share_sdk_invalidParam = 0x7f0e0221;
		public static final int share_sdk_not_install = 0x7f0e0222;
		public static final int share_sdk_success = 0x7f0e0223;
		public static final int share_text_cancle = 0x7f0e0224;
		public static final int share_text_dt = 0x7f0e0225;
		public static final int share_text_qq = 0x7f0e0226;
		public static final int share_text_qq_zone = 0x7f0e0227;
		public static final int share_text_sina = 0x7f0e0228;
		public static final int share_text_title = 0x7f0e0229;
		public static final int share_text_weixin = 0x7f0e022a;
		public static final int share_text_weixin_circle = 0x7f0e022b;
		public static final int socialize_refresh_ui = 0x7f0e022c;
		public static final int socialize_retry_net = 0x7f0e022d;
	}
	public static final class style {
		private style() {

		}
        public static final int BiliDynamic_AppTheme_NoActionBar  = 0x7f0f00e8;
        public static final int BiliDynamic_FullScreen_Translucent  = 0x7f0f00e9;

		public static final int Share_BottomDialogAnimation = 0x7f0f0134;
		public static final int Share_BottomDialogStyle = 0x7f0f0135;
	}
	public static final class xml {
		private xml() {

		}
        public static final int filepaths  = 0x7f110000;
        public static final int network_security_config  = 0x7f110002;

		public static final int share_file_paths = 0x7f110005;
	}
}
