// Stand-in server: the list of areas whose paths it serves.
package standin;

/** Each area of the app and the SDK adds its paths to the stand-in server here, one line an area. */
final class Routes {
    private Routes() {
    }

    static void install() {
        QrRoutes.install();
        AccountRoutes.install();
        CardRoutes.install();
        HomeRoutes.install();
        StartRoutes.install();
        SdkRoutes.install();
    }
}
