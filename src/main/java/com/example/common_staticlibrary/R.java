package com.example.common_staticlibrary;

public final class R {
    public static final class anim {
        public static final int common_loading1 = 2130968578;
        public static final int common_loading2 = 2130968579;
        public static final int common_loading3 = 2130968580;
        public static final int dialog_enter_anim = 2130968581;
        public static final int dialog_exit_anim = 2130968582;
        public static final int in_alpha = 2130968589;
        public static final int in_leftright = 2130968594;
        public static final int in_rightleft = 2130968595;
        public static final int out_alpha = 2130968601;
        public static final int out_leftright = 2130968602;
        public static final int out_rightleft = 2130968603;
        public static final int push_left_in = 2130968612;
        public static final int push_left_out = 2130968613;
        public static final int push_right_in = 2130968614;
        public static final int push_right_out = 2130968615;
        public static final int slide_left_enter = 2130968628;
        public static final int slide_left_exit = 2130968629;
        public static final int slide_right_enter = 2130968632;
        public static final int slide_right_exit = 2130968633;

        public anim() {
        }
    }

    public static final class drawable {
        public static final int background_popover = 2130837505;
        public static final int common_evprogress_hud_bg = 2130837677;
        public static final int common_loading1_0 = 2130837678;
        public static final int common_loading1_1 = 2130837679;
        public static final int common_loading1_10 = 2130837680;
        public static final int common_loading1_11 = 2130837681;
        public static final int common_loading1_2 = 2130837682;
        public static final int common_loading1_3 = 2130837683;
        public static final int common_loading1_4 = 2130837684;
        public static final int common_loading1_5 = 2130837685;
        public static final int common_loading1_6 = 2130837686;
        public static final int common_loading1_7 = 2130837687;
        public static final int common_loading1_8 = 2130837688;
        public static final int common_loading1_9 = 2130837689;
        public static final int common_loading2_0 = 2130837690;
        public static final int common_loading2_1 = 2130837691;
        public static final int common_loading2_10 = 2130837692;
        public static final int common_loading2_11 = 2130837693;
        public static final int common_loading2_2 = 2130837694;
        public static final int common_loading2_3 = 2130837695;
        public static final int common_loading2_4 = 2130837696;
        public static final int common_loading2_5 = 2130837697;
        public static final int common_loading2_6 = 2130837698;
        public static final int common_loading2_7 = 2130837699;
        public static final int common_loading2_8 = 2130837700;
        public static final int common_loading2_9 = 2130837701;
        public static final int common_loading3_0 = 2130837702;
        public static final int common_loading3_1 = 2130837703;
        public static final int common_loading3_10 = 2130837704;
        public static final int common_loading3_11 = 2130837705;
        public static final int common_loading3_2 = 2130837706;
        public static final int common_loading3_3 = 2130837707;
        public static final int common_loading3_4 = 2130837708;
        public static final int common_loading3_5 = 2130837709;
        public static final int common_loading3_6 = 2130837710;
        public static final int common_loading3_7 = 2130837711;
        public static final int common_loading3_8 = 2130837712;
        public static final int common_loading3_9 = 2130837713;
        public static final int ev_style_button_bg = 2130837727;
        public static final int ev_style_button_bg_disabled = 2130837728;
        public static final int ev_style_button_bg_highlight = 2130837729;
        public static final int ev_style_button_bg_normal = 2130837730;
        public static final int ev_style_dialog_bg = 2130837731;
        public static final int ev_style_menu_bg = 2130837732;
        public static final int ev_style_menu_item_bg = 2130837733;
        public static final int ev_style_menu_item_bg_checked = 2130837734;
        public static final int ev_style_menu_item_bg_disabled = 2130837735;
        public static final int ev_style_menu_item_bg_highlight = 2130837736;
        public static final int ev_style_menu_item_bg_normal = 2130837737;
        public static final int ev_style_messagebox_button_bg_cancel = 2130837738;
        public static final int ev_style_messagebox_button_bg_cancel_disabled = 2130837739;
        public static final int ev_style_messagebox_button_bg_cancel_highlight = 2130837740;
        public static final int ev_style_messagebox_button_bg_cancel_normal = 2130837741;
        public static final int ev_style_messagebox_button_bg_important = 2130837742;
        public static final int ev_style_messagebox_button_bg_important_disabled = 2130837743;
        public static final int ev_style_messagebox_button_bg_important_highlight = 2130837744;
        public static final int ev_style_messagebox_button_bg_important_normal = 2130837745;
        public static final int ev_style_messagebox_button_bg_normal = 2130837746;
        public static final int ev_style_messagebox_button_bg_normal_disabled = 2130837747;
        public static final int ev_style_messagebox_button_bg_normal_highlight = 2130837748;
        public static final int ev_style_messagebox_button_bg_normal_normal = 2130837749;
        public static final int ev_style_progressview_bg = 2130837750;
        public static final int ev_style_progressview_fg = 2130837751;
        public static final int ev_style_tableview_cell_editmode_delete = 2130837752;
        public static final int ev_style_tableview_cell_editmode_delete_confirm = 2130837753;
        public static final int ev_style_tableview_cell_editmode_delete_confirm_highlight = 2130837754;
        public static final int ev_style_tableview_cell_editmode_delete_confirm_normal = 2130837755;
        public static final int ev_style_tableview_grouped_cell_bg_bottom = 2130837756;
        public static final int ev_style_tableview_grouped_cell_bg_bottom_highlight = 2130837757;
        public static final int ev_style_tableview_grouped_cell_bg_bottom_normal = 2130837758;
        public static final int ev_style_tableview_grouped_cell_bg_center = 2130837759;
        public static final int ev_style_tableview_grouped_cell_bg_center_highlight = 2130837760;
        public static final int ev_style_tableview_grouped_cell_bg_center_normal = 2130837761;
        public static final int ev_style_tableview_grouped_cell_bg_one = 2130837762;
        public static final int ev_style_tableview_grouped_cell_bg_one_highlight = 2130837763;
        public static final int ev_style_tableview_grouped_cell_bg_one_normal = 2130837764;
        public static final int ev_style_tableview_grouped_cell_bg_top = 2130837765;
        public static final int ev_style_tableview_grouped_cell_bg_top_highlight = 2130837766;
        public static final int ev_style_tableview_grouped_cell_bg_top_normal = 2130837767;
        public static final int ev_style_tableview_plain_cell_bg_bottom = 2130837768;
        public static final int ev_style_tableview_plain_cell_bg_bottom_highlight = 2130837769;
        public static final int ev_style_tableview_plain_cell_bg_bottom_normal = 2130837770;
        public static final int ev_style_tableview_plain_cell_bg_center = 2130837771;
        public static final int ev_style_tableview_plain_cell_bg_center_highlight = 2130837772;
        public static final int ev_style_tableview_plain_cell_bg_center_normal = 2130837773;
        public static final int ev_style_tableview_plain_cell_bg_one = 2130837774;
        public static final int ev_style_tableview_plain_cell_bg_one_highlight = 2130837775;
        public static final int ev_style_tableview_plain_cell_bg_one_normal = 2130837776;
        public static final int ev_style_tableview_plain_cell_bg_top = 2130837777;
        public static final int ev_style_tableview_plain_cell_bg_top_highlight = 2130837778;
        public static final int ev_style_tableview_plain_cell_bg_top_normal = 2130837779;
        public static final int ic_launcher = 2130837802;
        public static final int ic_toast = 2130837827;
        public static final int icon_popover_arrow_down = 2130837829;
        public static final int icon_popover_arrow_left = 2130837830;
        public static final int icon_popover_arrow_right = 2130837831;
        public static final int icon_popover_arrow_up = 2130837832;
        public static final int toast_bg = 2130837915;
        public static final int widget_count_bg = 2130837969;
        public static final int widget_count_bg2 = 2130837970;

        public drawable() {
        }
    }

    public static final class id {
        public static final int message = 2131165345;
        public static final int spinnerImageView = 2131165344;
        public static final int toast_text = 2131165611;

        public id() {
        }
    }

    public static final class layout {
        public static final int common_evprogress_hud = 2130903076;
        public static final int common_evprogress_hud_only = 2130903077;
        public static final int toast_view = 2130903136;

        public layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230726;

        public string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int EvStyleProgressHUD = 2131296259;
        public static final int EvStyleProgressHUDNODim = 2131296260;
        public static final int EvStyleScaleDialogAnim = 2131296258;

        public style() {
        }
    }
}
