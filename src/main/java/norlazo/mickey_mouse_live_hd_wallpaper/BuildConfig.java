package norlazo.mickey_mouse_live_hd_wallpaper;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
