// Stand-in for the LinkFace OCR SDK's card.CardRequest (the SDK is not served by any registry): it
// sends a card image to the SDK's recognition service. That service is not part of this build, so
// every request ends in onFailure, as an unreachable service would.
package card;

import java.util.Map;

public class CardRequest {

    public interface CardRequestCallback {
        void onFailure(String msg);

        void onSuccess(CardResult data);
    }

    public void send(int type, boolean frontOrBack, String image, Map<String, Object> data, CardRequestCallback callback) {
        if (callback != null) {
            callback.onFailure("LinkFace recognition service not in this build");
        }
    }
}
