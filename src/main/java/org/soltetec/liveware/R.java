package org.soltetec.liveware;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int smart_watch_text_color_grey=0x7f070000;
        public static final int smart_watch_text_color_orange=0x7f070001;
        public static final int smart_watch_text_color_white=0x7f070002;
    }
    public static final class dimen {
        public static final int headset_pro_text_size=0x7f060000;
        public static final int headset_pro_control_width=0x7f060001;
        public static final int headset_pro_control_height=0x7f060002;
        public static final int smart_watch_control_width=0x7f060003;
        public static final int smart_watch_control_height=0x7f060004;
        public static final int smart_watch_widget_width_outer=0x7f060005;
        public static final int smart_watch_widget_height_outer=0x7f060006;
        public static final int smart_watch_widget_width_inner=0x7f060007;
        public static final int smart_watch_widget_height_inner=0x7f060008;
        public static final int smart_watch_widget_text_background_width=0x7f060009;
        public static final int smart_watch_widget_text_background_height=0x7f06000a;
        public static final int smart_watch_text_size_normal=0x7f06000b;
        public static final int smart_watch_text_size_small=0x7f06000c;
        public static final int smart_watch_text_size_widget_name=0x7f06000d;
        public static final int smart_watch_text_size_widget_time=0x7f06000e;
        public static final int smart_watch_text_size_widget_text=0x7f06000f;
        public static final int smart_watch_text_size_widget_badge=0x7f060010;
    }
    public static final class drawable {
        public static final int background_style_1=0x7f020000;
        public static final int backgrounddark=0x7f020001;
        public static final int badge_counter=0x7f020002;
        public static final int defaultdial=0x7f020003;
        public static final int defaultsquare=0x7f020004;
        public static final int generic_anim_1_icn=0x7f020005;
        public static final int generic_anim_2_icn=0x7f020006;
        public static final int generic_anim_3_icn=0x7f020007;
        public static final int hdial=0x7f020008;
        public static final int headset_pro_cancel_icn=0x7f020009;
        public static final int headset_pro_focus_xs_icn=0x7f02000a;
        public static final int headset_pro_ok_icn=0x7f02000b;
        public static final int icn_18x18_black_white_sample_control=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int icon_extension=0x7f02000e;
        public static final int icon_small=0x7f02000f;
        public static final int pdial1=0x7f020010;
        public static final int pdial2=0x7f020011;
        public static final int preadout=0x7f020012;
        public static final int preview=0x7f020013;
        public static final int sample_control_widget_anim=0x7f020014;
        public static final int text_bg=0x7f020015;
        public static final int widget_frame=0x7f020016;
        public static final int widgetoff=0x7f020017;
        public static final int widgeton=0x7f020018;
    }
    public static final class id {
        public static final int aicon=0x7f080019;
        public static final int alLinearLayout01=0x7f080008;
        public static final int alcancel=0x7f080009;
        public static final int albuttons_spacer_left=0x7f08000a;
        public static final int alok=0x7f08000b;
        public static final int aLinearLayout01=0x7f08001a;
        public static final int afirstLine=0x7f08001b;
        public static final int asecondLine=0x7f08001c;
        public static final int athirdLine=0x7f08001d;
        public static final int zxScrollView01=0x7f080000;
        public static final int linearLayout1=0x7f080001;
        public static final int displaytext=0x7f080002;
        public static final int imageView1=0x7f080003;
        public static final int dialtypespinner=0x7f080004;
        public static final int sensortext=0x7f080005;
        public static final int hudmode=0x7f080007;
        public static final int pidspinner=0x7f080006;
        public static final int firstLine=0x7f08000d;
        public static final int icon=0x7f08000c;
        public static final int sample_control_text=0x7f08000e;
        public static final int smart_watch_notification_widget_background=0x7f08000f;
        public static final int smart_watch_notification_widget_text_background=0x7f080010;
        public static final int smart_watch_notification_widget_text_time=0x7f080011;
        public static final int smart_watch_notification_widget_text_title=0x7f080012;
        public static final int smart_watch_notification_widget_text_name=0x7f080013;
        public static final int smart_watch_widget_custom_image=0x7f080014;
        public static final int smart_watch_widget_custom_text_view=0x7f080015;
        public static final int smart_watch_widget_icon=0x7f080016;
        public static final int smart_watch_widget_event_counter_badge=0x7f080017;
        public static final int smart_watch_widget_event_counter_text=0x7f080018;
    }
    public static final class layout {
        public static final int configure=0x7f030000;
        public static final int main=0x7f030001;
        public static final int pluginlayout=0x7f030002;
        public static final int sample_control=0x7f030003;
        public static final int smart_watch_notification_widget=0x7f030004;
        public static final int smart_watch_widget=0x7f030005;
        public static final int valuelayout=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int preference_key_read_me=0x7f050001;
        public static final int preference_activity_title=0x7f050002;
        public static final int extension_name=0x7f050003;
        public static final int configuration_text=0x7f050004;
        public static final int preference_option_read_me=0x7f050005;
        public static final int preference_option_read_me_txt=0x7f050006;
        public static final int sample_control_headset_pro_text=0x7f050007;
    }
    public static final class xml {
        public static final int preference=0x7f040000;
    }
}
