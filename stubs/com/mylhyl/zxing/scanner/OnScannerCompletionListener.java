// Stand-in for the mylhyl zxing scanner (com.mylhyl.zxing.scanner.OnScannerCompletionListener):
// receives a decoded code, its parsed form and the frame it was read from.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
    void onScanCompleted(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
