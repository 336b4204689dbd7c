package norlazo.mickey_mouse_live_hd_wallpaper;

public final class R {
    public static final class array {
        public static final int duration_time_entries=0x7f070003;
        public static final int duration_time_values=0x7f070002;
        public static final int timeout_entries=0x7f070001;
        public static final int timeout_values=0x7f070000;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060002;
        public static final int ga_debug=0x7f060001;
        public static final int ga_reportUncaughtExceptions=0x7f060000;
        public static final int isTablet=0x7f060003;
        public static final int settingsParallaxDefault=0x7f060005;
        public static final int settingsRandomDefault=0x7f060004;
    }
    public static final class drawable {
        public static final int button=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int icon256=0x7f020002;
        public static final int panel=0x7f020003;
        public static final int photo_1=0x7f020004;
        public static final int photo_10=0x7f020005;
        public static final int photo_11=0x7f020006;
        public static final int photo_12=0x7f020007;
        public static final int photo_13=0x7f020008;
        public static final int photo_14=0x7f020009;
        public static final int photo_15=0x7f02000a;
        public static final int photo_16=0x7f02000b;
        public static final int photo_17=0x7f02000c;
        public static final int photo_18=0x7f02000d;
        public static final int photo_19=0x7f02000e;
        public static final int photo_2=0x7f02000f;
        public static final int photo_20=0x7f020010;
        public static final int photo_21=0x7f020011;
        public static final int photo_22=0x7f020012;
        public static final int photo_23=0x7f020013;
        public static final int photo_24=0x7f020014;
        public static final int photo_25=0x7f020015;
        public static final int photo_26=0x7f020016;
        public static final int photo_27=0x7f020017;
        public static final int photo_28=0x7f020018;
        public static final int photo_29=0x7f020019;
        public static final int photo_3=0x7f02001a;
        public static final int photo_30=0x7f02001b;
        public static final int photo_31=0x7f02001c;
        public static final int photo_32=0x7f02001d;
        public static final int photo_33=0x7f02001e;
        public static final int photo_34=0x7f02001f;
        public static final int photo_35=0x7f020020;
        public static final int photo_36=0x7f020021;
        public static final int photo_37=0x7f020022;
        public static final int photo_38=0x7f020023;
        public static final int photo_39=0x7f020024;
        public static final int photo_4=0x7f020025;
        public static final int photo_40=0x7f020026;
        public static final int photo_41=0x7f020027;
        public static final int photo_42=0x7f020028;
        public static final int photo_43=0x7f020029;
        public static final int photo_44=0x7f02002a;
        public static final int photo_45=0x7f02002b;
        public static final int photo_46=0x7f02002c;
        public static final int photo_5=0x7f02002d;
        public static final int photo_6=0x7f02002e;
        public static final int photo_7=0x7f02002f;
        public static final int photo_8=0x7f020030;
        public static final int photo_9=0x7f020031;
    }
    public static final class id {
        public static final int adView=0x7f0a0000;
        public static final int btnNext=0x7f0a0004;
        public static final int btnPrev=0x7f0a0002;
        public static final int btnShare=0x7f0a0003;
        public static final int imageView1=0x7f0a0001;
        public static final int menu_item_live_wallpaper=0x7f0a0006;
        public static final int menu_item_save_all_to_sd=0x7f0a0008;
        public static final int menu_item_save_to_sd=0x7f0a0007;
        public static final int menu_item_set_as_wallpaper=0x7f0a0005;
        public static final int menu_item_share=0x7f0a0009;
        public static final int menu_item_top_apps=0x7f0a000a;
    }
    public static final class layout {
        public static final int admob_preference=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class menu {
        public static final int main_menu=0x7f090000;
    }
    public static final class string {
        public static final int admob_mediation_id=0x7f050003;
        public static final int app_description=0x7f050002;
        public static final int app_label=0x7f050001;
        public static final int ga_trackingId=0x7f050000;
        public static final int livewallpaper_description=0x7f05000a;
        public static final int menu_label_live_wallpaper=0x7f050009;
        public static final int menu_label_save_all_to_sd=0x7f050006;
        public static final int menu_label_save_to_sd=0x7f050005;
        public static final int menu_label_set_as_wallpaper=0x7f050004;
        public static final int menu_label_share=0x7f050007;
        public static final int menu_label_top_apps=0x7f050008;
        public static final int settingsDurationTimeDefault=0x7f05000b;
        public static final int settingsTimeoutDefault=0x7f05000c;
    }
    public static final class style {
        public static final int StyleNoTitle=0x7f080000;
    }
    public static final class xml {
        public static final int livewallpaper=0x7f040000;
        public static final int preferences=0x7f040001;
    }
}
