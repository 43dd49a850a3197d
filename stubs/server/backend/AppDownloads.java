package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The app's builds the server offers for download: the APK of the build the update setting in
 * {@link Exchange} names (latestBuild, latestVersion), at the address the update check gives.
 */
class AppDownloads {
    static final String PATH = "download/android/";
    private final Exchange ex;

    AppDownloads(Exchange ex) {
        this.ex = ex;
    }

    /** the address of a build's APK */
    static String url(int build) {
        return "https://" + Backend.API_HOST + "/" + PATH + "jaltano-" + build + ".apk";
    }

    /** GET download/android/jaltano-BUILD.apk: the offered build's APK; any other build is not here */
    MockResponse serve(String path) {
        Integer build;
        String version;
        synchronized (ex) {
            build = ex.latestBuild;
            version = ex.latestVersion;
        }
        if (build == null || !path.equals(PATH + "jaltano-" + build + ".apk")) {
            return MainApi.error(404, Exchange.NOT_FOUND, "no such file: " + path);
        }
        return new MockResponse()
                .setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(apk(build, version)));
    }

    /** an APK as far as an installer's first look goes: a zip whose manifest names the build */
    static byte[] apk(int build, String version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nImplementation-Version: " + version + " (" + build + ")\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
