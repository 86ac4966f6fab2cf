package com.caldetor.starcbrowse.starctest;

public final class R {
    public static final class array {
        public static final int fileEndingAudio=0x7f040001;
        public static final int fileEndingExcel=0x7f040007;
        public static final int fileEndingImage=0x7f040000;
        public static final int fileEndingPPT=0x7f040008;
        public static final int fileEndingPackage=0x7f040003;
        public static final int fileEndingPdf=0x7f040009;
        public static final int fileEndingText=0x7f040005;
        public static final int fileEndingVideo=0x7f040002;
        public static final int fileEndingWebText=0x7f040004;
        public static final int fileEndingWord=0x7f040006;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int camera=0x7f020000;
        public static final int clicked=0x7f020001;
        public static final int folders=0x7f020002;
        public static final int goback=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int images=0x7f020005;
        public static final int main_bg=0x7f020006;
        public static final int normal=0x7f020007;
        public static final int select=0x7f020008;
        public static final int starctest=0x7f020009;
    }
    public static final class id {
        public static final int camera=0x7f070001;
        public static final int cancel=0x7f070004;
        public static final int file=0x7f070003;
        public static final int photo=0x7f070002;
        public static final int show=0x7f070000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int chose_dialog=0x7f030001;
    }
    public static final class string {
        public static final int action_settings=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
    }
    public static final class style {
        public static final int AppTheme=0x7f080005;
        public static final int Dialog=0x7f080000;
        public static final int dialog_divide_line=0x7f080004;
        public static final int dialog_iv=0x7f080002;
        public static final int dialog_ll=0x7f080001;
        public static final int dialog_tv=0x7f080003;
    }
}
