// Stand-in for the LinkFace OCR SDK's card.CardResult (the SDK is not served by any registry): the
// result of a card recognition request. The stand-in's request never succeeds, so it carries
// nothing beyond BaseCardResult.
package card;

import android.os.Parcel;

import detector.BaseCardResult;

public class CardResult extends BaseCardResult {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
