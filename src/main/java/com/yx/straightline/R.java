package com.yx.straightline;

public final class R {
	public static final class styleable {
			public static final int CircleImageView_position = 0;

			public static final int CircleImageView_border_width = 1;

			public static final int CircleImageView_border_color = 2;

			public static final int[] CircleImageView = { R.attr.position,
					R.attr.border_width, R.attr.border_color };

			public static final int[] CustomTheme = { R.attr.gifViewStyle };

			public static final int GifView_gif = 0;

			public static final int GifView_paused = 1;

			public static final int JazzyViewPager_style = 0;

			public static final int JazzyViewPager_fadeEnabled = 1;

			public static final int JazzyViewPager_outlineEnabled = 2;

			public static final int JazzyViewPager_outlineColor = 3;

			public static final int[] GifView = { R.attr.gif, R.attr.paused };

			public static final int[] JazzyViewPager = { R.attr.style,
					R.attr.fadeEnabled, R.attr.outlineEnabled,
					R.attr.outlineColor };

	}

	public static final class style {
		public static final int AppTheme = 2131361792;

		public static final int Dialog_Fullscreen = 2131361793;

		public static final int backgroundNotFade = 2131361794;

		public static final int change_headshow_style = 2131361795;

		public static final int chat_content_date_style = 2131361796;

		public static final int chat_text_date_style = 2131361797;

		public static final int chat_text_name_style = 2131361798;

		public static final int confirm_edittext_style = 2131361799;

		public static final int confirm_password_edittext = 2131361800;

		public static final int dialog = 2131361801;

		public static final int dialogSytle = 2131361802;

		public static final int dialog_default = 2131361803;

		public static final int dot_style = 2131361804;

		public static final int forget_edittext_style = 2131361805;

		public static final int input_tel_numb_edittext_style = 2131361806;

		public static final int my_edittext_style = 2131361807;

		public static final int mycode_edittext_style = 2131361808;

		public static final int new_password_edittext = 2131361809;

		public static final int old_password_edittext = 2131361810;

		public static final int progress_juhua = 2131361811;

		public static final int showByDown = 2131361812;

		public static final int update_nickname_edittext_style = 2131361813;

		public static final int verify2_edittext_style = 2131361814;

		public static final int verify_edittext_style = 2131361815;

	}

	public static final class string {
		public static final int action_settings = 2131296256;

		public static final int app_name = 2131296257;

		public static final int app_name_en = 2131296258;

		public static final int hello_world = 2131296259;

		public static final int main_tab_medical = 2131296260;

		public static final int menu_settings = 2131296261;

		public static final int mytest = 2131296262;

		public static final int protocol_text = 2131296263;

		public static final int scan_text = 2131296264;

		public static final int show_guess_reward = 2131296265;

		public static final int title_activity_choose_group_create = 2131296266;

		public static final int title_activity_daily_guess_about = 2131296267;

		public static final int title_activity_edit_group_name = 2131296268;

		public static final int title_activity_force_update = 2131296269;

		public static final int title_activity_group_info = 2131296270;

		public static final int title_activity_guess_reward_list = 2131296271;

		public static final int title_activity_main = 2131296272;

		public static final int title_activity_multi_chat = 2131296273;

		public static final int title_activity_multi_chat1 = 2131296274;

		public static final int title_activity_test = 2131296275;

	}

	public static final class raw {
		public static final int beep = 2131034112;

		public static final int dot = 2131034113;

		public static final int dynamic1_chat_face1 = 2131034114;

		public static final int dynamic1_chat_face10 = 2131034115;

		public static final int dynamic1_chat_face11 = 2131034116;

		public static final int dynamic1_chat_face12 = 2131034117;

		public static final int dynamic1_chat_face13 = 2131034118;

		public static final int dynamic1_chat_face14 = 2131034119;

		public static final int dynamic1_chat_face15 = 2131034120;

		public static final int dynamic1_chat_face16 = 2131034121;

		public static final int dynamic1_chat_face17 = 2131034122;

		public static final int dynamic1_chat_face18 = 2131034123;

		public static final int dynamic1_chat_face19 = 2131034124;

		public static final int dynamic1_chat_face2 = 2131034125;

		public static final int dynamic1_chat_face20 = 2131034126;

		public static final int dynamic1_chat_face21 = 2131034127;

		public static final int dynamic1_chat_face22 = 2131034128;

		public static final int dynamic1_chat_face23 = 2131034129;

		public static final int dynamic1_chat_face24 = 2131034130;

		public static final int dynamic1_chat_face25 = 2131034131;

		public static final int dynamic1_chat_face26 = 2131034132;

		public static final int dynamic1_chat_face27 = 2131034133;

		public static final int dynamic1_chat_face28 = 2131034134;

		public static final int dynamic1_chat_face29 = 2131034135;

		public static final int dynamic1_chat_face3 = 2131034136;

		public static final int dynamic1_chat_face30 = 2131034137;

		public static final int dynamic1_chat_face4 = 2131034138;

		public static final int dynamic1_chat_face5 = 2131034139;

		public static final int dynamic1_chat_face6 = 2131034140;

		public static final int dynamic1_chat_face7 = 2131034141;

		public static final int dynamic1_chat_face8 = 2131034142;

		public static final int dynamic1_chat_face9 = 2131034143;

		public static final int dynamic_chat_face1 = 2131034144;

		public static final int dynamic_chat_face10 = 2131034145;

		public static final int dynamic_chat_face11 = 2131034146;

		public static final int dynamic_chat_face12 = 2131034147;

		public static final int dynamic_chat_face13 = 2131034148;

		public static final int dynamic_chat_face14 = 2131034149;

		public static final int dynamic_chat_face15 = 2131034150;

		public static final int dynamic_chat_face16 = 2131034151;

		public static final int dynamic_chat_face17 = 2131034152;

		public static final int dynamic_chat_face18 = 2131034153;

		public static final int dynamic_chat_face19 = 2131034154;

		public static final int dynamic_chat_face2 = 2131034155;

		public static final int dynamic_chat_face20 = 2131034156;

		public static final int dynamic_chat_face21 = 2131034157;

		public static final int dynamic_chat_face22 = 2131034158;

		public static final int dynamic_chat_face3 = 2131034159;

		public static final int dynamic_chat_face4 = 2131034160;

		public static final int dynamic_chat_face5 = 2131034161;

		public static final int dynamic_chat_face6 = 2131034162;

		public static final int dynamic_chat_face7 = 2131034163;

		public static final int dynamic_chat_face8 = 2131034164;

		public static final int dynamic_chat_face9 = 2131034165;

		public static final int eight = 2131034166;

		public static final int five = 2131034167;

		public static final int four = 2131034168;

		public static final int glucose2 = 2131034169;

		public static final int glucose3 = 2131034170;

		public static final int glucose_put_in = 2131034171;

		public static final int glucose_unit = 2131034172;

		public static final int guide_face = 2131034173;

		public static final int heart_rate = 2131034174;

		public static final int heart_unit = 2131034175;

		public static final int hign_press = 2131034176;

		public static final int hunderd = 2131034177;

		public static final int initialdata = 2131034178;

		public static final int low_battery = 2131034179;

		public static final int low_press = 2131034180;

		public static final int measure_finish = 2131034181;

		public static final int messure_error = 2131034182;

		public static final int nine = 2131034183;

		public static final int one = 2131034184;

		public static final int press_is = 2131034185;

		public static final int press_start_messure = 2131034186;

		public static final int press_tips = 2131034187;

		public static final int press_unit = 2131034188;

		public static final int seven = 2131034189;

		public static final int six = 2131034190;

		public static final int temp_is = 2131034191;

		public static final int temp_messure_error = 2131034192;

		public static final int temp_please_messure = 2131034193;

		public static final int temp_unit = 2131034194;

		public static final int ten = 2131034195;

		public static final int three = 2131034196;

		public static final int two = 2131034197;

		public static final int zero = 2131034198;

	}

	public static final class menu {
		public static final int choose_group_create = 2131427328;

		public static final int edit_group_name = 2131427329;

		public static final int group_info = 2131427330;

	}

	public static final class layout {
		public static final int about = 2130903040;

		public static final int about_circle_team = 2130903041;

		public static final int about_protocol = 2130903042;

		public static final int actiivity_recommend_layout = 2130903043;

		public static final int activity_bind_tel = 2130903044;

		public static final int activity_bind_tel_detail = 2130903045;

		public static final int activity_capture = 2130903046;

		public static final int activity_chat = 2130903047;

		public static final int activity_check_pwd = 2130903048;

		public static final int activity_choose_group_create = 2130903049;

		public static final int activity_daily_guess_about = 2130903050;

		public static final int activity_edit_group_name = 2130903051;

		public static final int activity_force_update = 2130903052;

		public static final int activity_forget = 2130903053;

		public static final int activity_group_info = 2130903054;

		public static final int activity_guess_reward_list = 2130903055;

		public static final int activity_history = 2130903056;

		public static final int activity_login_forget = 2130903057;

		public static final int activity_me_setting = 2130903058;

		public static final int activity_msg_friend_remark = 2130903059;

		public static final int activity_mtsetting = 2130903060;

		public static final int activity_multi_chat = 2130903061;

		public static final int activity_register_setinfo = 2130903062;

		public static final int activity_set_info = 2130903063;

		public static final int activity_splash = 2130903064;

		public static final int activity_test = 2130903065;

		public static final int activity_title_layout = 2130903066;

		public static final int activity_unlock = 2130903067;

		public static final int activity_update_nick_name = 2130903068;

		public static final int activity_update_pwd = 2130903069;

		public static final int activity_use_help = 2130903070;

		public static final int activity_verification = 2130903071;

		public static final int activity_warm_setting = 2130903072;

		public static final int activity_warning_help = 2130903073;

		public static final int activiy_guess_chat = 2130903074;

		public static final int add_contacts = 2130903075;

		public static final int addfriend = 2130903076;

		public static final int age_choose_dialog = 2130903077;

		public static final int application_friend_group = 2130903078;

		public static final int application_head = 2130903079;

		public static final int attention_medical_activity = 2130903080;

		public static final int button = 2130903081;

		public static final int button_voice_test = 2130903082;

		public static final int call_dialog = 2130903083;

		public static final int change_headshow_dialog = 2130903084;

		public static final int chart_item = 2130903085;

		public static final int chart_section_item = 2130903086;

		public static final int chat_activity = 2130903087;

		public static final int chat_expression_msg_left_item = 2130903088;

		public static final int chat_expression_msg_right_item = 2130903089;

		public static final int chat_image_msg_left_item = 2130903090;

		public static final int chat_image_msg_right_item = 2130903091;

		public static final int chat_opened_msg_left_item = 2130903092;

		public static final int chat_redpacket_msg_left_item = 2130903093;

		public static final int chat_redpacket_msg_right_item = 2130903094;

		public static final int chat_text_msg_left_tiem = 2130903095;

		public static final int chat_text_msg_right_tiem = 2130903096;

		public static final int chat_voice_msg_left_item = 2130903097;

		public static final int chat_voice_msg_right_item = 2130903098;

		public static final int chatset = 2130903099;

		public static final int chatting_item_msg_text_left = 2130903100;

		public static final int chatting_item_msg_text_right = 2130903101;

		public static final int choice_age_window = 2130903102;

		public static final int choice_picture_window = 2130903103;

		public static final int ciecle_attestation = 2130903104;

		public static final int circle_team = 2130903105;

		public static final int circleteam_item = 2130903106;

		public static final int collection_activity = 2130903107;

		public static final int collection_image_item = 2130903108;

		public static final int collection_text_item = 2130903109;

		public static final int collection_voice_item = 2130903110;

		public static final int conn_temp = 2130903111;

		public static final int contact_image = 2130903112;

		public static final int contact_item = 2130903113;

		public static final int contact_item_item = 2130903114;

		public static final int contact_new = 2130903115;

		public static final int delay_dialog_bg = 2130903116;

		public static final int dendrogramchart = 2130903117;

		public static final int detail_msg_image = 2130903118;

		public static final int diagramchart = 2130903119;

		public static final int dialog_layout = 2130903120;

		public static final int dialog_layout_one = 2130903121;

		public static final int dialog_more_button = 2130903122;

		public static final int dialog_two_button = 2130903123;

		public static final int empty_activity = 2130903124;

		public static final int express_viewpager = 2130903125;

		public static final int expression_item = 2130903126;

		public static final int f_item_info = 2130903127;

		public static final int fragment_choose_group_create = 2130903128;

		public static final int fragment_group_info = 2130903129;

		public static final int fragment_me2 = 2130903130;

		public static final int fragment_msg_contact = 2130903131;

		public static final int fragment_test = 2130903132;

		public static final int gallery_empty = 2130903133;

		public static final int grid1 = 2130903134;

		public static final int group_info_show = 2130903135;

		public static final int guess_list_item = 2130903136;

		public static final int guess_product_layout = 2130903137;

		public static final int guide_disease_item = 2130903138;

		public static final int guide_position_item = 2130903139;

		public static final int healthy_center = 2130903140;

		public static final int history_healthy_center_frag_layout = 2130903141;

		public static final int intelligent_guide = 2130903142;

		public static final int isaddfriend = 2130903143;

		public static final int item = 2130903144;

		public static final int item_contact_choose = 2130903145;

		public static final int item_contact_choose_gallery = 2130903146;

		public static final int item_msg_contact = 2130903147;

		public static final int last_login = 2130903148;

		public static final int last_register = 2130903149;

		public static final int layou_update_version = 2130903150;

		public static final int layout_about_listview = 2130903151;

		public static final int layout_about_test = 2130903152;

		public static final int layout_about_zx = 2130903153;

		public static final int layout_friend_head = 2130903154;

		public static final int layout_game_item = 2130903155;

		public static final int layout_game_list = 2130903156;

		public static final int layout_intelligence_guide = 2130903157;

		public static final int layout_intergral_coin = 2130903158;

		public static final int layout_listview_image_text = 2130903159;

		public static final int layout_measure_record_listview = 2130903160;

		public static final int layout_medical_treatment_listview_item = 2130903161;

		public static final int layout_mylistdialog = 2130903162;

		public static final int layout_myseekbar = 2130903163;

		public static final int layout_myseekbarb = 2130903164;

		public static final int layout_mytoast = 2130903165;

		public static final int layout_position_list = 2130903166;

		public static final int layout_redpacket_history = 2130903167;

		public static final int layout_safe_box = 2130903168;

		public static final int layout_send_friend = 2130903169;

		public static final int layout_send_group = 2130903170;

		public static final int layout_send_redpacket = 2130903171;

		public static final int layout_send_redpacket1 = 2130903172;

		public static final int layout_textitem = 2130903173;

		public static final int left_msg_layout = 2130903174;

		public static final int list_group_member = 2130903175;

		public static final int listview_from_linearlayout = 2130903176;

		public static final int listview_from_linearlayout1 = 2130903177;

		public static final int ll_main_item = 2130903178;

		public static final int llayout_open_success = 2130903179;

		public static final int loading_layout = 2130903180;

		public static final int login_activity = 2130903181;

		public static final int lv_header = 2130903182;

		public static final int main_activity = 2130903183;

		public static final int main_fragment_me = 2130903184;

		public static final int main_fragment_me2 = 2130903185;

		public static final int main_fragment_medical = 2130903186;

		public static final int main_fragment_msg = 2130903187;

		public static final int main_msg_chat_item = 2130903188;

		public static final int main_msg_chatfragment = 2130903189;

		public static final int mall_circle = 2130903190;

		public static final int me_comment_layout = 2130903191;

		public static final int me_dialog = 2130903192;

		public static final int me_helper_activity = 2130903193;

		public static final int me_helper_item = 2130903194;

		public static final int me_list_footer = 2130903195;

		public static final int me_list_header = 2130903196;

		public static final int me_list_item = 2130903197;

		public static final int msg_contac_header = 2130903198;

		public static final int msg_contact_header_item = 2130903199;

		public static final int msg_image_detail = 2130903200;

		public static final int msg_left_dynamicexpression_item = 2130903201;

		public static final int msg_left_expression_item = 2130903202;

		public static final int msg_left_image_item = 2130903203;

		public static final int msg_left_redpacket_item = 2130903204;

		public static final int msg_left_text_item = 2130903205;

		public static final int msg_left_voice_item = 2130903206;

		public static final int msg_left_voice_item1 = 2130903207;

		public static final int msg_openedredpacket_item = 2130903208;

		public static final int msg_right_dynamicexpression_item = 2130903209;

		public static final int msg_right_expression_item = 2130903210;

		public static final int msg_right_image_item = 2130903211;

		public static final int msg_right_redpacket_item = 2130903212;

		public static final int msg_right_text_item = 2130903213;

		public static final int msg_right_voice_item = 2130903214;

		public static final int msg_text_detail = 2130903215;

		public static final int my_account_list_item = 2130903216;

		public static final int my_group = 2130903217;

		public static final int my_group_item = 2130903218;

		public static final int my_group_memberlist_item = 2130903219;

		public static final int my_voice_view = 2130903220;

		public static final int mycontact_layout = 2130903221;

		public static final int net_status_bar_info_top = 2130903222;

		public static final int open_redpacket_layout = 2130903223;

		public static final int operating_failed_dialog = 2130903224;

		public static final int operating_suc_dialog = 2130903225;

		public static final int play_game_layout = 2130903226;

		public static final int pop_quit_app = 2130903227;

		public static final int pop_update_birthyear = 2130903228;

		public static final int pop_update_height = 2130903229;

		public static final int pop_update_sex = 2130903230;

		public static final int popwindow = 2130903231;

		public static final int pressurelayout = 2130903232;

		public static final int preview_take_photo = 2130903233;

		public static final int progress = 2130903234;

		public static final int recommend_child_head = 2130903235;

		public static final int recommend_child_item = 2130903236;

		public static final int recommend_item = 2130903237;

		public static final int redpacket_history_item = 2130903238;

		public static final int register_activity = 2130903239;

		public static final int reward_list_info_item = 2130903240;

		public static final int reward_list_item = 2130903241;

		public static final int right_msg_layout = 2130903242;

		public static final int right_voice_model = 2130903243;

		public static final int rt_chat_item = 2130903244;

		public static final int search_friendorgroup = 2130903245;

		public static final int searchfriend = 2130903246;

		public static final int select_default_avate = 2130903247;

		public static final int select_default_avate_item = 2130903248;

		public static final int select_picture_detail = 2130903249;

		public static final int select_picture_detail_grid_item = 2130903250;

		public static final int select_picture_total = 2130903251;

		public static final int select_picture_total_list_item = 2130903252;

		public static final int send_friend_item = 2130903253;

		public static final int set_voice_for_news = 2130903254;

		public static final int show_big_image_activity = 2130903255;

		public static final int temp_list_item = 2130903256;

		public static final int test_layout = 2130903257;

		public static final int timepicker = 2130903258;

		public static final int trajectory_sync = 2130903259;

		public static final int two_dimensional_code = 2130903260;

		public static final int verify_waitfor_group_activity = 2130903261;

		public static final int viewpager_item = 2130903262;

	}

	public static final class id {
		public static final int LL_more = 2131230794;

		public static final int TextView01 = 2131231013;

		public static final int TextView02 = 2131231076;

		public static final int about_version_code = 2131230720;

		public static final int accordion = 2131230740;

		public static final int action_settings = 2131231611;

		public static final int addContactsSucButton = 2131231488;

		public static final int add_friend_linenum = 2131231017;

		public static final int add_friend_location = 2131231019;

		public static final int add_friend_nickname = 2131231014;

		public static final int add_friend_qd = 2131231020;

		public static final int add_friend_tdpb = 2131231021;

		public static final int add_friendhead = 2131231011;

		public static final int add_friendt0 = 2131231237;

		public static final int add_friendt2 = 2131231018;

		public static final int add_friendt3 = 2131231016;

		public static final int add_group_bt = 2131231187;

		public static final int add_group_linenum = 2131231184;

		public static final int add_group_nickname = 2131231183;

		public static final int add_grouphead = 2131231181;

		public static final int add_member_group = 2131231342;

		public static final int add_tv = 2131231026;

		public static final int addf_layout = 2131231235;

		public static final int admit_warn = 2131230980;

		public static final int age1ImageButton = 2131231022;

		public static final int age2ImageButton = 2131231023;

		public static final int age3ImageButton = 2131231024;

		public static final int aton = 2131231177;

		public static final int attentionstart = 2131231031;

		public static final int attentionstop = 2131231034;

		public static final int attestation_tv1 = 2131231093;

		public static final int attestation_tv2 = 2131231094;

		public static final int attestation_tv3 = 2131231095;

		public static final int attestation_tv4 = 2131231096;

		public static final int attestation_tv5 = 2131231097;

		public static final int attestation_tv6 = 2131231098;

		public static final int attestation_tv7 = 2131231099;

		public static final int attestation_tv8 = 2131231100;

		public static final int attestation_tv9 = 2131231101;

		public static final int auto_focus = 2131230721;

		public static final int back1 = 2131230958;

		public static final int beizhu1 = 2131230809;

		public static final int birth = 2131231495;

		public static final int birthyear = 2131230928;

		public static final int bottom = 2131231377;

		public static final int bt_attentionmedical = 2131231082;

		public static final int bt_chat = 2131231083;

		public static final int bt_delete = 2131231600;

		public static final int bt_deletegroup = 2131230852;

		public static final int btnClose = 2131231580;

		public static final int btnFreq1 = 2131231584;

		public static final int btnFreq2 = 2131231587;

		public static final int btnFreq3 = 2131231590;

		public static final int btnOpen = 2131231577;

		public static final int btnSaveSyncSetting = 2131231592;

		public static final int btn_above = 2131231089;

		public static final int btn_back = 2131231234;

		public static final int btn_below = 2131231087;

		public static final int btn_between = 2131231088;

		public static final int btn_call = 2131231047;

		public static final int btn_camera = 2131231090;

		public static final int btn_cancel = 2131231048;

		public static final int btn_center = 2131231155;

		public static final int btn_chat = 2131231431;

		public static final int btn_check_contact = 2131230922;

		public static final int btn_comment = 2131231439;

		public static final int btn_complete = 2131231257;

		public static final int btn_contact = 2131231429;

		public static final int btn_data_show = 2131230873;

		public static final int btn_dleft = 2131230915;

		public static final int btn_dright = 2131230916;

		public static final int btn_enter_redpacket = 2131231326;

		public static final int btn_friend_add = 2131231432;

		public static final int btn_gallery = 2131231091;

		public static final int btn_get_button = 2131230961;

		public static final int btn_get_lookdetail = 2131230960;

		public static final int btn_history_redpacket = 2131231291;

		public static final int btn_morenavate = 2131231092;

		public static final int btn_recordVoice = 2131230788;

		public static final int btn_search_all = 2131230884;

		public static final int btn_search_day = 2131230882;

		public static final int btn_search_month = 2131230878;

		public static final int btn_search_week = 2131230880;

		public static final int btn_sendMore = 2131230786;

		public static final int btn_send_redpacket = 2131231290;

		public static final int btn_sexul_man = 2131230926;

		public static final int btn_sexul_woman = 2131230927;

		public static final int btn_showVoice = 2131230793;

		public static final int btnfreq_ima1 = 2131231585;

		public static final int btnfreq_ima2 = 2131231588;

		public static final int btnfreq_ima3 = 2131231591;

		public static final int btnfreq_rel1 = 2131231583;

		public static final int btnfreq_rel2 = 2131231586;

		public static final int btnfreq_rel3 = 2131231589;

		public static final int btnlogin = 2131231379;

		public static final int btnregister = 2131231378;

		public static final int button = 2131231045;

		public static final int buttonLayout = 2131231441;

		public static final int buttons = 2131231252;

		public static final int cancel = 2131231443;

		public static final int cancelChangeImageButton = 2131231051;

		public static final int cancle = 2131231599;

		public static final int catalog = 2131231134;

		public static final int center = 2131230825;

		public static final int centerContent = 2131230827;

		public static final int centerDown = 2131230829;

		public static final int center_line = 2131231229;

		public static final int chatset_line = 2131231078;

		public static final int chatset_nickname = 2131231077;

		public static final int check = 2131231247;

		public static final int child_checkbox = 2131231557;

		public static final int child_grid = 2131231551;

		public static final int child_image = 2131231556;

		public static final int child_recommend_count = 2131231523;

		public static final int child_recommend_img = 2131231521;

		public static final int child_recommend_introduction = 2131231524;

		public static final int child_recommend_line = 2131231519;

		public static final int child_recommend_name = 2131231522;

		public static final int child_state = 2131231525;

		public static final int chn = 2131231352;

		public static final int circleImageView = 2131231450;

		public static final int circle_active = 2131231116;

		public static final int circle_address = 2131231107;

		public static final int circle_contac = 2131231115;

		public static final int circle_contact_number = 2131231106;

		public static final int circle_manual_service = 2131231108;

		public static final int circle_new_ac = 2131231110;

		public static final int circle_old_ac = 2131231111;

		public static final int circle_team_company = 2131230758;

		public static final int circle_website = 2131231114;

		public static final int circleteam_listView = 2131231104;

		public static final int close_ima = 2131231581;

		public static final int close_rel = 2131231579;

		public static final int code = 2131230774;

		public static final int code_back_iv = 2131230778;

		public static final int code_iv1 = 2131231595;

		public static final int code_light_iv = 2131230780;

		public static final int collection_activity_listview = 2131231117;

		public static final int comment = 2131230770;

		public static final int companyweb = 2131231112;

		public static final int confirmBtn = 2131230979;

		public static final int container = 2131230957;

		public static final int container_anchor = 2131230917;

		public static final int content = 2131230824;

		public static final int copyRightDiscTextView1 = 2131231261;

		public static final int copyRightDiscTextView12 = 2131230756;

		public static final int copyRightDiscTextView2 = 2131230755;

		public static final int copyRightDiscTextView3 = 2131230754;

		public static final int copyRightDiscTextView4 = 2131230753;

		public static final int cubein = 2131230741;

		public static final int cubeout = 2131230742;

		public static final int day = 2131231573;

		public static final int decode = 2131230722;

		public static final int decode_failed = 2131230723;

		public static final int decode_succeeded = 2131230724;

		public static final int default_avate_grid = 2131231549;

		public static final int default_image_avate = 2131231550;

		public static final int deittext = 2131231539;

		public static final int details_text = 2131231260;

		public static final int dialog_title = 2131231440;

		public static final int divide_line2 = 2131231423;

		public static final int done = 2131230899;

		public static final int ed_redpacket_count = 2131231329;

		public static final int ed_redpacket_money = 2131231332;

		public static final int ed_redpacket_remark = 2131231334;

		public static final int ed_search = 2131231477;

		public static final int edite_text = 2131231228;

		public static final int ele_li = 2131231455;

		public static final int encode_failed = 2131230725;

		public static final int encode_succeeded = 2131230726;

		public static final int eng = 2131231353;

		public static final int et_comment = 2131231438;

		public static final int et_input_price = 2131231214;

		public static final int et_login_name = 2131231371;

		public static final int et_login_password = 2131231373;

		public static final int et_phone_check = 2131230966;

		public static final int et_phonenum = 2131230964;

		public static final int et_psw = 2131231255;

		public static final int et_psw_check = 2131231256;

		public static final int et_remark = 2131230913;

		public static final int express_gridview = 2131231610;

		public static final int express_viewpager = 2131231164;

		public static final int expression_child_grid = 2131230801;

		public static final int expression_item_image = 2131231173;

		public static final int expression_name = 2131231174;

		public static final int first_show_friendinfo = 2131231156;

		public static final int fl_container = 2131230864;

		public static final int fl_container_chart = 2131231507;

		public static final int fl_fragment_container = 2131230887;

		public static final int fl_list = 2131231478;

		public static final int fl_main_content = 2131231385;

		public static final int fl_msg = 2131231391;

		public static final int fl_search_all = 2131230883;

		public static final int fl_search_day = 2131230881;

		public static final int fl_search_month = 2131230877;

		public static final int fl_searh_week = 2131230879;

		public static final int fliphorizontal = 2131230743;

		public static final int flipvertical = 2131230744;

		public static final int forget_pwd = 2131231376;

		public static final int frame_layout = 2131231555;

		public static final int getCodeBtn = 2131230775;

		public static final int get_help = 2131230959;

		public static final int glly_head = 2131230921;

		public static final int goup_name = 2131231182;

		public static final int gridview = 2131230727;

		public static final int group_abstract = 2131231185;

		public static final int group_add_bt = 2131231607;

		public static final int group_add_refuse = 2131231608;

		public static final int group_avatar = 2131231472;

		public static final int group_count = 2131231561;

		public static final int group_image = 2131231559;

		public static final int group_member_list = 2131231341;

		public static final int group_name = 2131230836;

		public static final int group_title = 2131231560;

		public static final int guess_frame = 2131231202;

		public static final int guess_into = 2131231197;

		public static final int guess_show_history = 2131230817;

		public static final int guess_viewPager = 2131231203;

		public static final int guide_face = 2131231225;

		public static final int guide_question = 2131231227;

		public static final int head_contentLayout = 2131231380;

		public static final int header_icon = 2131231178;

		public static final int heith = 2131230935;

		public static final int helper_item = 2131231447;

		public static final int hour = 2131231574;

		public static final int ib_Diagram = 2131230890;

		public static final int ib_blood_glucose = 2131230871;

		public static final int ib_blood_pressure = 2131230869;

		public static final int ib_dendrogram = 2131230893;

		public static final int ib_ear_temp = 2131230870;

		public static final int ib_healthy_center = 2131230896;

		public static final int ib_mall = 2131231396;

		public static final int ib_me = 2131231399;

		public static final int ib_medical = 2131231389;

		public static final int ib_msg = 2131231392;

		public static final int ic_redpacket_avater = 2131231286;

		public static final int ic_safe_avater1 = 2131231321;

		public static final int icon = 2131230810;

		public static final int id_item_ly = 2131231175;

		public static final int id_nickname = 2131231176;

		public static final int id_title = 2131230782;

		public static final int id_username = 2131231248;

		public static final int ignore_update = 2131231258;

		public static final int im_test = 2131230834;

		public static final int im_test1 = 2131230830;

		public static final int im_test2 = 2131230847;

		public static final int im_test3 = 2131230851;

		public static final int imageView = 2131231517;

		public static final int imageView1 = 2131230970;

		public static final int imageView2 = 2131230972;

		public static final int imageView3 = 2131230974;

		public static final int input = 2131230828;

		public static final int inputCode = 2131230904;

		public static final int inputTelNum = 2131230902;

		public static final int input_text = 2131230789;

		public static final int instence = 2131231065;

		public static final int isadd_friend_linenum = 2131231240;

		public static final int isadd_friend_location = 2131231241;

		public static final int isadd_friend_nickname = 2131231239;

		public static final int isadd_friend_qd = 2131231243;

		public static final int isadd_friend_refuse = 2131231244;

		public static final int isadd_friendhead = 2131231238;

		public static final int isaddf_linear = 2131231236;

		public static final int item_TV = 2131231245;

		public static final int item_tel = 2131231246;

		public static final int item_text = 2131231456;

		public static final int item_text1 = 2131231457;

		public static final int iv = 2131231262;

		public static final int iv_account_item_null = 2131231468;

		public static final int iv_avatar = 2131231028;

		public static final int iv_avatar1 = 2131231137;

		public static final int iv_bottom = 2131231354;

		public static final int iv_choose_sex = 2131231500;

		public static final int iv_code = 2131231593;

		public static final int iv_count = 2131231512;

		public static final int iv_count_bg = 2131231511;

		public static final int iv_date_bg = 2131231055;

		public static final int iv_delete = 2131231123;

		public static final int iv_detail_bt = 2131231151;

		public static final int iv_detail_image = 2131231150;

		public static final int iv_down = 2131231072;

		public static final int iv_expression = 2131231059;

		public static final int iv_expression1 = 2131231060;

		public static final int iv_game_avater = 2131231268;

		public static final int iv_guess_arrow = 2131231198;

		public static final int iv_guess_card = 2131231194;

		public static final int iv_guess_everyday = 2131230814;

		public static final int iv_guide_icon = 2131231221;

		public static final int iv_healthy = 2131231223;

		public static final int iv_history_avater = 2131231312;

		public static final int iv_image = 2131231062;

		public static final int iv_image_detail = 2131231460;

		public static final int iv_item_bg = 2131231052;

		public static final int iv_left = 2131231350;

		public static final int iv_line = 2131230903;

		public static final int iv_little = 2131231190;

		public static final int iv_manage_group = 2131230807;

		public static final int iv_msg_disturb = 2131231436;

		public static final int iv_mytoast = 2131231301;

		public static final int iv_no_data = 2131231153;

		public static final int iv_no_pic = 2131231470;

		public static final int iv_normal_group = 2131230804;

		public static final int iv_open_redpacket = 2131231486;

		public static final int iv_phone_avatar = 2131231544;

		public static final int iv_pic = 2131231410;

		public static final int iv_pic2 = 2131231411;

		public static final int iv_pic3 = 2131231415;

		public static final int iv_play_text = 2131231124;

		public static final int iv_pressure_meassureing_start = 2131231515;

		public static final int iv_pressure_meassureing_stop = 2131231516;

		public static final int iv_recommend_avatar = 2131231140;

		public static final int iv_red = 2131231409;

		public static final int iv_redpacket = 2131231285;

		public static final int iv_redpacket_avater = 2131231356;

		public static final int iv_right = 2131231351;

		public static final int iv_search = 2131231132;

		public static final int iv_send_msg = 2131231513;

		public static final int iv_send_other = 2131231121;

		public static final int iv_set_headpic = 2131231403;

		public static final int iv_stephistory = 2131231224;

		public static final int iv_tip = 2131231061;

		public static final int iv_userhead = 2131231085;

		public static final int iv_voice = 2131231038;

		public static final int iv_voice_container = 2131231126;

		public static final int iv_voice_time = 2131231127;

		public static final int iv_voice_time1 = 2131231463;

		public static final int l1 = 2131231008;

		public static final int l2 = 2131231010;

		public static final int l3 = 2131231012;

		public static final int l4 = 2131231015;

		public static final int l6 = 2131231009;

		public static final int l7 = 2131231242;

		public static final int lastlogin = 2131231254;

		public static final int launch_product_query = 2131230728;

		public static final int layout_title = 2131231102;

		public static final int left_bottom = 2131230736;

		public static final int left_top = 2131230737;

		public static final int li_voice = 2131231071;

		public static final int line = 2131231070;

		public static final int line1 = 2131230821;

		public static final int line2 = 2131231320;

		public static final int line3 = 2131231322;

		public static final int linear1 = 2131231449;

		public static final int linearLayout = 2131230969;

		public static final int liear_btn_recordVoice = 2131230787;

		public static final int liear_btn_sendMore = 2131230785;

		public static final int liear_btn_showVoice = 2131230792;

		public static final int liear_send = 2131230790;

		public static final int lin = 2131231113;

		public static final int ll_aboutcircle = 2131230757;

		public static final int ll_admit = 2131231199;

		public static final int ll_back = 2131231282;

		public static final int ll_circle_ac = 2131231109;

		public static final int ll_circle_help = 2131231105;

		public static final int ll_container = 2131230771;

		public static final int ll_container_catalog = 2131230868;

		public static final int ll_container_date = 2131230872;

		public static final int ll_container_graphchart = 2131231506;

		public static final int ll_container_period = 2131230876;

		public static final int ll_cut_face = 2131231568;

		public static final int ll_dlayout = 2131230914;

		public static final int ll_dynamic_express = 2131231168;

		public static final int ll_dynamic_express2 = 2131231170;

		public static final int ll_express_select = 2131231165;

		public static final int ll_fragment_container = 2131230888;

		public static final int ll_glucose_container = 2131231508;

		public static final int ll_guessproduct_title = 2131231200;

		public static final int ll_history_avater = 2131231311;

		public static final int ll_history_container = 2131231363;

		public static final int ll_history_count = 2131231315;

		public static final int ll_item = 2131231249;

		public static final int ll_left_msg = 2131231462;

		public static final int ll_line = 2131231161;

		public static final int ll_line1 = 2131231158;

		public static final int ll_main_bottom = 2131231387;

		public static final int ll_my_code = 2131231453;

		public static final int ll_my_redpacket = 2131231361;

		public static final int ll_mycoin_count = 2131231288;

		public static final int ll_nickname = 2131231357;

		public static final int ll_no = 2131231232;

		public static final int ll_open_redpacket = 2131231482;

		public static final int ll_open_redpacket_money = 2131231359;

		public static final int ll_pic_container = 2131231122;

		public static final int ll_point = 2131231172;

		public static final int ll_price_que = 2131231208;

		public static final int ll_rate_container = 2131231582;

		public static final int ll_recommend_child = 2131231520;

		public static final int ll_recommend_container = 2131231528;

		public static final int ll_redpacket_container = 2131231067;

		public static final int ll_redpacket_count = 2131231328;

		public static final int ll_redpacket_money = 2131231330;

		public static final int ll_redpacket_remark = 2131231333;

		public static final int ll_redpacket_state = 2131231304;

		public static final int ll_repacket_money = 2131231335;

		public static final int ll_right_msg = 2131231464;

		public static final int ll_root = 2131231458;

		public static final int ll_search_layout = 2131231538;

		public static final int ll_send_image = 2131230797;

		public static final int ll_send_image_camera = 2131230795;

		public static final int ll_static_express = 2131231166;

		public static final int ll_tag = 2131231273;

		public static final int ll_title_back = 2131230898;

		public static final int ll_voice_container = 2131231037;

		public static final int ll_yes = 2131231230;

		public static final int location = 2131231081;

		public static final int login_tree = 2131231251;

		public static final int logoutBtn = 2131231448;

		public static final int lvHeaderArrowIv = 2131231381;

		public static final int lvHeaderLastUpdatedTv = 2131231384;

		public static final int lvHeaderProgressBar = 2131231382;

		public static final int lvHeaderTipsTv = 2131231383;

		public static final int lv_chart = 2131231149;

		public static final int lv_contact = 2131231179;

		public static final int lv_container = 2131231366;

		public static final int lv_devices = 2131231427;

		public static final int lv_disease = 2131231303;

		public static final int lv_game_list = 2131231272;

		public static final int lv_guess_chat = 2131231000;

		public static final int lv_history = 2131231318;

		public static final int lv_msg = 2131231437;

		public static final int lv_position = 2131231302;

		public static final int lv_reward_list = 2131230862;

		public static final int lv_show_contact = 2131230924;

		public static final int me_ll = 2131231401;

		public static final int measureRecordItemImageView = 2131231295;

		public static final int measureRecordItemTextView = 2131231294;

		public static final int memberlist_head = 2131231474;

		public static final int message_disturb = 2131230849;

		public static final int message_up = 2131230850;

		public static final int min = 2131231575;

		public static final int month = 2131231572;

		public static final int msg_listView = 2131230783;

		public static final int mtSettingListView = 2131230918;

		public static final int mtTextViewDown = 2131231297;

		public static final int mtTextViewUp = 2131231296;

		public static final int my_group_creategroup = 2131231471;

		public static final int my_group_list = 2131231469;

		public static final int my_list = 2131231298;

		public static final int mybutton = 2131231044;

		public static final int mytele = 2131231428;

		public static final int name = 2131231451;

		public static final int nameText = 2131230977;

		public static final int nameText2 = 2131230978;

		public static final int net_status_bar = 2131231433;

		public static final int net_status_bar_info_top = 2131231434;

		public static final int net_status_bar_top = 2131231480;

		public static final int net_status_top = 2131231386;

		public static final int newPhone = 2131230773;

		public static final int nextBtn = 2131230967;

		public static final int nextstep = 2131230905;

		public static final int nick_name_input = 2131230819;

		public static final int nickname = 2131231452;

		public static final int nikename = 2131230947;

		public static final int no_button = 2131231233;

		public static final int nobodywin = 2131230858;

		public static final int nodata = 2131231479;

		public static final int old_pwd = 2131230802;

		public static final int open_ima = 2131231578;

		public static final int open_rel = 2131231576;

		public static final int order_bg = 2131231042;

		public static final int pagedown = 2131231446;

		public static final int pageup = 2131231445;

		public static final int palyview = 2131231226;

		public static final int pass_li = 2131231372;

		public static final int phone = 2131230759;

		public static final int phone_tv = 2131231025;

		public static final int pic_about = 2131231422;

		public static final int pic_allfriend_in = 2131230923;

		public static final int pic_birth = 2131231496;

		public static final int pic_collect = 2131231416;

		public static final int pic_game = 2131231414;

		public static final int pic_heith = 2131230940;

		public static final int pic_qrcode = 2131231405;

		public static final int pic_setting = 2131231419;

		public static final int pic_year = 2131230934;

		public static final int pick_picture_detail_showimage = 2131231553;

		public static final int pick_picture_total_list_view = 2131231558;

		public static final int picker1 = 2131230930;

		public static final int picker2 = 2131230931;

		public static final int picker3 = 2131230932;

		public static final int picker4 = 2131230933;

		public static final int pickerh1 = 2131230937;

		public static final int pickerh2 = 2131230938;

		public static final int pickerh3 = 2131230939;

		public static final int pickerlinear = 2131230929;

		public static final int pickerlinear2 = 2131230936;

		public static final int pop_layout = 2131231490;

		public static final int press_viewpage = 2131231444;

		public static final int preview_view = 2131230776;

		public static final int product_info_title = 2131231209;

		public static final int progress = 2131231369;

		public static final int progressBar = 2131231461;

		public static final int protocol_text = 2131230761;

		public static final int pwd = 2131230772;

		public static final int quit = 2131230729;

		public static final int receive_packet_tag = 2131231307;

		public static final int recent_name = 2131231536;

		public static final int recent_userhead = 2131231535;

		public static final int recommend_child_item = 2131231518;

		public static final int recommend_item = 2131231526;

		public static final int recommend_list = 2131230762;

		public static final int redpacket_item_money = 2131231347;

		public static final int redpacket_item_name = 2131231344;

		public static final int redpacket_item_state = 2131231349;

		public static final int redpacket_item_tag = 2131231345;

		public static final int redpacket_item_time = 2131231346;

		public static final int rel = 2131231103;

		public static final int relative = 2131230769;

		public static final int relative1 = 2131230765;

		public static final int relativeLayout = 2131231073;

		public static final int relativeLayout1 = 2131231119;

		public static final int rem_pwd = 2131231375;

		public static final int reset_gluso_after = 2131230996;

		public static final int reset_gluso_before = 2131230993;

		public static final int reset_heart_rate = 2131230990;

		public static final int reset_high_press = 2131230984;

		public static final int reset_low_press = 2131230987;

		public static final int reset_temp = 2131230981;

		public static final int restart_preview = 2131230730;

		public static final int return_scan_result = 2131230731;

		public static final int right_bottom = 2131230738;

		public static final int right_top = 2131230739;

		public static final int rightnow_update = 2131230823;

		public static final int rl1 = 2131230803;

		public static final int rl2 = 2131230806;

		public static final int rl3 = 2131231413;

		public static final int rl4 = 2131231418;

		public static final int rl5 = 2131231421;

		public static final int rl_Diagram = 2131230889;

		public static final int rl_age = 2131230953;

		public static final int rl_avater = 2131231355;

		public static final int rl_bottom = 2131230784;

		public static final int rl_chart_container = 2131231152;

		public static final int rl_check_birth = 2131231497;

		public static final int rl_check_height = 2131231499;

		public static final int rl_coin = 2131231324;

		public static final int rl_container = 2131230963;

		public static final int rl_container_center_title = 2131230865;

		public static final int rl_container_chart = 2131230867;

		public static final int rl_container_msg = 2131230874;

		public static final int rl_count_container = 2131231510;

		public static final int rl_cut_sex = 2131231274;

		public static final int rl_delay_bg = 2131231147;

		public static final int rl_dendrogram = 2131230892;

		public static final int rl_disturb = 2131230848;

		public static final int rl_down = 2131231131;

		public static final int rl_flagcontainer = 2131231374;

		public static final int rl_game_container = 2131231266;

		public static final int rl_group_brief_introduction = 2131230839;

		public static final int rl_guess_card = 2131231193;

		public static final int rl_guess_everyday = 2131230813;

		public static final int rl_guess_go = 2131231196;

		public static final int rl_guess_item = 2131231188;

		public static final int rl_guess_title = 2131231189;

		public static final int rl_guide_disease = 2131231218;

		public static final int rl_guide_position = 2131231220;

		public static final int rl_head_pic = 2131230944;

		public static final int rl_healthy_center = 2131230895;

		public static final int rl_history_item = 2131231343;

		public static final int rl_image_container = 2131231058;

		public static final int rl_intergral_coin = 2131231284;

		public static final int rl_layout_title = 2131230768;

		public static final int rl_layout_title1 = 2131231001;

		public static final int rl_loading = 2131231368;

		public static final int rl_mall = 2131231395;

		public static final int rl_me = 2131231398;

		public static final int rl_me_head = 2131231402;

		public static final int rl_medical = 2131231388;

		public static final int rl_more_redpacket = 2131231339;

		public static final int rl_msg_container = 2131231066;

		public static final int rl_name_title = 2131231207;

		public static final int rl_one_redpacket = 2131231337;

		public static final int rl_open_redpacket = 2131231481;

		public static final int rl_pager = 2131231319;

		public static final int rl_pressure_container = 2131231514;

		public static final int rl_quit = 2131231424;

		public static final int rl_receive_redpacket = 2131231305;

		public static final int rl_recomend_fail = 2131230763;

		public static final int rl_redpacket = 2131231327;

		public static final int rl_request_friend = 2131230845;

		public static final int rl_search = 2131231476;

		public static final int rl_send_redpacket = 2131231308;

		public static final int rl_set_height = 2131230951;

		public static final int rl_set_nickname = 2131230946;

		public static final int rl_set_sex = 2131230949;

		public static final int rl_show_body = 2131231276;

		public static final int rl_show_days = 2131230885;

		public static final int rl_show_groupid = 2131230831;

		public static final int rl_show_groupmember = 2131230842;

		public static final int rl_show_groupname = 2131230835;

		public static final int rl_show_list = 2131231279;

		public static final int rl_splash_root = 2131230955;

		public static final int rl_tip = 2131230900;

		public static final int rl_up = 2131231128;

		public static final int rl_update_birth = 2131231494;

		public static final int rl_update_height = 2131231498;

		public static final int rl_voice_container = 2131231125;

		public static final int rl_voice_container1 = 2131231036;

		public static final int rl_warp = 2131231493;

		public static final int root = 2131230781;

		public static final int rotatedown = 2131230745;

		public static final int rotateup = 2131230746;

		public static final int rv_account_item_null = 2131231466;

		public static final int rv_chat = 2131231136;

		public static final int rv_friend = 2131231027;

		public static final int rv_glucose_meal = 2131231509;

		public static final int rv_phone = 2131231543;

		public static final int rv_recommend = 2131231139;

		public static final int rv_select_group = 2131231265;

		public static final int save_btn = 2131231007;

		public static final int scroll1 = 2131230925;

		public static final int search_LV = 2131231548;

		public static final int search_book_contents_failed = 2131230732;

		public static final int search_book_contents_succeeded = 2131230733;

		public static final int search_friend = 2131231540;

		public static final int search_group = 2131231541;

		public static final int search_qd = 2131231546;

		public static final int searchfriend_show = 2131231547;

		public static final int second_show_administrator = 2131231159;

		public static final int seekBar_warm = 2131231300;

		public static final int seekbar_glusoafter_h = 2131230998;

		public static final int seekbar_glusoafter_l = 2131230997;

		public static final int seekbar_glusobefore_h = 2131230995;

		public static final int seekbar_glusobefore_l = 2131230994;

		public static final int seekbar_heart_rate_h = 2131230992;

		public static final int seekbar_heart_rate_l = 2131230991;

		public static final int seekbar_hpress_h = 2131230986;

		public static final int seekbar_hpress_l = 2131230985;

		public static final int seekbar_lpress_h = 2131230989;

		public static final int seekbar_lpress_l = 2131230988;

		public static final int seekbar_temp_h = 2131230983;

		public static final int seekbar_temp_l = 2131230982;

		public static final int selectPhotosImageButton = 2131231050;

		public static final int send = 2131230791;

		public static final int send_circle_msg = 2131230760;

		public static final int send_collection = 2131230799;

		public static final int send_image = 2131230798;

		public static final int send_image_camera = 2131230796;

		public static final int send_packet_tag = 2131231310;

		public static final int send_redpacket = 2131230800;

		public static final int set_info_activity = 2131230942;

		public static final int set_info_headimage = 2131230945;

		public static final int setguessbutton = 2131230816;

		public static final int setstockbutton = 2131231563;

		public static final int setting_rl1 = 2131230906;

		public static final int setting_rl2 = 2131230909;

		public static final int setting_rl3 = 2131230911;

		public static final int setvoicebutton = 2131231562;

		public static final int sex_man = 2131231501;

		public static final int sex_woman = 2131231502;

		public static final int showId = 2131231253;

		public static final int show_message_code = 2131231594;

		public static final int show_message_name = 2131231597;

		public static final int show_mycircileid = 2131231542;

		public static final int show_picture_select = 2131231552;

		public static final int show_re_chat_item = 2131231537;

		public static final int show_tv = 2131231596;

		public static final int sidrbar = 2131231180;

		public static final int small_ph = 2131231598;

		public static final int split = 2131230734;

		public static final int stack = 2131230747;

		public static final int standard = 2131230748;

		public static final int startbutton = 2131231033;

		public static final int stopbutton = 2131231035;

		public static final int syncSettingListView = 2131230919;

		public static final int tablet = 2131230749;

		public static final int takePhotosImageButton = 2131231049;

		public static final int telNumb = 2131230826;

		public static final int telText = 2131230766;

		public static final int tel_1 = 2131231002;

		public static final int tel_2 = 2131231004;

		public static final int tel_3 = 2131231006;

		public static final int temp_data_item = 2131231567;

		public static final int temp_item = 2131231565;

		public static final int temp_time_item = 2131231566;

		public static final int test1 = 2131230837;

		public static final int test1ImageView = 2131230843;

		public static final int testImageView = 2131230832;

		public static final int testImageView1 = 2131231412;

		public static final int testImageView2 = 2131231292;

		public static final int testListView = 2131230752;

		public static final int testTextView = 2131231259;

		public static final int testTextView2 = 2131231293;

		public static final int testimage = 2131231120;

		public static final int textView = 2131230968;

		public static final int textView1 = 2131230907;

		public static final int textView2 = 2131231003;

		public static final int textView3 = 2131231005;

		public static final int text_show_days = 2131230886;

		public static final int textcode = 2131231264;

		public static final int threed_show_delete_friend = 2131231162;

		public static final int timePicker1 = 2131231570;

		public static final int tip = 2131231135;

		public static final int title = 2131230943;

		public static final int title2 = 2131231250;

		public static final int title_complete = 2131231554;

		public static final int title_layout = 2131230999;

		public static final int today_phase = 2131231201;

		public static final int tt = 2131231043;

		public static final int tuxiang = 2131231075;

		public static final int tv = 2131231041;

		public static final int tv_1 = 2131231186;

		public static final int tv_Diagram = 2131230891;

		public static final int tv_QRcode = 2131231505;

		public static final int tv_about = 2131230812;

		public static final int tv_account_item = 2131231467;

		public static final int tv_add_friend = 2131231504;

		public static final int tv_admit_price = 2131231215;

		public static final int tv_appointed_administrator = 2131231160;

		public static final int tv_bluetooth = 2131231130;

		public static final int tv_body = 2131230822;

		public static final int tv_cancle_quit = 2131231492;

		public static final int tv_changephone = 2131230910;

		public static final int tv_chatcontent = 2131231086;

		public static final int tv_check_quit = 2131231491;

		public static final int tv_circle_id = 2131231454;

		public static final int tv_collection = 2131231417;

		public static final int tv_count_member = 2131230844;

		public static final int tv_count_state = 2131231316;

		public static final int tv_create_group = 2131231503;

		public static final int tv_cue = 2131231365;

		public static final int tv_cut_face = 2131231569;

		public static final int tv_cut_sex = 2131231275;

		public static final int tv_data = 2131231054;

		public static final int tv_date = 2131231053;

		public static final int tv_delete_friend = 2131231163;

		public static final int tv_dendrogram = 2131230894;

		public static final int tv_dtitle = 2131231154;

		public static final int tv_friend_count = 2131231030;

		public static final int tv_get_check = 2131230965;

		public static final int tv_gongbu = 2131230860;

		public static final int tv_group_info = 2131230840;

		public static final int tv_group_location = 2131231605;

		public static final int tv_guess_everyday = 2131230815;

		public static final int tv_guess_failure = 2131231216;

		public static final int tv_guess_info = 2131231195;

		public static final int tv_guess_title = 2131231191;

		public static final int tv_guide_disease = 2131231219;

		public static final int tv_guide_position = 2131231222;

		public static final int tv_handle = 2131231459;

		public static final int tv_has_guessed = 2131231217;

		public static final int tv_header = 2131231426;

		public static final int tv_healthy_center = 2131230897;

		public static final int tv_healthy_title = 2131230866;

		public static final int tv_history_count = 2131231317;

		public static final int tv_history_money = 2131231314;

		public static final int tv_history_name = 2131231313;

		public static final int tv_jieshao = 2131230811;

		public static final int tv_line = 2131231404;

		public static final int tv_line0 = 2131230854;

		public static final int tv_line1 = 2131230856;

		public static final int tv_line2 = 2131230861;

		public static final int tv_little_time = 2131231192;

		public static final int tv_loading = 2131231370;

		public static final int tv_mall = 2131231397;

		public static final int tv_manage_group = 2131230808;

		public static final int tv_management = 2131231475;

		public static final int tv_maxpice = 2131231213;

		public static final int tv_me = 2131231400;

		public static final int tv_medical = 2131231390;

		public static final int tv_message = 2131231069;

		public static final int tv_message_detail = 2131231465;

		public static final int tv_minpice = 2131231212;

		public static final int tv_money_title = 2131231331;

		public static final int tv_msg = 2131231393;

		public static final int tv_msg_count = 2131231435;

		public static final int tv_myredpacket_money = 2131231362;

		public static final int tv_name = 2131231029;

		public static final int tv_name1 = 2131231138;

		public static final int tv_name_receiver = 2131231063;

		public static final int tv_name_sender = 2131231064;

		public static final int tv_next = 2131230941;

		public static final int tv_nickname = 2131231057;

		public static final int tv_nickname_tag = 2131231358;

		public static final int tv_no_recommend = 2131230764;

		public static final int tv_nobody_win = 2131230859;

		public static final int tv_normal_group = 2131230805;

		public static final int tv_num = 2131231394;

		public static final int tv_number = 2131231143;

		public static final int tv_peoplenum = 2131231210;

		public static final int tv_phase = 2131231533;

		public static final int tv_phone_name = 2131231545;

		public static final int tv_price = 2131230857;

		public static final int tv_product_info = 2131231211;

		public static final int tv_quit = 2131231425;

		public static final int tv_receive_redpacket = 2131231306;

		public static final int tv_recommend_count = 2131231142;

		public static final int tv_recommend_name = 2131231141;

		public static final int tv_redpacket = 2131231408;

		public static final int tv_redpacket_cancel = 2131231483;

		public static final int tv_redpacket_fail = 2131231487;

		public static final int tv_redpacket_money = 2131231360;

		public static final int tv_redpacket_name = 2131231484;

		public static final int tv_redpacket_remark = 2131231485;

		public static final int tv_redpacket_state = 2131231364;

		public static final int tv_register = 2131230962;

		public static final int tv_remark = 2131231080;

		public static final int tv_reward_into = 2131231534;

		public static final int tv_reward_phase = 2131230853;

		public static final int tv_reward_time = 2131231532;

		public static final int tv_reward_title = 2131230855;

		public static final int tv_safebox_money = 2131231325;

		public static final int tv_safebox_money1 = 2131231323;

		public static final int tv_search = 2131231133;

		public static final int tv_send_redpacket = 2131231309;

		public static final int tv_sendtime = 2131231084;

		public static final int tv_setting = 2131231420;

		public static final int tv_show_addgroupmsg = 2131231606;

		public static final int tv_show_age = 2131230954;

		public static final int tv_show_changepsw = 2131230912;

		public static final int tv_show_friend_info = 2131231157;

		public static final int tv_show_groupid = 2131230833;

		public static final int tv_show_groupintroduction = 2131230841;

		public static final int tv_show_groupname = 2131230838;

		public static final int tv_show_height = 2131230952;

		public static final int tv_show_history = 2131231367;

		public static final int tv_show_linenum = 2131231603;

		public static final int tv_show_mblimit = 2131230846;

		public static final int tv_show_message = 2131230875;

		public static final int tv_show_name = 2131231601;

		public static final int tv_show_nickname = 2131230948;

		public static final int tv_show_progress = 2131231299;

		public static final int tv_show_root = 2131230908;

		public static final int tv_show_sex = 2131230950;

		public static final int tv_show_userid = 2131231407;

		public static final int tv_show_waitforverify = 2131231609;

		public static final int tv_showlocation = 2131231604;

		public static final int tv_state_conn = 2131231129;

		public static final int tv_temp_shownumber = 2131231602;

		public static final int tv_time = 2131231056;

		public static final int tv_tip = 2131230901;

		public static final int tv_title = 2131230779;

		public static final int tv_tv = 2131231348;

		public static final int tv_tvone = 2131231079;

		public static final int tv_userId = 2131231531;

		public static final int tv_voice_time = 2131231039;

		public static final int tv_voice_time1 = 2131231040;

		public static final int tv_yaunxinghao = 2131231406;

		public static final int tx = 2131231263;

		public static final int tx_add_friend = 2131231145;

		public static final int tx_body = 2131231277;

		public static final int tx_call = 2131231046;

		public static final int tx_delay_messege = 2131231148;

		public static final int tx_dynamic_express = 2131231169;

		public static final int tx_dynamic_express2 = 2131231171;

		public static final int tx_enter_game = 2131231271;

		public static final int tx_friend_tag = 2131231144;

		public static final int tx_game_count = 2131231267;

		public static final int tx_game_introduction = 2131231270;

		public static final int tx_game_name = 2131231269;

		public static final int tx_list = 2131231280;

		public static final int tx_more_line = 2131231281;

		public static final int tx_more_redpacket = 2131231340;

		public static final int tx_mycoin = 2131231287;

		public static final int tx_mycoin_count = 2131231289;

		public static final int tx_nodata = 2131231118;

		public static final int tx_one_line = 2131231278;

		public static final int tx_one_redpacket = 2131231338;

		public static final int tx_protocol = 2131231530;

		public static final int tx_recommend_name = 2131231527;

		public static final int tx_redpacket_money = 2131231336;

		public static final int tx_redpacket_remark = 2131231068;

		public static final int tx_safe = 2131231283;

		public static final int tx_static_express = 2131231167;

		public static final int tx_tt = 2131231529;

		public static final int updateBindTelListView = 2131230767;

		public static final int updateNickNameBtn = 2131230818;

		public static final int updateSettingListView = 2131230920;

		public static final int update_confirm_pwd = 2131230975;

		public static final int update_new_pwd = 2131230973;

		public static final int update_old_pwd = 2131230971;

		public static final int use_help_view = 2131230976;

		public static final int v_dot0 = 2131231204;

		public static final int v_dot1 = 2131231205;

		public static final int v_dot2 = 2131231206;

		public static final int verify_application_list = 2131231146;

		public static final int view_middle = 2131231430;

		public static final int view_pager = 2131231564;

		public static final int viewfinder_view = 2131230777;

		public static final int voice_button = 2131230820;

		public static final int voice_container = 2131231074;

		public static final int voicetextview = 2131231032;

		public static final int warn = 2131230863;

		public static final int wb_game_container = 2131231489;

		public static final int webview = 2131230735;

		public static final int welcome_img = 2131230956;

		public static final int year = 2131231571;

		public static final int yes = 2131231442;

		public static final int yes_button = 2131231231;

		public static final int zoomin = 2131230750;

		public static final int zoomout = 2131230751;

	}

	public static final class drawable {
		public static final int about_circle_ic = 2130837504;

		public static final int active_default = 2130837505;

		public static final int active_default1 = 2130837506;

		public static final int active_press = 2130837507;

		public static final int active_press1 = 2130837508;

		public static final int add_friend_button = 2130837509;

		public static final int add_friend_nopress = 2130837510;

		public static final int add_friend_press = 2130837511;

		public static final int add_group_button = 2130837512;

		public static final int add_group_nopress = 2130837513;

		public static final int add_group_press = 2130837514;

		public static final int add_recommend_button = 2130837515;

		public static final int add_recommendgroup_nopress = 2130837516;

		public static final int add_recommendgroup_press = 2130837517;

		public static final int add_tv = 2130837518;

		public static final int addbtn_default = 2130837519;

		public static final int addbtn_press = 2130837520;

		public static final int addcontact_click = 2130837521;

		public static final int age1 = 2130837522;

		public static final int age1_btn = 2130837523;

		public static final int age1_pressed = 2130837524;

		public static final int age2 = 2130837525;

		public static final int age2_btn = 2130837526;

		public static final int age2_pressed = 2130837527;

		public static final int age3 = 2130837528;

		public static final int age3_btn = 2130837529;

		public static final int age3_pressed = 2130837530;

		public static final int agree_group_button = 2130837531;

		public static final int agree_group_nopress = 2130837532;

		public static final int agree_group_press = 2130837533;

		public static final int arrow = 2130837534;

		public static final int attedntion_medical_bt = 2130837535;

		public static final int attention = 2130837536;

		public static final int avate_1 = 2130837537;

		public static final int avate_10 = 2130837538;

		public static final int avate_2 = 2130837539;

		public static final int avate_3 = 2130837540;

		public static final int avate_4 = 2130837541;

		public static final int avate_5 = 2130837542;

		public static final int avate_6 = 2130837543;

		public static final int avate_7 = 2130837544;

		public static final int avate_8 = 2130837545;

		public static final int avate_9 = 2130837546;

		public static final int back_bg_style = 2130837547;

		public static final int baidi = 2130837548;

		public static final int balloon_l = 2130837549;

		public static final int balloon_l_pressed = 2130837550;

		public static final int balloon_r = 2130837551;

		public static final int balloon_r_pressed = 2130837552;

		public static final int bg_collection_nodata = 2130837553;

		public static final int bg_connect_down = 2130837554;

		public static final int bg_connect_up = 2130837555;

		public static final int bg_getcode_normal = 2130837556;

		public static final int bg_getcode_press = 2130837557;

		public static final int bg_image_selector = 2130837558;

		public static final int bg_inputcode = 2130837559;

		public static final int bg_line = 2130837560;

		public static final int bg_login_nickname = 2130837561;

		public static final int bg_login_number = 2130837562;

		public static final int bg_login_psword = 2130837563;

		public static final int bg_main_tab = 2130837564;

		public static final int bg_mycollection_selector = 2130837565;

		public static final int bg_phone_check = 2130837566;

		public static final int bg_redpacket_selector = 2130837567;

		public static final int bg_redpacket_top = 2130837568;

		public static final int bg_register_check = 2130837569;

		public static final int bg_register_next_press = 2130837570;

		public static final int bg_register_press = 2130837571;

		public static final int bg_start = 2130837572;

		public static final int bg_suggest = 2130837573;

		public static final int bg_suggest_press = 2130837574;

		public static final int bg_telephonenewnum1 = 2130837575;

		public static final int bg_telephonenum = 2130837576;

		public static final int bg_tip = 2130837577;

		public static final int bg_tip_press = 2130837578;

		public static final int bg_white = 2130837579;

		public static final int bg_white_redpacket = 2130837580;

		public static final int bindtel = 2130837581;

		public static final int blood_selectedxml = 2130837582;

		public static final int bottom = 2130837583;

		public static final int bt_attention_medical_nopressed = 2130837584;

		public static final int bt_attention_medical_pressed = 2130837585;

		public static final int btn_active = 2130837586;

		public static final int btn_circle_website = 2130837587;

		public static final int btn_contact = 2130837588;

		public static final int btn_contact_style = 2130837589;

		public static final int btn_delete_quit = 2130837590;

		public static final int btn_delete_quit_ontouch = 2130837591;

		public static final int btn_fragment_add = 2130837592;

		public static final int btn_groupinfo = 2130837593;

		public static final int btn_groupinfo_pressed = 2130837594;

		public static final int btn_guide_man = 2130837595;

		public static final int btn_guide_women = 2130837596;

		public static final int btn_login = 2130837597;

		public static final int btn_login_selector = 2130837598;

		public static final int btn_logout = 2130837599;

		public static final int btn_page_down = 2130837600;

		public static final int btn_page_up = 2130837601;

		public static final int btn_pressed = 2130837602;

		public static final int btn_register = 2130837603;

		public static final int btn_search = 2130837604;

		public static final int btn_suggestion_default = 2130837605;

		public static final int btn_suggestion_default1 = 2130837606;

		public static final int btn_suggestion_press = 2130837607;

		public static final int btn_unpressed = 2130837608;

		public static final int button_style = 2130837609;

		public static final int cancel_change = 2130837610;

		public static final int cancel_change_btn = 2130837611;

		public static final int cancel_change_pressed = 2130837612;

		public static final int cbox_checked = 2130837613;

		public static final int cbox_not_checked = 2130837614;

		public static final int center_chart_selected = 2130837615;

		public static final int chart_selected = 2130837616;

		public static final int chat_face1 = 2130837617;

		public static final int chat_face10 = 2130837618;

		public static final int chat_face11 = 2130837619;

		public static final int chat_face12 = 2130837620;

		public static final int chat_face13 = 2130837621;

		public static final int chat_face14 = 2130837622;

		public static final int chat_face15 = 2130837623;

		public static final int chat_face16 = 2130837624;

		public static final int chat_face17 = 2130837625;

		public static final int chat_face18 = 2130837626;

		public static final int chat_face19 = 2130837627;

		public static final int chat_face2 = 2130837628;

		public static final int chat_face20 = 2130837629;

		public static final int chat_face21 = 2130837630;

		public static final int chat_face22 = 2130837631;

		public static final int chat_face23 = 2130837632;

		public static final int chat_face24 = 2130837633;

		public static final int chat_face25 = 2130837634;

		public static final int chat_face26 = 2130837635;

		public static final int chat_face27 = 2130837636;

		public static final int chat_face28 = 2130837637;

		public static final int chat_face29 = 2130837638;

		public static final int chat_face3 = 2130837639;

		public static final int chat_face30 = 2130837640;

		public static final int chat_face31 = 2130837641;

		public static final int chat_face32 = 2130837642;

		public static final int chat_face33 = 2130837643;

		public static final int chat_face34 = 2130837644;

		public static final int chat_face35 = 2130837645;

		public static final int chat_face36 = 2130837646;

		public static final int chat_face37 = 2130837647;

		public static final int chat_face38 = 2130837648;

		public static final int chat_face39 = 2130837649;

		public static final int chat_face4 = 2130837650;

		public static final int chat_face40 = 2130837651;

		public static final int chat_face41 = 2130837652;

		public static final int chat_face42 = 2130837653;

		public static final int chat_face43 = 2130837654;

		public static final int chat_face44 = 2130837655;

		public static final int chat_face45 = 2130837656;

		public static final int chat_face46 = 2130837657;

		public static final int chat_face47 = 2130837658;

		public static final int chat_face48 = 2130837659;

		public static final int chat_face49 = 2130837660;

		public static final int chat_face5 = 2130837661;

		public static final int chat_face50 = 2130837662;

		public static final int chat_face51 = 2130837663;

		public static final int chat_face6 = 2130837664;

		public static final int chat_face7 = 2130837665;

		public static final int chat_face8 = 2130837666;

		public static final int chat_face9 = 2130837667;

		public static final int chat_friend_1 = 2130837668;

		public static final int chat_friend_2 = 2130837669;

		public static final int chat_list_1 = 2130837670;

		public static final int chat_list_2 = 2130837671;

		public static final int chat_voice_selector = 2130837672;

		public static final int chatfrom_bg = 2130837673;

		public static final int chatfrom_bg_focused = 2130837674;

		public static final int chatfrom_bg_nofocused = 2130837675;

		public static final int chatto_bg = 2130837676;

		public static final int chatto_bg_focused = 2130837677;

		public static final int chatto_bg_nofocused = 2130837678;

		public static final int circle_dra = 2130837679;

		public static final int circle_website_default = 2130837680;

		public static final int circle_website_default1 = 2130837681;

		public static final int circle_website_press = 2130837682;

		public static final int circle_website_press1 = 2130837683;

		public static final int circleteambutton = 2130837684;

		public static final int circleteamdlg = 2130837685;

		public static final int click_search_selector = 2130837686;

		public static final int close_pressed = 2130837687;

		public static final int close_selected = 2130837688;

		public static final int code_back = 2130837689;

		public static final int code_back_nopress = 2130837690;

		public static final int code_back_press = 2130837691;

		public static final int code_background = 2130837692;

		public static final int code_light = 2130837693;

		public static final int code_light_nopress = 2130837694;

		public static final int code_light_press = 2130837695;

		public static final int code_line = 2130837696;

		public static final int code_text = 2130837697;

		public static final int collect_failed = 2130837698;

		public static final int collect_success = 2130837699;

		public static final int commit_msg_no = 2130837700;

		public static final int commit_msg_press = 2130837701;

		public static final int commit_msg_yes = 2130837702;

		public static final int common_listview_headview_red_arrow = 2130837703;

		public static final int confirm_password = 2130837704;

		public static final int confirm_password_edittext = 2130837705;

		public static final int contact_default = 2130837706;

		public static final int contact_default1 = 2130837707;

		public static final int contact_press = 2130837708;

		public static final int contact_press1 = 2130837709;

		public static final int d_bluec_button_selector = 2130837710;

		public static final int daily_guess_icon = 2130837711;

		public static final int dataitem = 2130837712;

		public static final int dataitem_no = 2130837713;

		public static final int date = 2130837714;

		public static final int delay_dialog_style = 2130837715;

		public static final int delay_dialog_style1 = 2130837716;

		public static final int delete = 2130837717;

		public static final int delete_button_nopress = 2130837718;

		public static final int delete_button_press = 2130837719;

		public static final int delete_code = 2130837720;

		public static final int delete_code_no = 2130837721;

		public static final int delete_code_normal = 2130837722;

		public static final int delete_gray = 2130837723;

		public static final int delete_style = 2130837724;

		public static final int dialog = 2130837725;

		public static final int dialog_box_default_bg = 2130837726;

		public static final int dialog_top = 2130837727;

		public static final int dot = 2130837728;

		public static final int dot_focused = 2130837729;

		public static final int dot_normal = 2130837730;

		public static final int dowmload_image = 2130837731;

		public static final int download_image_fail = 2130837732;

		public static final int dynamic_express_default = 2130837733;

		public static final int dynamic_express_default1 = 2130837734;

		public static final int dynamic_express_press = 2130837735;

		public static final int dynamic_express_press1 = 2130837736;

		public static final int dynamic_express_style = 2130837737;

		public static final int dynamic_express_style2 = 2130837738;

		public static final int ear_selected = 2130837739;

		public static final int edit_box = 2130837740;

		public static final int edit_text = 2130837741;

		public static final int edit_text1 = 2130837742;

		public static final int editb = 2130837743;

		public static final int edittext_style = 2130837744;

		public static final int emotionstore_progresscancelbtn = 2130837745;

		public static final int enjoy_into_recommend = 2130837746;

		public static final int enjoy_into_recommend_press = 2130837747;

		public static final int enjoy_recommend_btn = 2130837748;

		public static final int et_psw_check = 2130837749;

		public static final int f1 = 2130837750;

		public static final int f2 = 2130837751;

		public static final int f3 = 2130837752;

		public static final int f4 = 2130837753;

		public static final int f5 = 2130837754;

		public static final int forget_confirm_btn = 2130837755;

		public static final int fragment_add_normal = 2130837756;

		public static final int fragment_add_press = 2130837757;

		public static final int frame = 2130837758;

		public static final int freq1 = 2130837759;

		public static final int freq1_btn = 2130837760;

		public static final int freq1_pressed = 2130837761;

		public static final int freq1_selected = 2130837762;

		public static final int freq2 = 2130837763;

		public static final int freq2_btn = 2130837764;

		public static final int freq2_pressed = 2130837765;

		public static final int freq2_selected = 2130837766;

		public static final int freq3 = 2130837767;

		public static final int freq3_btn = 2130837768;

		public static final int freq3_pressed = 2130837769;

		public static final int freq3_selected = 2130837770;

		public static final int friend_default = 2130837771;

		public static final int friend_press = 2130837772;

		public static final int friends_sends_pictures_no = 2130837773;

		public static final int get_redpacket_ic = 2130837774;

		public static final int get_redpacket_ic1 = 2130837775;

		public static final int glucose1 = 2130837776;

		public static final int glucose10 = 2130837777;

		public static final int glucose11 = 2130837778;

		public static final int glucose12 = 2130837779;

		public static final int glucose13 = 2130837780;

		public static final int glucose14 = 2130837781;

		public static final int glucose15 = 2130837782;

		public static final int glucose16 = 2130837783;

		public static final int glucose17 = 2130837784;

		public static final int glucose2 = 2130837785;

		public static final int glucose3 = 2130837786;

		public static final int glucose4 = 2130837787;

		public static final int glucose5 = 2130837788;

		public static final int glucose6 = 2130837789;

		public static final int glucose7 = 2130837790;

		public static final int glucose8 = 2130837791;

		public static final int glucose9 = 2130837792;

		public static final int gray_border_btn = 2130837793;

		public static final int gray_top_line = 2130837794;

		public static final int grey_line = 2130837795;

		public static final int group3_count = 2130837796;

		public static final int group_default = 2130837797;

		public static final int group_head1 = 2130837798;

		public static final int group_head2 = 2130837799;

		public static final int group_head3 = 2130837800;

		public static final int group_heart = 2130837801;

		public static final int group_new = 2130837802;

		public static final int group_press = 2130837803;

		public static final int guide_back_btn = 2130837804;

		public static final int guide_face_bg = 2130837805;

		public static final int head_new_iamge = 2130837806;

		public static final int history_redpacket_bg = 2130837807;

		public static final int history_search_text_selector = 2130837808;

		public static final int history_tab_text_color_selector = 2130837809;

		public static final int ic_abdomen = 2130837810;

		public static final int ic_back = 2130837811;

		public static final int ic_blood = 2130837812;

		public static final int ic_blood_glucose = 2130837813;

		public static final int ic_blood_pressure = 2130837814;

		public static final int ic_blood_selected = 2130837815;

		public static final int ic_bood = 2130837816;

		public static final int ic_butt = 2130837817;

		public static final int ic_cemra_no_select = 2130837818;

		public static final int ic_cemra_select = 2130837819;

		public static final int ic_center = 2130837820;

		public static final int ic_center_selected = 2130837821;

		public static final int ic_chart = 2130837822;

		public static final int ic_chart_first = 2130837823;

		public static final int ic_chart_no_data = 2130837824;

		public static final int ic_chart_selected = 2130837825;

		public static final int ic_chest = 2130837826;

		public static final int ic_count = 2130837827;

		public static final int ic_ear = 2130837828;

		public static final int ic_ear_selected = 2130837829;

		public static final int ic_ear_temp = 2130837830;

		public static final int ic_earnose = 2130837831;

		public static final int ic_foot = 2130837832;

		public static final int ic_force_update = 2130837833;

		public static final int ic_force_update_press = 2130837834;

		public static final int ic_game_avater = 2130837835;

		public static final int ic_genitals = 2130837836;

		public static final int ic_go_back = 2130837837;

		public static final int ic_go_back_pressed = 2130837838;

		public static final int ic_group_redpacket = 2130837839;

		public static final int ic_guess_arrow = 2130837840;

		public static final int ic_guess_text = 2130837841;

		public static final int ic_hand = 2130837842;

		public static final int ic_head = 2130837843;

		public static final int ic_help = 2130837844;

		public static final int ic_help_pressed = 2130837845;

		public static final int ic_history = 2130837846;

		public static final int ic_ignore_update = 2130837847;

		public static final int ic_ignore_update_press = 2130837848;

		public static final int ic_launcher = 2130837849;

		public static final int ic_lef_round_selected = 2130837850;

		public static final int ic_left_round = 2130837851;

		public static final int ic_login_normal = 2130837852;

		public static final int ic_login_pressed = 2130837853;

		public static final int ic_login_tree = 2130837854;

		public static final int ic_logo = 2130837855;

		public static final int ic_me_normal = 2130837856;

		public static final int ic_me_selected = 2130837857;

		public static final int ic_measure_end = 2130837858;

		public static final int ic_measure_finish = 2130837859;

		public static final int ic_measure_measuring = 2130837860;

		public static final int ic_measure_stop = 2130837861;

		public static final int ic_measure_stop_press = 2130837862;

		public static final int ic_medical_normal = 2130837863;

		public static final int ic_medical_selected = 2130837864;

		public static final int ic_messure = 2130837865;

		public static final int ic_messure_press = 2130837866;

		public static final int ic_msg_friend_wait = 2130837867;

		public static final int ic_msg_normal = 2130837868;

		public static final int ic_msg_selected = 2130837869;

		public static final int ic_neck = 2130837870;

		public static final int ic_no_round = 2130837871;

		public static final int ic_no_round_selected = 2130837872;

		public static final int ic_open_prompt = 2130837873;

		public static final int ic_open_redpacket = 2130837874;

		public static final int ic_open_redpacket1 = 2130837875;

		public static final int ic_open_redpacket_press = 2130837876;

		public static final int ic_photo_normal = 2130837877;

		public static final int ic_photo_press = 2130837878;

		public static final int ic_pressure = 2130837879;

		public static final int ic_pressure_selected = 2130837880;

		public static final int ic_recomend_fail = 2130837881;

		public static final int ic_recomend_fail_press = 2130837882;

		public static final int ic_redpacket_avater = 2130837883;

		public static final int ic_register_normal = 2130837884;

		public static final int ic_register_pressed = 2130837885;

		public static final int ic_right_round = 2130837886;

		public static final int ic_right_round_selected = 2130837887;

		public static final int ic_safe_box = 2130837888;

		public static final int ic_search = 2130837889;

		public static final int ic_search_selected = 2130837890;

		public static final int ic_sexual_man = 2130837891;

		public static final int ic_sexual_woman = 2130837892;

		public static final int ic_skin = 2130837893;

		public static final int ic_text_blood_glucose = 2130837894;

		public static final int ic_text_blood_pressure = 2130837895;

		public static final int ic_text_ear_temp = 2130837896;

		public static final int ic_text_history = 2130837897;

		public static final int ic_tree_chart = 2130837898;

		public static final int ic_tree_chart_selected = 2130837899;

		public static final int ic_triangle = 2130837900;

		public static final int ic_update = 2130837901;

		public static final int ic_update_press = 2130837902;

		public static final int icn_add_nomal = 2130837903;

		public static final int icn_add_select = 2130837904;

		public static final int icn_camere_normol = 2130837905;

		public static final int icn_camere_select = 2130837906;

		public static final int icn_chat_record = 2130837907;

		public static final int icn_loading = 2130837908;

		public static final int icn_photo_normal = 2130837909;

		public static final int icn_photo_select = 2130837910;

		public static final int icn_redpacket_default = 2130837911;

		public static final int icn_redpacket_press = 2130837912;

		public static final int icn_smile_nomal = 2130837913;

		public static final int icn_smile_select = 2130837914;

		public static final int icn_unread_count = 2130837915;

		public static final int icon = 2130837916;

		public static final int icon_about = 2130837917;

		public static final int icon_mt_setting = 2130837918;

		public static final int ignore_update_selector = 2130837919;

		public static final int im_circle_ac = 2130837920;

		public static final int im_circle_help = 2130837921;

		public static final int im_love = 2130837922;

		public static final int img_guess_num = 2130837923;

		public static final int img_select = 2130837924;

		public static final int input_right = 2130837925;

		public static final int iv_group_manage = 2130837926;

		public static final int iv_group_normal = 2130837927;

		public static final int iv_guess_about = 2130837928;

		public static final int iv_little_gameic = 2130837929;

		public static final int iv_little_guessic = 2130837930;

		public static final int iv_new_friend = 2130837931;

		public static final int iv_new_group = 2130837932;

		public static final int jiantou_480 = 2130837933;

		public static final int keyboard_nopress = 2130837934;

		public static final int keyboard_press = 2130837935;

		public static final int last_login = 2130837936;

		public static final int last_login_normal = 2130837937;

		public static final int last_login_pressed = 2130837938;

		public static final int lastitem = 2130837939;

		public static final int lastitem_no = 2130837940;

		public static final int learn_share_shape = 2130837941;

		public static final int left_redpacket_style = 2130837942;

		public static final int left_search_selected = 2130837943;

		public static final int line = 2130837944;

		public static final int list_background_color = 2130837945;

		public static final int list_item_arrow = 2130837946;

		public static final int listview_selector = 2130837947;

		public static final int login_cancel_selector = 2130837948;

		public static final int login_complete_selector = 2130837949;

		public static final int login_edit_normal = 2130837950;

		public static final int logo = 2130837951;

		public static final int logout_normal = 2130837952;

		public static final int logout_pressed = 2130837953;

		public static final int look_friend_info = 2130837954;

		public static final int look_friend_infobt = 2130837955;

		public static final int look_friend_noinfo = 2130837956;

		public static final int lv_selectr = 2130837957;

		public static final int main_text_color_selector = 2130837958;

		public static final int mallcircle = 2130837959;

		public static final int mallcircle_press = 2130837960;

		public static final int man_back_back = 2130837961;

		public static final int man_back_butt = 2130837962;

		public static final int man_back_foot = 2130837963;

		public static final int man_back_hand = 2130837964;

		public static final int man_back_head = 2130837965;

		public static final int man_back_neck = 2130837966;

		public static final int man_body_back = 2130837967;

		public static final int man_body_front = 2130837968;

		public static final int man_front_abdomen = 2130837969;

		public static final int man_front_chest = 2130837970;

		public static final int man_front_foot = 2130837971;

		public static final int man_front_genitals = 2130837972;

		public static final int man_front_hand = 2130837973;

		public static final int man_front_head = 2130837974;

		public static final int man_front_neck = 2130837975;

		public static final int man_sexul_selector = 2130837976;

		public static final int mask = 2130837977;

		public static final int measure_btn_selector = 2130837978;

		public static final int measure_record_icon1 = 2130837979;

		public static final int measure_record_icon2 = 2130837980;

		public static final int measure_record_icon3 = 2130837981;

		public static final int measure_text_bg = 2130837982;

		public static final int message = 2130837983;

		public static final int mic_2 = 2130837984;

		public static final int mic_3 = 2130837985;

		public static final int mic_4 = 2130837986;

		public static final int mic_5 = 2130837987;

		public static final int msg_item_voice = 2130837988;

		public static final int msg_redpacket_item_left = 2130837989;

		public static final int msg_redpacket_item_left_press = 2130837990;

		public static final int msg_redpacket_item_right = 2130837991;

		public static final int msg_redpacket_item_right_press = 2130837992;

		public static final int mycode_edittext_bg = 2130837993;

		public static final int myheader_bg = 2130837994;

		public static final int net_warning = 2130837995;

		public static final int net_warning_bar_bg = 2130837996;

		public static final int net_warning_redirect = 2130837997;

		public static final int new_password = 2130837998;

		public static final int new_password_edittext = 2130837999;

		public static final int newtext_voice_end = 2130838000;

		public static final int newtext_voice_start = 2130838001;

		public static final int newtext_voice_z = 2130838002;

		public static final int nickname = 2130838003;

		public static final int no_button = 2130838004;

		public static final int open = 2130838005;

		public static final int open_btn = 2130838006;

		public static final int open_pressed = 2130838007;

		public static final int open_redpacket_close = 2130838008;

		public static final int open_redpacket_selector = 2130838009;

		public static final int operating_failed = 2130838010;

		public static final int operating_suc = 2130838011;

		public static final int order_bg = 2130838012;

		public static final int order_bg1 = 2130838013;

		public static final int order_normal = 2130838014;

		public static final int page_down_normal = 2130838015;

		public static final int page_down_pressed = 2130838016;

		public static final int page_up_normal = 2130838017;

		public static final int page_up_pressed = 2130838018;

		public static final int phone_btn = 2130838019;

		public static final int phone_default = 2130838020;

		public static final int phone_press = 2130838021;

		public static final int photo_selector = 2130838022;

		public static final int pic_alertsetting = 2130838023;

		public static final int pic_allfriend_in = 2130838024;

		public static final int pic_birth_year = 2130838025;

		public static final int pic_choose_sexul = 2130838026;

		public static final int pic_heith = 2130838027;

		public static final int pic_little_about = 2130838028;

		public static final int pic_little_collect = 2130838029;

		public static final int pic_little_game = 2130838030;

		public static final int pic_little_guess = 2130838031;

		public static final int pic_little_qrcode = 2130838032;

		public static final int pic_little_reward = 2130838033;

		public static final int pic_little_setting = 2130838034;

		public static final int pic_look_big = 2130838035;

		public static final int pic_msg_disturb = 2130838036;

		public static final int pic_nobody_win = 2130838037;

		public static final int pic_qrcode = 2130838038;

		public static final int pic_seekbar = 2130838039;

		public static final int pic_sex_man = 2130838040;

		public static final int pic_sex_man_pressed = 2130838041;

		public static final int pic_sex_women = 2130838042;

		public static final int pic_sex_women_pressed = 2130838043;

		public static final int pic_text_alertsetting = 2130838044;

		public static final int pictures_select_icon = 2130838045;

		public static final int play_collection = 2130838046;

		public static final int play_text_collection = 2130838047;

		public static final int play_voice = 2130838048;

		public static final int play_voice_nopress = 2130838049;

		public static final int play_voice_press = 2130838050;

		public static final int pone_collection = 2130838051;

		public static final int pop_create_group = 2130838052;

		public static final int pop_qrcode = 2130838053;

		public static final int pop_search = 2130838054;

		public static final int press_get_help = 2130838055;

		public static final int press_go_back_selector = 2130838056;

		public static final int press_text_color_selector = 2130838057;

		public static final int pressure1 = 2130838058;

		public static final int pressure2 = 2130838059;

		public static final int pressure3 = 2130838060;

		public static final int pressure4 = 2130838061;

		public static final int pressure5 = 2130838062;

		public static final int pressure6 = 2130838063;

		public static final int pressure7 = 2130838064;

		public static final int pressure8 = 2130838065;

		public static final int pressure9 = 2130838066;

		public static final int pressure_messure_stop = 2130838067;

		public static final int pressure_selected = 2130838068;

		public static final int price_background = 2130838069;

		public static final int price_background2 = 2130838070;

		public static final int progress_juhua = 2130838071;

		public static final int qr_cancal_selector = 2130838072;

		public static final int qr_cancle = 2130838073;

		public static final int qr_cancle_pressed = 2130838074;

		public static final int qr_code_small = 2130838075;

		public static final int qzone_edit_face_drawable = 2130838076;

		public static final int receive_1 = 2130838077;

		public static final int receive_11 = 2130838078;

		public static final int receive_12 = 2130838079;

		public static final int receive_13 = 2130838080;

		public static final int receive_14 = 2130838081;

		public static final int receive_2 = 2130838082;

		public static final int receive_3 = 2130838083;

		public static final int receive_by_bg = 2130838084;

		public static final int recommend_failed = 2130838085;

		public static final int red_bg = 2130838086;

		public static final int red_bg1 = 2130838087;

		public static final int redpacket_avater_circle = 2130838088;

		public static final int redpacket_bg = 2130838089;

		public static final int redpacket_bg_nopress = 2130838090;

		public static final int redpacket_bg_nopress1 = 2130838091;

		public static final int redpacket_msg_ic = 2130838092;

		public static final int refuse_group_button = 2130838093;

		public static final int refuse_group_nopress = 2130838094;

		public static final int refuse_group_press = 2130838095;

		public static final int refusefriend = 2130838096;

		public static final int refusefriend_press = 2130838097;

		public static final int refusefrienf_nopress = 2130838098;

		public static final int register_cancel = 2130838099;

		public static final int register_cancel_press = 2130838100;

		public static final int register_complete = 2130838101;

		public static final int register_complete_press = 2130838102;

		public static final int register_next_selector = 2130838103;

		public static final int register_stepback = 2130838104;

		public static final int register_stepback_nopress = 2130838105;

		public static final int register_stepback_press = 2130838106;

		public static final int register_sucess = 2130838107;

		public static final int register_sucess_pressed = 2130838108;

		public static final int right_redpacket_style = 2130838109;

		public static final int right_search_selector = 2130838110;

		public static final int rightnow_update_version = 2130838111;

		public static final int safe_box_bg = 2130838112;

		public static final int safe_box_bg1 = 2130838113;

		public static final int safe_box_coin = 2130838114;

		public static final int safe_box_coin1 = 2130838115;

		public static final int safe_box_pager = 2130838116;

		public static final int safe_box_pager1 = 2130838117;

		public static final int safe_box_redpacket = 2130838118;

		public static final int safe_box_tag = 2130838119;

		public static final int save = 2130838120;

		public static final int save_btn = 2130838121;

		public static final int save_failed = 2130838122;

		public static final int save_pressed = 2130838123;

		public static final int save_success = 2130838124;

		public static final int sc_bg_friendsavatar_press = 2130838125;

		public static final int search_bar_edit_normal = 2130838126;

		public static final int search_bar_edit_pressed = 2130838127;

		public static final int search_bar_edit_selector = 2130838128;

		public static final int search_bar_icon_normal = 2130838129;

		public static final int search_friend = 2130838130;

		public static final int search_friend_f = 2130838131;

		public static final int search_friend_no = 2130838132;

		public static final int search_friend_nopressed = 2130838133;

		public static final int search_friend_pressed = 2130838134;

		public static final int search_group = 2130838135;

		public static final int search_group_head3 = 2130838136;

		public static final int search_group_pressed = 2130838137;

		public static final int search_selector = 2130838138;

		public static final int segment_normal_2_bg = 2130838139;

		public static final int select_head_picture = 2130838140;

		public static final int select_photos = 2130838141;

		public static final int select_photos_btn = 2130838142;

		public static final int select_photos_pressed = 2130838143;

		public static final int selected = 2130838144;

		public static final int selected_search_group = 2130838145;

		public static final int selected_searchbutton = 2130838146;

		public static final int selector_camera = 2130838147;

		public static final int selector_delete_quit = 2130838148;

		public static final int selector_edittext_bg = 2130838149;

		public static final int selector_edittext_bg3 = 2130838150;

		public static final int selector_force_update = 2130838151;

		public static final int selector_group_info = 2130838152;

		public static final int selector_iv_healthy_center = 2130838153;

		public static final int selector_iv_step_history = 2130838154;

		public static final int selector_thumb_bar_big = 2130838155;

		public static final int selector_thumb_bar_small = 2130838156;

		public static final int selector_tv_admit_warn = 2130838157;

		public static final int selete_input_edit = 2130838158;

		public static final int send_1 = 2130838159;

		public static final int send_2 = 2130838160;

		public static final int send_3 = 2130838161;

		public static final int send_error = 2130838162;

		public static final int send_fail = 2130838163;

		public static final int send_frequency = 2130838164;

		public static final int send_more_collection_press = 2130838165;

		public static final int send_more_collecton = 2130838166;

		public static final int send_msg = 2130838167;

		public static final int send_msg_nopressed = 2130838168;

		public static final int send_msg_pressed = 2130838169;

		public static final int send_redpacket_bg = 2130838170;

		public static final int send_redpacket_tag = 2130838171;

		public static final int send_success = 2130838172;

		public static final int send_to_bg = 2130838173;

		public static final int sending = 2130838174;

		public static final int setattention = 2130838175;

		public static final int sex_man = 2130838176;

		public static final int sex_man_choose = 2130838177;

		public static final int sex_woman = 2130838178;

		public static final int sex_woman_choose = 2130838179;

		public static final int shape_bg = 2130838180;

		public static final int show_code = 2130838181;

		public static final int show_head_toast_bg = 2130838182;

		public static final int sidebar_background = 2130838183;

		public static final int small_phone = 2130838184;

		public static final int small_pone = 2130838185;

		public static final int split_1 = 2130838186;

		public static final int split_left_1 = 2130838187;

		public static final int split_right_1 = 2130838188;

		public static final int start_chat_recommend = 2130838189;

		public static final int start_chat_recommend_press = 2130838190;

		public static final int start_recommend_btn = 2130838191;

		public static final int static1_chat_face1 = 2130838192;

		public static final int static1_chat_face10 = 2130838193;

		public static final int static1_chat_face11 = 2130838194;

		public static final int static1_chat_face12 = 2130838195;

		public static final int static1_chat_face13 = 2130838196;

		public static final int static1_chat_face14 = 2130838197;

		public static final int static1_chat_face15 = 2130838198;

		public static final int static1_chat_face16 = 2130838199;

		public static final int static1_chat_face17 = 2130838200;

		public static final int static1_chat_face18 = 2130838201;

		public static final int static1_chat_face19 = 2130838202;

		public static final int static1_chat_face2 = 2130838203;

		public static final int static1_chat_face20 = 2130838204;

		public static final int static1_chat_face21 = 2130838205;

		public static final int static1_chat_face22 = 2130838206;

		public static final int static1_chat_face23 = 2130838207;

		public static final int static1_chat_face24 = 2130838208;

		public static final int static1_chat_face25 = 2130838209;

		public static final int static1_chat_face26 = 2130838210;

		public static final int static1_chat_face27 = 2130838211;

		public static final int static1_chat_face28 = 2130838212;

		public static final int static1_chat_face29 = 2130838213;

		public static final int static1_chat_face3 = 2130838214;

		public static final int static1_chat_face30 = 2130838215;

		public static final int static1_chat_face4 = 2130838216;

		public static final int static1_chat_face5 = 2130838217;

		public static final int static1_chat_face6 = 2130838218;

		public static final int static1_chat_face7 = 2130838219;

		public static final int static1_chat_face8 = 2130838220;

		public static final int static1_chat_face9 = 2130838221;

		public static final int static_chat_face1 = 2130838222;

		public static final int static_chat_face10 = 2130838223;

		public static final int static_chat_face11 = 2130838224;

		public static final int static_chat_face12 = 2130838225;

		public static final int static_chat_face13 = 2130838226;

		public static final int static_chat_face14 = 2130838227;

		public static final int static_chat_face15 = 2130838228;

		public static final int static_chat_face16 = 2130838229;

		public static final int static_chat_face17 = 2130838230;

		public static final int static_chat_face18 = 2130838231;

		public static final int static_chat_face19 = 2130838232;

		public static final int static_chat_face2 = 2130838233;

		public static final int static_chat_face20 = 2130838234;

		public static final int static_chat_face21 = 2130838235;

		public static final int static_chat_face22 = 2130838236;

		public static final int static_chat_face3 = 2130838237;

		public static final int static_chat_face4 = 2130838238;

		public static final int static_chat_face5 = 2130838239;

		public static final int static_chat_face6 = 2130838240;

		public static final int static_chat_face7 = 2130838241;

		public static final int static_chat_face8 = 2130838242;

		public static final int static_chat_face9 = 2130838243;

		public static final int static_express_default = 2130838244;

		public static final int static_express_press = 2130838245;

		public static final int static_express_style = 2130838246;

		public static final int step_confirm_pwd = 2130838247;

		public static final int sync_switcher = 2130838248;

		public static final int tab_mall_selector = 2130838249;

		public static final int tab_me_selector = 2130838250;

		public static final int tab_medical_selector = 2130838251;

		public static final int tab_msg_selector = 2130838252;

		public static final int take_photos = 2130838253;

		public static final int take_photos_btn = 2130838254;

		public static final int take_photos_pressed = 2130838255;

		public static final int tel_numb = 2130838256;

		public static final int tel_numb_edittext_bg = 2130838257;

		public static final int temp1 = 2130838258;

		public static final int temp2 = 2130838259;

		public static final int temp3 = 2130838260;

		public static final int temp4 = 2130838261;

		public static final int temp5 = 2130838262;

		public static final int temp6 = 2130838263;

		public static final int temp7 = 2130838264;

		public static final int temp8 = 2130838265;

		public static final int text_voice_downing = 2130838266;

		public static final int text_voice_end = 2130838267;

		public static final int text_voice_start = 2130838268;

		public static final int text_voice_static = 2130838269;

		public static final int text_voice_z = 2130838270;

		public static final int thumb_bar_big = 2130838271;

		public static final int thumb_bar_big_pressed = 2130838272;

		public static final int thumb_bar_small = 2130838273;

		public static final int thumb_bar_small_pressed = 2130838274;

		public static final int tip_medical = 2130838275;

		public static final int title_bar = 2130838276;

		public static final int tongguoyanzhen = 2130838277;

		public static final int tongguoyanzhen_nopressed = 2130838278;

		public static final int tongguoyanzhen_pressed = 2130838279;

		public static final int top_rectangle = 2130838280;

		public static final int tree_chart_selected = 2130838281;

		public static final int tx_voice_2 = 2130838282;

		public static final int tx_voice_end = 2130838283;

		public static final int tx_voice_player = 2130838284;

		public static final int tx_voice_start = 2130838285;

		public static final int txt_sharp = 2130838286;

		public static final int unselected = 2130838287;

		public static final int update_pwd_back = 2130838288;

		public static final int verify1 = 2130838289;

		public static final int verify2 = 2130838290;

		public static final int verify2_edittext_bg = 2130838291;

		public static final int verify_edittext_bg = 2130838292;

		public static final int viewpager_point = 2130838293;

		public static final int viewpager_point_select = 2130838294;

		public static final int voice_downing = 2130838295;

		public static final int voice_downing1 = 2130838296;

		public static final int voice_icon = 2130838297;

		public static final int voice_msg_order = 2130838298;

		public static final int voice_player = 2130838299;

		public static final int wallpaper = 2130838300;

		public static final int wheel_bg = 2130838301;

		public static final int wheel_val = 2130838302;

		public static final int white_bg = 2130838303;

		public static final int women_back_back = 2130838304;

		public static final int women_back_butt = 2130838305;

		public static final int women_back_foot = 2130838306;

		public static final int women_back_hand = 2130838307;

		public static final int women_back_head = 2130838308;

		public static final int women_back_neck = 2130838309;

		public static final int women_body_back = 2130838310;

		public static final int women_body_default = 2130838311;

		public static final int women_front_abdomen = 2130838312;

		public static final int women_front_chest = 2130838313;

		public static final int women_front_foot = 2130838314;

		public static final int women_front_genitals = 2130838315;

		public static final int women_front_hand = 2130838316;

		public static final int women_front_head = 2130838317;

		public static final int women_front_neck = 2130838318;

		public static final int women_sexul_selector = 2130838319;

		public static final int xiaohei = 2130838320;

		public static final int yes_button = 2130838321;

		public static final int yuyin = 2130838322;

	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131099648;

		public static final int activity_vertical_margin = 2131099649;

		public static final int title_text_size = 2131099650;

	}

	public static final class color {
		public static final int alphabet = 2131165184;

		public static final int back_text_default = 2131165185;

		public static final int back_text_press = 2131165186;

		public static final int black = 2131165187;

		public static final int blue = 2131165188;

		public static final int cursor = 2131165189;

		public static final int dddd = 2131165190;

		public static final int dialogTransparent = 2131165191;

		public static final int gray = 2131165192;

		public static final int lightBlue = 2131165193;

		public static final int listview_item_bg = 2131165194;

		public static final int listview_item_bg_default = 2131165195;

		public static final int possible_result_points = 2131165196;

		public static final int qian1_gray = 2131165197;

		public static final int red = 2131165198;

		public static final int result_view = 2131165199;

		public static final int transparent = 2131165200;

		public static final int updateOnlineDialogTrans = 2131165201;

		public static final int viewfinder_mask = 2131165202;

		public static final int white = 2131165203;

	}

	public static final class attr {
		public static final int border_color = 2130771970;

		public static final int border_width = 2130771969;

		public static final int fadeEnabled = 2130771975;

		public static final int gif = 2130771972;

		public static final int gifViewStyle = 2130771971;

		public static final int outlineColor = 2130771977;

		public static final int outlineEnabled = 2130771976;

		public static final int paused = 2130771973;

		public static final int position = 2130771968;

		public static final int style = 2130771974;

	}

	public static final class anim {
		public static final int change_headshow_dialog_enter = 2130968576;

		public static final int change_headshow_dialog_exit = 2130968577;

		public static final int medical_search_btn_rotate = 2130968578;

		public static final int mic_voice = 2130968579;

		public static final int push_bottom_in_pop = 2130968580;

		public static final int push_bottom_outpop = 2130968581;

		public static final int rotate = 2130968582;

		public static final int scale_animation = 2130968583;

		public static final int text_voice = 2130968584;

		public static final int text_voice_collection = 2130968585;

		public static final int text_voice_new = 2130968586;

		public static final int voice_receive = 2130968587;

		public static final int voice_send = 2130968588;

	}

}
