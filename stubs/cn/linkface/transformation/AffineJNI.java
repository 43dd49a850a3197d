// Stand-in for the LinkFace SDK (cn.linkface.transformation.AffineJNI). These are the SDK's native
// routines (card-detection post-processing, blur scoring, request encryption); the native library
// is not part of this build, so each call fails with UnsupportedOperationException, as a missing
// native library would.
package cn.linkface.transformation;

public class AffineJNI {

    private static UnsupportedOperationException noNativeLibrary(String name) {
        return new UnsupportedOperationException("AffineJNI." + name + ": LinkFace native library not in this build");
    }

    public static float[] precessDetections(int batch, int numCoords, int numBoxes, int numClasses,
                                            float[] output0, float[] output1, float[] output2, float[] output3) {
        throw noNativeLibrary("precessDetections");
    }

    public static double blurDetection(byte[] image, int width, int height) {
        throw noNativeLibrary("blurDetection");
    }

    public static String encrypt(String text) {
        throw noNativeLibrary("encrypt");
    }
}
