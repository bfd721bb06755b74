package hw.Guider;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
