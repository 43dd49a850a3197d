// Stand-in for the LinkFace OCR SDK's image.ImageResult (the SDK is not served by any registry): the
// result of a recognition request for a given card side (ImageRequest). The stand-in's request
// never succeeds, so it carries nothing beyond BaseCardResult.
package image;

import android.os.Parcel;

import detector.BaseCardResult;

public class ImageResult extends BaseCardResult {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
