package com.caldetor.imageplug;

public final class R {
    public static final class attr {
        public static final int border_color = 0x7f010004;
        public static final int border_width = 0x7f010003;
        public static final int drawableRight = 0x7f010005;
        public static final int dropMode = 0x7f010006;
        public static final int hint = 0x7f010007;
        public static final int layout_auto_baseheight = 0x7f010001;
        public static final int layout_auto_basewidth = 0x7f010000;
        public static final int metro_divider = 0x7f010002;
        public static final int starCount = 0x7f010009;
        public static final int starEmpty = 0x7f01000a;
        public static final int starFill = 0x7f01000b;
        public static final int starImageSize = 0x7f010008;
    }
    public static final class color {
        public static final int transparent = 0x7f070000;
    }
    public static final class drawable {
        public static final int bselect = 0x7f020000;
        public static final int camera = 0x7f020001;
        public static final int clear = 0x7f020002;
        public static final int clear_button_eff = 0x7f020003;
        public static final int clear_checked = 0x7f020004;
        public static final int color = 0x7f020005;
        public static final int colorpicker_button_eff = 0x7f020006;
        public static final int colorpicker_checked = 0x7f020007;
        public static final int cut = 0x7f020008;
        public static final int drag = 0x7f020009;
        public static final int drag_button_eff = 0x7f02000a;
        public static final int dragchecked = 0x7f02000b;
        public static final int drop = 0x7f02000c;
        public static final int edit_bg_shape = 0x7f02000d;
        public static final int erase = 0x7f02000e;
        public static final int erase_button_eff = 0x7f02000f;
        public static final int eraserchecked = 0x7f020010;
        public static final int fgbj = 0x7f020011;
        public static final int ic_action_search = 0x7f020012;
        public static final int imageplugicon = 0x7f020013;
        public static final int layoutclick = 0x7f020014;
        public static final int leftgone = 0x7f020015;
        public static final int leftshow = 0x7f020016;
        public static final int light = 0x7f020017;
        public static final int linestyle = 0x7f020018;
        public static final int linestyle_button_eff = 0x7f020019;
        public static final int linestyle_checked = 0x7f02001a;
        public static final int pen = 0x7f02001b;
        public static final int pen_button_eff = 0x7f02001c;
        public static final int pen_checked = 0x7f02001d;
        public static final int photos = 0x7f02001e;
        public static final int ratbar_good = 0x7f02001f;
        public static final int recovery = 0x7f020020;
        public static final int redo = 0x7f020021;
        public static final int redo_checked = 0x7f020022;
        public static final int redown = 0x7f020023;
        public static final int rotateleft = 0x7f020024;
        public static final int rotateright = 0x7f020025;
        public static final int send = 0x7f020026;
        public static final int send_button_eff = 0x7f020027;
        public static final int send_checked = 0x7f020028;
        public static final int setback = 0x7f020029;
        public static final int smile = 0x7f02002a;
        public static final int starcclient = 0x7f02002b;
        public static final int staroff = 0x7f02002c;
        public static final int staron = 0x7f02002d;
        public static final int undo = 0x7f02002e;
        public static final int undo_checked = 0x7f02002f;
        public static final int win = 0x7f020030;
        public static final int xmllayouttool = 0x7f020031;
    }
    public static final class id {
        public static final int appcontent = 0x7f050036;
        public static final int bottomButtonsWrap = 0x7f050024;
        public static final int camera = 0x7f050027;
        public static final int change_light = 0x7f05002a;
        public static final int cl_sb = 0x7f050031;
        public static final int clearButton = 0x7f05001a;
        public static final int color_list1 = 0x7f050032;
        public static final int color_list2 = 0x7f050033;
        public static final int colorpickerButton = 0x7f05001d;
        public static final int cut = 0x7f050029;
        public static final int drag = 0x7f05002d;
        public static final int drawWrap = 0x7f05001f;
        public static final int drawtool = 0x7f050016;
        public static final int dropview_edit = 0x7f050034;
        public static final int dropview_image = 0x7f050035;
        public static final int eraseButton = 0x7f050019;
        public static final int eva_iamge_layout = 0x7f050020;
        public static final int flow_parent = 0x7f050014;
        public static final int height = 0x7f050003;
        public static final int iamge_evaluated_element_dropedit = 0x7f050023;
        public static final int iamge_evaluated_element_rbar = 0x7f050021;
        public static final int iamge_evaluated_element_score = 0x7f050022;
        public static final int id_tag_autolayout_margin = 0x7f050002;
        public static final int id_tag_autolayout_padding = 0x7f050001;
        public static final int id_tag_autolayout_size = 0x7f050000;
        public static final int layoutpen = 0x7f050017;
        public static final int leftside = 0x7f050025;
        public static final int leftsidetext = 0x7f050026;
        public static final int lines_wrap = 0x7f050037;
        public static final int linestyleButton = 0x7f05001e;
        public static final int margin = 0x7f050004;
        public static final int marginBottom = 0x7f050005;
        public static final int marginLeft = 0x7f050006;
        public static final int marginRight = 0x7f050007;
        public static final int marginTop = 0x7f050008;
        public static final int maxHeight = 0x7f050010;
        public static final int maxWidth = 0x7f050011;
        public static final int menu_settings = 0x7f050038;
        public static final int minHeight = 0x7f050012;
        public static final int minWidth = 0x7f050013;
        public static final int padding = 0x7f050009;
        public static final int paddingBottom = 0x7f05000a;
        public static final int paddingLeft = 0x7f05000b;
        public static final int paddingRight = 0x7f05000c;
        public static final int paddingTop = 0x7f05000d;
        public static final int penButton = 0x7f050018;
        public static final int photos = 0x7f050028;
        public static final int recovery = 0x7f05002e;
        public static final int redo = 0x7f05001c;
        public static final int redown = 0x7f05002f;
        public static final int rotateleft = 0x7f05002b;
        public static final int rotateright = 0x7f05002c;
        public static final int sendButton = 0x7f050030;
        public static final int textSize = 0x7f05000e;
        public static final int undo = 0x7f05001b;
        public static final int width = 0x7f05000f;
        public static final int wrap_content = 0x7f050015;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int color_picker = 0x7f030001;
        public static final int edit_layout = 0x7f030002;
        public static final int evaluate_item = 0x7f030003;
        public static final int evalute_iv = 0x7f030004;
        public static final int line_picker = 0x7f030005;
        public static final int pop_view = 0x7f030006;
    }
    public static final class menu {
        public static final int activity_main = 0x7f090000;
    }
    public static final class raw {
        public static final int a = 0x7f040000;
        public static final int b = 0x7f040001;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int hello_world = 0x7f060001;
        public static final int menu_settings = 0x7f060002;
        public static final int title_activity_main = 0x7f060003;
    }
    public static final class style {
        public static final int AppTheme = 0x7f080001;
        public static final int RatingBar_good = 0x7f080002;
        public static final int dialog = 0x7f080000;
        public static final int login_iv_style = 0x7f080004;
        public static final int login_ll_style = 0x7f080005;
        public static final int login_ll_v_style = 0x7f080006;
        public static final int login_tv_style = 0x7f080003;
    }
    public static final class styleable {
        public static final int[] AutoLayout_Layout = { 0x7f010000, 0x7f010001 };
        public static final int AutoLayout_Layout_layout_auto_baseheight = 1;
        public static final int AutoLayout_Layout_layout_auto_basewidth = 0;
        public static final int[] CircleImageView = { 0x7f010003, 0x7f010004 };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int[] DropEditText = { 0x7f010005, 0x7f010006, 0x7f010007 };
        public static final int DropEditText_drawableRight = 0;
        public static final int DropEditText_dropMode = 1;
        public static final int DropEditText_hint = 2;
        public static final int[] MetroLayout = { 0x7f010002 };
        public static final int MetroLayout_metro_divider = 0;
        public static final int[] RatingBarView = { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        public static final int RatingBarView_starCount = 1;
        public static final int RatingBarView_starEmpty = 2;
        public static final int RatingBarView_starFill = 3;
        public static final int RatingBarView_starImageSize = 0;
    }
}
