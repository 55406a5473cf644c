package com.taldetor.oztool.kjds;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 0x7f060033;

    public static int iconBackground = 0x7f060077;

    public static int splashscreen_background = 0x7f0603ec;
  }

  public static final class drawable {
    private drawable() {}

    public static int assets_book = 0x7f080077;

    public static int assets_empty = 0x7f080078;

    public static int assets_icon = 0x7f080079;

    public static int assets_rateapp = 0x7f08007a;

    public static int assets_tabbar_class = 0x7f08007b;

    public static int assets_tabbar_class_active = 0x7f08007c;

    public static int assets_tabbar_home = 0x7f08007d;

    public static int assets_tabbar_home_active = 0x7f08007e;

    public static int assets_tabbar_news = 0x7f08007f;

    public static int assets_tabbar_news_active = 0x7f080080;

    public static int assets_tabbar_profile = 0x7f080081;

    public static int assets_tabbar_profile_active = 0x7f080082;

    public static int ic_launcher_background = 0x7f08010d;

    public static int ic_launcher_foreground_inset = 0x7f08010e;

    public static int launch_splash = 0x7f080217;

    public static int node_modules_exporouter_assets_arrow_down = 0x7f0802a2;

    public static int node_modules_exporouter_assets_error = 0x7f0802a3;

    public static int node_modules_exporouter_assets_file = 0x7f0802a4;

    public static int node_modules_exporouter_assets_forward = 0x7f0802a5;

    public static int node_modules_exporouter_assets_pkg = 0x7f0802a6;

    public static int node_modules_exporouter_assets_sitemap = 0x7f0802a7;

    public static int node_modules_exporouter_assets_unmatched = 0x7f0802a8;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f0802a9;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f0802aa;

    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f0802ab;

    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f0802ac;

    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f0802ad;

    public static int rn_edit_text_material = 0x7f0802bf;

    public static int splashscreen_logo = 0x7f0802c7;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b004a;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_foreground = 0x7f0f0001;

    public static int ic_launcher_foreground_full = 0x7f0f0002;

    public static int ic_launcher_legacy = 0x7f0f0003;

    public static int ic_launcher_monochrome = 0x7f0f0004;

    public static int ic_launcher_round = 0x7f0f0005;

    public static int ic_launcher_round_legacy = 0x7f0f0006;
  }

  public static final class raw {
    private raw() {}

    public static int keep = 0x7f110002;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 0x7f110003;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 0x7f110004;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 0x7f110005;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 0x7f110006;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 0x7f110007;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 0x7f110008;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 0x7f110009;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 0x7f11000a;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 0x7f11000b;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 0x7f11000c;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 0x7f11000d;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 0x7f11000e;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 0x7f11000f;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 0x7f110010;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 0x7f110011;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 0x7f110012;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 0x7f110013;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 0x7f110014;

    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 0x7f110015;

    public static int node_modules_expogooglefonts_materialsymbols_100thin_materialsymbols_100thin = 0x7f110016;

    public static int node_modules_expogooglefonts_materialsymbols_200extralight_materialsymbols_200extralight = 0x7f110017;

    public static int node_modules_expogooglefonts_materialsymbols_300light_materialsymbols_300light = 0x7f110018;

    public static int node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 0x7f110019;

    public static int node_modules_expogooglefonts_materialsymbols_500medium_materialsymbols_500medium = 0x7f11001a;

    public static int node_modules_expogooglefonts_materialsymbols_600semibold_materialsymbols_600semibold = 0x7f11001b;

    public static int node_modules_expogooglefonts_materialsymbols_700bold_materialsymbols_700bold = 0x7f11001c;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f120020;

    public static int expo_splash_screen_resize_mode = 0x7f1200b8;

    public static int react_native_dev_server_ip = 0x7f12017a;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f13000e;

    public static int Theme_App_LaunchScreen = 0x7f130297;

    public static int Theme_App_SplashScreen = 0x7f130298;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f150001;

    public static int gdt_file_path = 0x7f150004;
  }
}
