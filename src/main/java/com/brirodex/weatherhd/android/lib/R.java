package com.brirodex.weatherhd.android.lib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int scale=0x7f040002;
        public static final int slide_down=0x7f040003;
        public static final int slide_top=0x7f040004;
    }
    public static final class array {
        public static final int clock_size_keys=0x7f060000;
        public static final int clock_size_values=0x7f060001;
        public static final int temp_unit_keys=0x7f060002;
        public static final int temp_unit_values=0x7f060003;
        public static final int wind_unit_keys=0x7f060004;
        public static final int wind_unit_values=0x7f060005;
        public static final int cities_view_list_options=0x7f060006;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int tvClockBig=0x7f070000;
        public static final int tvClockAMPMBig=0x7f070001;
        public static final int tvClockLocalBig=0x7f070002;
        public static final int tvClockSmall=0x7f070003;
        public static final int tvClockAMPMSmall=0x7f070004;
        public static final int tvClockLocalSmall=0x7f070005;
        public static final int tvPhoneClockBig=0x7f070006;
        public static final int tvPhoneClockAMPMBig=0x7f070007;
        public static final int tvPhoneClockLocalBig=0x7f070008;
        public static final int tvPhoneClockSmall=0x7f070009;
        public static final int tvPhoneClockAMPMSmall=0x7f07000a;
        public static final int tvPhoneClockLocalSmall=0x7f07000b;
        public static final int txtCityName=0x7f07000c;
        public static final int txtCityDate=0x7f07000d;
        public static final int txtCondition=0x7f07000e;
        public static final int txtHighLowTempHumidity=0x7f07000f;
        public static final int txtForcastUnitDay=0x7f070010;
        public static final int txtForcastUnitTemp=0x7f070011;
    }
    public static final class drawable {
        public static final int black=0x7f020000;
        public static final int btn_city_quickview_back=0x7f020001;
        public static final int btn_city_quickview_back_black=0x7f020002;
        public static final int btn_city_quickview_next=0x7f020003;
        public static final int btn_city_quickview_next_black=0x7f020004;
        public static final int btn_forecast_hide=0x7f020005;
        public static final int btn_forecast_show=0x7f020006;
        public static final int phone_btn_forecast_hide=0x7f020016;
        public static final int phone_btn_forecast_show=0x7f020017;
        public static final int btn_settings=0x7f020007;
        public static final int btn_settings2=0x7f020008;
        public static final int button_radio=0x7f020009;
        public static final int daily=0x7f02000a;
        public static final int hourly=0x7f02000b;
        public static final int ic_launcher_weatherhd=0x7f02000c;
        public static final int ic_launcher_weatherhd_free=0x7f02000d;
        public static final int img_forecast_background=0x7f02000e;
        public static final int img_forecast_unit=0x7f02000f;
        public static final int img_forecast_unit_selected=0x7f020010;
        public static final int next=0x7f020011;
        public static final int phone_daily=0x7f020018;
        public static final int phone_btn_city_quickview_next=0x7f020014;
        public static final int phone_btn_city_quickview_back=0x7f020012;
        public static final int phone_btn_city_quickview_next_black=0x7f020015;
        public static final int phone_btn_city_quickview_back_black=0x7f020013;
        public static final int phone_forecast_background=0x7f020019;
        public static final int phone_forecast_cell_select=0x7f02001a;
        public static final int phone_hourly=0x7f02001b;
        public static final int phone_info_btn=0x7f02001c;
        public static final int phone_radio_off=0x7f02001d;
        public static final int phone_radio_off_pressed=0x7f02001e;
        public static final int phone_radio_on=0x7f02001f;
        public static final int phone_radio_on_pressed=0x7f020020;
        public static final int prev=0x7f020021;
        public static final int transparent_button=0x7f020022;
        public static final int weather_icon_blizzard=0x7f020023;
        public static final int weather_icon_clear=0x7f020024;
        public static final int weather_icon_cloudy=0x7f020025;
        public static final int weather_icon_light_rain=0x7f020026;
        public static final int weather_icon_partly_cloudy_day=0x7f020027;
        public static final int weather_icon_partly_cloudy_night=0x7f020028;
        public static final int weather_icon_rain=0x7f020029;
        public static final int weather_icon_sand=0x7f02002a;
        public static final int weather_icon_snow=0x7f02002b;
        public static final int weather_icon_storm=0x7f02002c;
        public static final int weather_icon_sunny=0x7f02002d;
    }
    public static final class id {
        public static final int optionsListView=0x7f0a0003;
        public static final int btnDisplaySetting=0x7f0a0004;
        public static final int citiesListView=0x7f0a0005;
        public static final int btnNewCity=0x7f0a0007;
        public static final int txtSearch=0x7f0a0008;
        public static final int listSearchResult=0x7f0a0009;
        public static final int prBSearching=0x7f0a000a;
        public static final int forcastUnit1Fr=0x7f0a000b;
        public static final int linearLayout2=0x7f0a0006;
        public static final int LinearLayout1=0x7f0a0000;
        public static final int textView1=0x7f0a0001;
        public static final int RelativeLayout1=0x7f0a0002;
        public static final int forcastCell=0x7f0a000c;
        public static final int txtForcastCellDay=0x7f0a000d;
        public static final int txtForcastCellTemp=0x7f0a000e;
        public static final int imgForcastCellIcon=0x7f0a000f;
        public static final int btnForecastCellBtn=0x7f0a0010;
        public static final int pnlForecast=0x7f0a0011;
        public static final int hourlyLayout=0x7f0a0012;
        public static final int horizontal_pager=0x7f0a0013;
        public static final int tabs=0x7f0a0014;
        public static final int btnForecastDayHour=0x7f0a0015;
        public static final int forcastCell1=0x7f0a0016;
        public static final int forcastCell2=0x7f0a0017;
        public static final int forcastCell3=0x7f0a0018;
        public static final int forcastnavigationFrame=0x7f0a0019;
        public static final int layForecastNext=0x7f0a001a;
        public static final int btnForecastNex=0x7f0a001b;
        public static final int layForecastPre=0x7f0a001c;
        public static final int btnForecastPre=0x7f0a001d;
        public static final int layForecastNextPre=0x7f0a001e;
        public static final int btnForecastNex1=0x7f0a001f;
        public static final int btnForecastPre1=0x7f0a0020;
        public static final int mainFrame=0x7f0a0021;
        public static final int surface=0x7f0a0022;
        public static final int adFrame=0x7f0a0023;
        public static final int cityClockLayout=0x7f0a0024;
        public static final int layoutClockBig=0x7f0a0025;
        public static final int tvClockBig=0x7f0a0026;
        public static final int tvClockAMPMBig=0x7f0a0027;
        public static final int tvClockLocalBig=0x7f0a0028;
        public static final int layoutClockSmall=0x7f0a0029;
        public static final int tvClockSmall=0x7f0a002a;
        public static final int tvClockAMPMSmall=0x7f0a002b;
        public static final int tvClockLocalSmall=0x7f0a002c;
        public static final int btnCityRight=0x7f0a002d;
        public static final int txtCityName=0x7f0a002e;
        public static final int txtCityDate=0x7f0a002f;
        public static final int btnCityLeft=0x7f0a0030;
        public static final int loader=0x7f0a0031;
        public static final int weatherInfoView=0x7f0a0032;
        public static final int btnForecast=0x7f0a0033;
        public static final int btnForcastHourlyDaily=0x7f0a0034;
        public static final int btnSettings=0x7f0a0035;
        public static final int viewForecastPanel2=0x7f0a0036;
        public static final int imgBlack=0x7f0a0037;
        public static final int vwMainView=0x7f0a0038;
        public static final int flipper=0x7f0a003a;
        public static final int viewForecastPanel=0x7f0a0039;
        public static final int txtCondition=0x7f0a003b;
        public static final int txtCurrentTemperatureBesidesCondition=0x7f0a003c;
        public static final int txtHighLowTempHumidity=0x7f0a003d;
    }
    public static final class layout {
        public static final int main_handsets=0x7f030006;
        public static final int main_tablets=0x7f030007;
        public static final int radio_button_centered=0x7f030008;
        public static final int weather_info=0x7f03000a;
        public static final int city_list_view=0x7f030000;
        public static final int city_search=0x7f030001;
        public static final int forecast_panel_cell=0x7f030002;
        public static final int forecast_panel_phones=0x7f030003;
        public static final int forecast_panel_with_arrows=0x7f030004;
        public static final int main=0x7f030005;
        public static final int viewflipper=0x7f030009;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
    public static final class string {
        public static final int hello=0x7f080000;
        public static final int app_name=0x7f080001;
        public static final int settings=0x7f080002;
        public static final int id=0x7f080003;
        public static final int city=0x7f080004;
        public static final int clock=0x7f080005;
        public static final int cloock_enabled_key=0x7f080009;
        public static final int enabled=0x7f080006;
        public static final int clock_show_local_key=0x7f08000a;
        public static final int show_local=0x7f080008;
        public static final int clock_size_key=0x7f08000b;
        public static final int size=0x7f080007;
        public static final int preceipitation=0x7f08000c;
        public static final int chk_preceipitation_key=0x7f08000d;
        public static final int heat_index=0x7f08000e;
        public static final int chk_heat_index_key=0x7f08000f;
        public static final int preassure=0x7f080010;
        public static final int chk_preassure_key=0x7f080011;
        public static final int dew_point=0x7f080012;
        public static final int chk_dew_point_key=0x7f080013;
        public static final int wind_chill=0x7f080014;
        public static final int chk_wind_chill_key=0x7f080015;
        public static final int visibility=0x7f080016;
        public static final int chk_visibility_key=0x7f080017;
        public static final int data=0x7f080018;
        public static final int temperature_unit=0x7f080019;
        public static final int unit_key=0x7f08001a;
        public static final int clock_size_default_value=0x7f08001c;
        public static final int hour_24=0x7f08001d;
        public static final int hour_24_key=0x7f08001e;
        public static final int temperature_unit_default_value=0x7f08001b;
        public static final int temperature_unit_key=0x7f08001f;
        public static final int unit=0x7f080020;
        public static final int wind_unit=0x7f080021;
        public static final int wind_unit_key=0x7f080022;
        public static final int wind_default_key=0x7f080023;
        public static final int my_cities=0x7f080026;
        public static final int cities_view_options_title=0x7f080025;
        public static final int add_city=0x7f080024;
        public static final int display_settings_title=0x7f080027;
        public static final int display_settings_header=0x7f080028;
        public static final int display_setting_discreption=0x7f080029;
        public static final int city_search_placeholder=0x7f08002a;
        public static final int search_for_city_title=0x7f08002b;
        public static final int city_search_get_more_result=0x7f08002c;
        public static final int add_error_alert_title=0x7f08002e;
        public static final int add_error_message=0x7f08002f;
        public static final int delete_error_alert_title=0x7f08002d;
        public static final int delete_error_message=0x7f080030;
        public static final int search_error_title=0x7f080031;
        public static final int search_error_message=0x7f080032;
        public static final int no_connection_error_title=0x7f080033;
        public static final int no_connection_error_message=0x7f080034;
        public static final int parssing_error_title=0x7f080035;
        public static final int parssing_error_message=0x7f080036;
        public static final int clock_local_time_hint=0x7f080037;
        public static final int about=0x7f080038;
        public static final int about_weatherhd=0x7f080039;
        public static final int about_weatherhd_key=0x7f08003a;
        public static final int exit_alert_title=0x7f08003b;
        public static final int exit_alert_message=0x7f08003c;
        public static final int yes=0x7f08003d;
        public static final int no=0x7f08003e;
        public static final int search_results_empty_message=0x7f08003f;
        public static final int loading_title=0x7f080040;
        public static final int loading_message=0x7f080041;
        public static final int msg_limit_forecast_items=0x7f080042;
    }
    public static final class style {
        public static final int WhiteTheme=0x7f090000;
        public static final int BlackTheme=0x7f090001;
    }
    public static final class styleable {
        /** Attributes that can be used with a CompoundButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CompoundButton_android_button com.brirodex.weatherhd.android.free:android_button}</code></td><td>The drawable for the button </td></tr>
           </table>
           @see #CompoundButton_android_button
         */
        public static final int[] CompoundButton = {
            0x01010107
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#button}
          attribute's value can be found in the {@link #CompoundButton} array.


          <p>Must be a reference to another
            resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
            or to a theme attribute in the form "<code>?[<i>package</i>:]<i>type</i>:<i>name</i></code>".
          */
        public static final int CompoundButton_android_button = 0;
    };
}
