/*
 * Fixed build metadata held as static constants; this release build has debugging off and an empty
 * flavor.
 */
package sdk.config;

public final class BuildInfo {
  public static final String APPLICATION_ID = "com.sdk.interaction.interactionidentity";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.3.2";
}
