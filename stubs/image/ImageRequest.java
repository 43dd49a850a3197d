// Stand-in for the LinkFace OCR SDK's image.ImageRequest (the SDK is not served by any registry):
// it sends a card image with the expected card side to the SDK's recognition service. That
// service is not part of this build, so every request ends in onFailure, as an unreachable service
// would.
package image;

import java.util.Map;

public class ImageRequest {

    public interface ImageRequestCallback {
        void onFailure(String msg);

        void onSuccess(ImageResult data, String headImg);
    }

    public void send(int type, boolean frontOrBack, String image, int suggestSide, Map<String, Object> data,
                     ImageRequestCallback callback) {
        if (callback != null) {
            callback.onFailure("LinkFace recognition service not in this build");
        }
    }
}
