package cz.melleren.android.therminal;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cz.melleren.android.therminal";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1575500008;
  public static final String VERSION_NAME = "3.12.8";
}
