package com.zalraria.oemtwo;

public final class R {

    public static final class styleable {
        public static final int[] BoomMenuButton = { 2130772015, 2130772016, 2130772017, 2130772018 };

        public static final int[] CircleImageView = { 2130771968, 2130771969 };

        public static final int[] GifTextureView = { 2130772022, 2130772023 };

        public static final int[] GifView = { 2130772024 };

        public static final int[] HeadView = { 2130771974, 2130771975, 2130771976, 2130771977 };

        public static final int[] HomeButton = { 2130771970, 2130771971, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006 };

        public static final int[] ItemCardView = { 2130771972, 2130771973 };

        public static final int[] LockPatternView = { 2130771978 };

        public static final int[] PagerSlidingTabStrip = { 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035 };

        public static final int[] ShadowLayout = { 2130772010, 2130772011, 2130772012, 2130772013, 2130772014 };

        public static final int[] ShimmerFrameLayout = { 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993 };

        public static final int[] SlipButton = { 2130772019, 2130772020, 2130772021 };

        public static final int[] SpinKitView = { 2130772008, 2130772009 };

        public static final int[] gridPasswordView = { 2130771970, 2130771971, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999 };

        public static final int LockPatternView_aspect = 0;

        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;

        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;

        public static final int GifView_freezesAnimation = 0;

        public static final int ShimmerFrameLayout_auto_start = 0;

        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;

        public static final int HomeButton_backColor = 2;

        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;

        public static final int gridPasswordView_passwordTransformation = 6;

        public static final int gridPasswordView_lineWidth = 4;

        public static final int ShimmerFrameLayout_duration = 2;

        public static final int HomeButton_tip = 6;

        public static final int ShimmerFrameLayout_fixed_height = 9;

        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;

        public static final int ShimmerFrameLayout_base_alpha = 1;

        public static final int ShimmerFrameLayout_intensity = 10;

        public static final int ShimmerFrameLayout_fixed_width = 8;

        public static final int gridPasswordView_gridColor = 3;

        public static final int ShimmerFrameLayout_dropoff = 7;

        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;

        public static final int ShadowLayout_sl_cornerRadius = 0;

        public static final int ShimmerFrameLayout_relative_width = 11;

        public static final int gridPasswordView_textSize = 1;

        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;

        public static final int SpinKitView_SpinKit_Color = 1;

        public static final int HeadView_right_link_text = 3;

        public static final int HomeButton_tipTextSize = 8;

        public static final int ShimmerFrameLayout_angle = 6;

        public static final int ShimmerFrameLayout_repeat_count = 3;

        public static final int HeadView_right_link_visible = 2;

        public static final int ShadowLayout_sl_shadowRadius = 1;

        public static final int CircleImageView_border_width = 0;

        public static final int ShadowLayout_sl_shadowColor = 2;

        public static final int SpinKitView_SpinKit_Style = 0;

        public static final int GifTextureView_gifSource = 0;

        public static final int SlipButton_themeColor = 0;

        public static final int ShadowLayout_sl_dx = 3;

        public static final int HomeButton_textSize = 1;

        public static final int HeadView_head_title = 0;

        public static final int HomeButton_textColor = 0;

        public static final int ItemCardView_card_name = 0;

        public static final int BoomMenuButton_boom_button_pressed_color = 3;

        public static final int ShimmerFrameLayout_repeat_delay = 4;

        public static final int CircleImageView_border_color = 1;

        public static final int ShimmerFrameLayout_tilt = 14;

        public static final int BoomMenuButton_boom_inList = 1;

        public static final int ShimmerFrameLayout_shape = 13;

        public static final int gridPasswordView_passwordType = 7;

        public static final int ShimmerFrameLayout_repeat_mode = 5;

        public static final int HomeButton_isNew = 3;

        public static final int SlipButton_slipButtonShape = 2;

        public static final int HomeButton_text = 5;

        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;

        public static final int ItemCardView_card_image = 1;

        public static final int ShadowLayout_sl_dy = 4;

        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;

        public static final int BoomMenuButton_boom_inActionBar = 0;

        public static final int HeadView_right_link_use_iconfont = 1;

        public static final int HomeButton_buttonType = 4;

        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;

        public static final int BoomMenuButton_boom_button_color = 2;

        public static final int gridPasswordView_passwordLength = 5;

        public static final int GifTextureView_isOpaque = 1;

        public static final int HomeButton_image = 7;

        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;

        public static final int ShimmerFrameLayout_relative_height = 12;

        public static final int SlipButton_checked = 1;

        public static final int gridPasswordView_lineColor = 2;

        public static final int gridPasswordView_textColor = 0;
    }

    public static final class style {
        public static final int ACPLDialog = 2131427418;
        public static final int AnimBottom = 2131427347;
        public static final int AppBaseTheme = 2131427329;
        public static final int AppTheme = 2131427330;
        public static final int AppTheme2 = 2131427332;
        public static final int AppTheme3 = 2131427333;
        public static final int Bind_Item_Text = 2131427356;
        public static final int Card_Item = 2131427335;
        public static final int CustomDialog = 2131427346;
        public static final int Dialog = 2131427345;
        public static final int GridPasswordView = 2131427364;
        public static final int GridPasswordView_Divider = 2131427367;
        public static final int GridPasswordView_EditText = 2131427366;
        public static final int GridPasswordView_TextView = 2131427365;
        public static final int Input_Item = 2131427357;
        public static final int MyDialogStyle = 2131427328;
        public static final int MyDialogStyleBottom = 2131427355;
        public static final int MyRatingBar = 2131427417;
        public static final int Popup_Animation_Alpha = 2131427353;
        public static final int Popup_Animation_DownScale = 2131427348;
        public static final int Popup_Animation_DownUp = 2131427350;
        public static final int Popup_Animation_PushDownUp = 2131427349;
        public static final int Popup_Animation_ScaleScale = 2131427352;
        public static final int Popup_Animation_SlideUp = 2131427354;
        public static final int Popup_Animation_UpDown = 2131427351;
        public static final int SpinKitView = 2131427380;
        public static final int SpinKitView_ChasingDots = 2131427381;
        public static final int SpinKitView_Circle = 2131427382;
        public static final int SpinKitView_CubeGrid = 2131427383;
        public static final int SpinKitView_DoubleBounce = 2131427384;
        public static final int SpinKitView_FadingCircle = 2131427385;
        public static final int SpinKitView_FoldingCube = 2131427386;
        public static final int SpinKitView_Large = 2131427392;
        public static final int SpinKitView_Large_ChasingDots = 2131427393;
        public static final int SpinKitView_Large_Circle = 2131427394;
        public static final int SpinKitView_Large_CubeGrid = 2131427395;
        public static final int SpinKitView_Large_DoubleBounce = 2131427396;
        public static final int SpinKitView_Large_FadingCircle = 2131427397;
        public static final int SpinKitView_Large_FoldingCube = 2131427398;
        public static final int SpinKitView_Large_Pulse = 2131427399;
        public static final int SpinKitView_Large_RotatingPlane = 2131427400;
        public static final int SpinKitView_Large_ThreeBounce = 2131427401;
        public static final int SpinKitView_Large_WanderingCubes = 2131427402;
        public static final int SpinKitView_Large_Wave = 2131427403;
        public static final int SpinKitView_Pulse = 2131427387;
        public static final int SpinKitView_RotatingPlane = 2131427388;
        public static final int SpinKitView_Small = 2131427404;
        public static final int SpinKitView_Small_ChasingDots = 2131427405;
        public static final int SpinKitView_Small_Circle = 2131427406;
        public static final int SpinKitView_Small_CubeGrid = 2131427407;
        public static final int SpinKitView_Small_DoubleBounce = 2131427408;
        public static final int SpinKitView_Small_FadingCircle = 2131427409;
        public static final int SpinKitView_Small_FoldingCube = 2131427410;
        public static final int SpinKitView_Small_Pulse = 2131427411;
        public static final int SpinKitView_Small_RotatingPlane = 2131427412;
        public static final int SpinKitView_Small_ThreeBounce = 2131427413;
        public static final int SpinKitView_Small_WanderingCubes = 2131427414;
        public static final int SpinKitView_Small_Wave = 2131427415;
        public static final int SpinKitView_ThreeBounce = 2131427389;
        public static final int SpinKitView_WanderingCubes = 2131427390;
        public static final int SpinKitView_Wave = 2131427391;
        public static final int Theme_UMDefault = 2131427428;
        public static final int Theme_UMDialog = 2131427427;
        public static final int activityAnimation = 2131427336;
        public static final int activityAnimation2 = 2131427337;
        public static final int activityAnimation3 = 2131427338;
        public static final int common_list = 2131427331;
        public static final int form_button_style = 2131427373;
        public static final int form_group_style = 2131427374;
        public static final int form_input_style = 2131427370;
        public static final int form_label_style = 2131427368;
        public static final int form_label_style_ysb = 2131427369;
        public static final int form_select_style = 2131427371;
        public static final int form_select_style1 = 2131427372;
        public static final int input_normal_style = 2131427358;
        public static final int main_tab_bottom = 2131427416;
        public static final int march_w_style = 2131427377;
        public static final int march_wh_style = 2131427376;
        public static final int mystyle = 2131427334;
        public static final int sdw_79351b = 2131427342;
        public static final int sdw_white = 2131427341;
        public static final int text_15_666666_sdw = 2131427344;
        public static final int text_15_ffffff_sdw = 2131427343;
        public static final int text_16_666666 = 2131427340;
        public static final int text_18_ffffff = 2131427339;
        public static final int thin_white = 2131427360;
        public static final int thin_white_large = 2131427361;
        public static final int thin_white_small = 2131427362;
        public static final int thin_white_small_button = 2131427363;
        public static final int transparent = 2131427359;
        public static final int umeng_socialize_action_bar_item_im = 2131427420;
        public static final int umeng_socialize_action_bar_item_tv = 2131427421;
        public static final int umeng_socialize_action_bar_itemlayout = 2131427419;
        public static final int umeng_socialize_dialog_anim_fade = 2131427425;
        public static final int umeng_socialize_dialog_animations = 2131427424;
        public static final int umeng_socialize_divider = 2131427429;
        public static final int umeng_socialize_edit_padding = 2131427431;
        public static final int umeng_socialize_list_item = 2131427430;
        public static final int umeng_socialize_popup_dialog = 2131427423;
        public static final int umeng_socialize_popup_dialog_anim = 2131427422;
        public static final int umeng_socialize_shareboard_animation = 2131427426;
        public static final int warp_wh_style = 2131427375;
        public static final int widget_share_dialog_animation_style = 2131427379;
        public static final int widget_share_dialog_theme = 2131427378;
    }
}
