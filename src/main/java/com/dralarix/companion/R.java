package com.dralarix.companion;

public final class R {

	private R() {
	}

	public static final class color {
		public static int app_ico_lun_background = 0x7f05001d;
		public static int launcher_ico_background = 0x7f050066;

		private color() {
		}
	}

	public static final class drawable {
		public static int ic_arrowleft = 0x7f070091;
		public static int ic_close_page = 0x7f07009a;
		public static int ic_icon_app = 0x7f07009b;
		public static int node_modules_bang88_reactnativeultimatelistview_src_downarrow = 0x7f0700e3;
		public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f0700e4;
		public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f0700e5;
		public static int progressbar = 0x7f0700f6;
		public static int src_assets_images_base_hand = 0x7f0700fa;
		public static int src_assets_images_handpointer = 0x7f0700fb;
		public static int src_assets_images_icon_iconsexpressionexclamationcircle = 0x7f0700fc;
		public static int src_assets_images_icon_volumeupwhite = 0x7f0700fd;
		public static int src_assets_images_iconsnavigationarrowdown = 0x7f0700fe;
		public static int src_assets_images_iconsnavigationarrowup = 0x7f0700ff;
		public static int src_assets_images_smartphone = 0x7f070100;
		public static int src_assets_images_wifi = 0x7f070101;
		public static int src_component_coinfullmodal_images_exclamationcircle = 0x7f070102;
		public static int src_component_images_address = 0x7f070103;
		public static int src_component_images_cross = 0x7f070104;
		public static int src_component_images_faq = 0x7f070105;
		public static int src_component_images_iconsnavigationarrowleft = 0x7f070106;
		public static int src_component_images_iconsnavigationlogout = 0x7f070107;
		public static int src_component_images_iconstechnologysmartphone = 0x7f070108;
		public static int src_component_images_legal = 0x7f070109;
		public static int src_component_images_lidl = 0x7f07010a;
		public static int src_component_images_policy = 0x7f07010b;
		public static int src_component_images_profile = 0x7f07010c;
		public static int src_component_images_reset = 0x7f07010d;
		public static int src_component_images_terms = 0x7f07010e;
		public static int src_component_otaupdatemodal_images_75darker353b42 = 0x7f07010f;
		public static int src_component_otaupdatemodal_images_bluetooth = 0x7f070110;
		public static int src_component_otaupdatemodal_images_contactcardtop = 0x7f070111;
		public static int src_component_otaupdatemodal_images_exclamationcircle = 0x7f070112;
		public static int src_component_otaupdatemodal_images_hookcircle = 0x7f070113;
		public static int src_component_otaupdatemodal_images_hookshield = 0x7f070114;
		public static int src_component_otaupdatemodal_images_iconstechnologybattery40 = 0x7f070115;
		public static int src_component_otaupdatemodal_images_logosrgb = 0x7f070116;
		public static int src_component_otaupdatemodal_images_wifi = 0x7f070117;
		public static int src_component_placecreativecoin_images_handpointer = 0x7f070118;
		public static int src_component_privacypolicyupdatemodal_images_hookshield = 0x7f070119;
		public static int src_component_registermodal_images_smartphone = 0x7f07011a;
		public static int src_component_skipwifimodal_images_wifi = 0x7f07011b;
		public static int src_component_speakerbottom_images_battery40 = 0x7f07011c;
		public static int src_component_updatemodal_images_hookshield = 0x7f07011d;
		public static int src_page_guider_images_75darker353b42 = 0x7f07011e;
		public static int src_page_guider_images_arrowdown_white = 0x7f07011f;
		public static int src_page_guider_images_arrowleft = 0x7f070120;
		public static int src_page_guider_images_arrowrightwhite = 0x7f070121;
		public static int src_page_guider_images_cross = 0x7f070122;
		public static int src_page_guider_images_devicewifiguide = 0x7f070123;
		public static int src_page_guider_images_exclamationcircle = 0x7f070124;
		public static int src_page_guider_images_illustrationsdevicewifiguidefull = 0x7f070125;
		public static int src_page_guider_images_illustrationsdevicewifisuccess = 0x7f070126;
		public static int src_page_guider_images_illustrationsintro1v2 = 0x7f070127;
		public static int src_page_guider_images_illustrationsintro2v2 = 0x7f070128;
		public static int src_page_guider_images_illustrationsintro3v2 = 0x7f070129;
		public static int src_page_guider_images_illustrationslinkspeakerfailfull = 0x7f07012a;
		public static int src_page_guider_images_illustrationslinkspeakerguidefull = 0x7f07012b;
		public static int src_page_guider_images_illustrationslinkspeakerlinkingfull = 0x7f07012c;
		public static int src_page_guider_images_illustrationslinkspeakersuccessfull = 0x7f07012d;
		public static int src_page_guider_images_illustrationsonboardinghithomefull = 0x7f07012e;
		public static int src_page_guider_images_linkspeakersearching = 0x7f07012f;
		public static int src_page_guider_images_lockclose_white = 0x7f070130;
		public static int src_page_guider_images_logosspeakerbuddywtext = 0x7f070131;
		public static int src_page_guider_images_wifiserverrequesterror = 0x7f070132;
		public static int src_page_guider_images_wifiwhite = 0x7f070133;
		public static int src_page_library_component_images_cross = 0x7f070134;
		public static int src_page_library_component_images_erricon = 0x7f070135;
		public static int src_page_library_component_images_iconsinteractionellipsishorizontal = 0x7f070136;
		public static int src_page_library_component_images_iconsnavigationlogout = 0x7f070137;
		public static int src_page_library_component_images_iconstechnologylink = 0x7f070138;
		public static int src_page_library_component_images_sync = 0x7f070139;
		public static int src_page_library_images_audiolibraryfront = 0x7f07013a;
		public static int src_page_library_images_backgroundcolorwave1002 = 0x7f07013b;
		public static int src_page_library_images_colorwave100 = 0x7f07013c;
		public static int src_page_library_images_colorwaveopaque = 0x7f07013d;
		public static int src_page_library_images_controlsrecordbuttonrecordgerman = 0x7f07013e;
		public static int src_page_library_images_controlsrecordbuttonresumegerman = 0x7f07013f;
		public static int src_page_library_images_fastbackward10 = 0x7f070140;
		public static int src_page_library_images_fastforward10 = 0x7f070141;
		public static int src_page_library_images_illustrationscoinaudiolibraryfrontgerman = 0x7f070142;
		public static int src_page_library_images_knob = 0x7f070143;
		public static int src_page_library_images_pause = 0x7f070144;
		public static int src_page_library_images_pausemini = 0x7f070145;
		public static int src_page_library_images_play = 0x7f070146;
		public static int src_page_library_images_record = 0x7f070147;
		public static int src_page_library_images_resume = 0x7f070148;
		public static int src_page_library_images_silvercrestorangemusicb = 0x7f070149;
		public static int src_page_library_images_silvercrestorangephone = 0x7f07014a;
		public static int src_page_library_images_wave = 0x7f07014b;
		public static int src_page_menu_images_arrowleft = 0x7f07014c;
		public static int src_page_menu_images_arrowright = 0x7f07014d;
		public static int src_page_menu_images_factoryresetgraphic = 0x7f07014e;
		public static int src_page_menu_images_hookshield = 0x7f07014f;
		public static int src_page_menu_images_iconsnavigationlogout = 0x7f070150;
		public static int src_page_menu_images_loadingcolor = 0x7f070151;
		public static int src_page_menu_images_logosspeakerbuddy = 0x7f070152;
		public static int src_page_menu_images_sync = 0x7f070153;
		public static int src_page_menu_images_user = 0x7f070154;
		public static int src_page_parental_component_images_lightbulbon = 0x7f070155;
		public static int src_page_parental_component_images_smartphone = 0x7f070156;
		public static int src_page_parental_component_images_volumeup = 0x7f070157;
		public static int src_page_parental_component_images_whiteknob = 0x7f070158;
		public static int src_page_parental_component_images_wifi = 0x7f070159;
		public static int src_page_parental_images_battery40 = 0x7f07015a;
		public static int src_page_parental_images_batteryfull = 0x7f07015b;
		public static int src_page_parental_images_front = 0x7f07015c;
		public static int src_page_parental_images_pencil = 0x7f07015d;
		public static int src_page_setting2_images_addsilvercrest = 0x7f07015e;
		public static int src_page_setting2_images_arrowleftcircle = 0x7f07015f;
		public static int src_page_setting2_images_arrowright = 0x7f070160;
		public static int src_page_setting2_images_backs = 0x7f070161;
		public static int src_page_setting2_images_buttonsfloatingactiondisabled = 0x7f070162;
		public static int src_page_setting2_images_clock = 0x7f070163;
		public static int src_page_setting2_images_closeicon = 0x7f070164;
		public static int src_page_setting2_images_cogwheel = 0x7f070165;
		public static int src_page_setting2_images_cross = 0x7f070166;
		public static int src_page_setting2_images_deleteicon = 0x7f070167;
		public static int src_page_setting2_images_editicon = 0x7f070168;
		public static int src_page_setting2_images_gradientscrollbottom = 0x7f070169;
		public static int src_page_setting2_images_gradientscrolltop = 0x7f07016a;
		public static int src_page_setting2_images_headphone = 0x7f07016b;
		public static int src_page_setting2_images_headphone_active = 0x7f07016c;
		public static int src_page_setting2_images_headphone_default = 0x7f07016d;
		public static int src_page_setting2_images_iconsspeakeroff = 0x7f07016e;
		public static int src_page_setting2_images_illustrationstutorialparental1 = 0x7f07016f;
		public static int src_page_setting2_images_illustrationstutorialparental1german = 0x7f070170;
		public static int src_page_setting2_images_illustrationstutorialparental3german = 0x7f070171;
		public static int src_page_setting2_images_illustrationstutorialparental4german = 0x7f070172;
		public static int src_page_setting2_images_informationcircle = 0x7f070173;
		public static int src_page_setting2_images_lightbulbon = 0x7f070174;
		public static int src_page_setting2_images_on = 0x7f070175;
		public static int src_page_setting2_images_parental2 = 0x7f070176;
		public static int src_page_setting2_images_parentaltutorialimage3 = 0x7f070177;
		public static int src_page_setting2_images_parentaltutorialimage4 = 0x7f070178;
		public static int src_page_setting2_images_storagenothing = 0x7f070179;
		public static int src_page_setting2_images_topnavsettingscomponent = 0x7f07017a;
		public static int src_page_setting2_images_trash = 0x7f07017b;
		public static int src_page_setting2_images_volumeupwhite = 0x7f07017c;
		public static int src_page_setting2_images_volumeupwhite_active = 0x7f07017d;
		public static int src_page_setting2_images_volumeupwhite_default = 0x7f07017e;
		public static int src_page_setting_images_cross = 0x7f07017f;
		public static int src_page_setting_images_gradientscrollbottom = 0x7f070180;
		public static int src_page_setting_images_gradientscrolltop = 0x7f070181;
		public static int src_page_studio_component_images_aboutstory = 0x7f070182;
		public static int src_page_studio_component_images_creativecoinfront = 0x7f070183;
		public static int src_page_studio_component_images_cross = 0x7f070184;
		public static int src_page_studio_component_images_ellipsis = 0x7f070185;
		public static int src_page_studio_component_images_ellipsiswhite = 0x7f070186;
		public static int src_page_studio_component_images_erricon = 0x7f070187;
		public static int src_page_studio_component_images_gradientscrollbottom = 0x7f070188;
		public static int src_page_studio_component_images_gradientscrolltop = 0x7f070189;
		public static int src_page_studio_component_images_iconsexpressioninformationcircle = 0x7f07018a;
		public static int src_page_studio_component_images_illustrationscoincreativecoinfront = 0x7f07018b;
		public static int src_page_studio_component_images_loadinggraphic = 0x7f07018c;
		public static int src_page_studio_component_images_pencil = 0x7f07018d;
		public static int src_page_studio_component_images_plus = 0x7f07018e;
		public static int src_page_studio_component_images_storycoinfront = 0x7f07018f;
		public static int src_page_studio_images_colorwave100 = 0x7f070190;
		public static int src_page_studio_images_colorwaveopaque = 0x7f070191;
		public static int src_page_studio_images_creativecoin0517 = 0x7f070192;
		public static int src_page_studio_images_iconsexpressioninformationcircle = 0x7f070193;
		public static int src_page_studio_images_iconsnavigationcrosswhite = 0x7f070194;
		public static int src_page_studio_images_illustrationscoinaddcoinfrontenglish = 0x7f070195;
		public static int src_page_studio_images_illustrationscoinaddcoinfrontgerman = 0x7f070196;
		public static int src_page_studio_images_illustrationscoincreativecoinfrontenglish = 0x7f070197;
		public static int src_page_studio_images_illustrationscoincreativecoinfrontgerman = 0x7f070198;
		public static int src_page_studio_images_illustrationscoinloadinggraphic = 0x7f070199;
		public static int src_page_studio_images_illustrationscoinloadinggraphicgerman = 0x7f07019a;
		public static int src_page_studio_images_illustrationscoinofflinefrontenglish = 0x7f07019b;
		public static int src_page_studio_images_illustrationscontactcardtop = 0x7f07019c;
		public static int src_page_studio_images_logosrgb = 0x7f07019d;
		public static int src_page_studio_images_silvercrestorangemusic = 0x7f07019e;
		public static int src_page_studio_images_silvercrestorangephone = 0x7f07019f;

		private drawable() {
		}
	}

	public static final class id {
		public static int pbComplete = 0x7f08015c;
		public static int title_bar = 0x7f0801d7;
		public static int wv_webview = 0x7f080200;

		private id() {
		}
	}

	public static final class integer {
		public static int react_native_dev_server_port = 0x7f090042;

		private integer() {
		}
	}

	public static final class layout {
		public static int activity_h5_web_view = 0x7f0b001c;
		public static int loading_alert = 0x7f0b0035;

		private layout() {
		}
	}

	public static final class mipmap {
		public static int app_ico_lun = 0x7f0d0000;
		public static int app_ico_lun_foreground = 0x7f0d0001;
		public static int app_ico_lun_round = 0x7f0d0002;
		public static int ic_launcher = 0x7f0d0003;
		public static int ic_launcher_round = 0x7f0d0004;
		public static int launcher_ico = 0x7f0d0005;
		public static int launcher_ico_foreground = 0x7f0d0006;
		public static int launcher_ico_round = 0x7f0d0007;

		private mipmap() {
		}
	}

	public static final class raw {
		public static int auth_config = 0x7f0f0000;
		public static int auth_config_prod = 0x7f0f0001;
		public static int auth_config_stg = 0x7f0f0002;
		public static int auth_config_uat = 0x7f0f0003;
		public static int src_page_menu_offlineview_pdf_usermanual = 0x7f0f0004;

		private raw() {
		}
	}

	public static final class string {
		public static int app_name = 0x7f10001d;
		public static int cancel = 0x7f10002d;
		public static int deviceroot = 0x7f10004e;
		public static int gpsNotifyMsg = 0x7f100057;
		public static int notifyTitle = 0x7f1000c6;
		public static int setting = 0x7f1000d4;

		private string() {
		}
	}

	public static final class style {
		public static int AppTheme = 0x7f11000d;
		public static int AppTheme_NoActionBar = 0x7f11000e;

		private style() {
		}
	}

	public static final class xml {
		public static int file_paths = 0x7f130000;

		private xml() {
		}
	}
}
