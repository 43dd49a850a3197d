/*
 * Reads a QR code either from the live camera preview or from an image picked from the gallery,
 * and hands its text back to the calling screen. Both paths end in onScanCompleted. The
 * ScannerView calls it for camera scans, and decodeImage passes this activity to QRDecode.decodeQR
 * for gallery images. handleScanResult then returns the result under "scanner_result" with
 * RESULT_OK, or shows an error toast when the result is null. Either way the screen finishes. A
 * loading dialog covers gallery decoding, and cancelling that dialog also closes the screen.
 */
package com.jaltano.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mylhyl.zxing.scanner.ScannerView;
import com.jaltano.dialog.LoadingDialog;

import io.reactivex.schedulers.Schedulers;

import com.mylhyl.zxing.scanner.OnScannerCompletionListener;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.mylhyl.zxing.scanner.decode.QRDecode;

import toast.ToastUtils;

import com.google.zxing.Result;

import app.util.CommonUtils;

import com.google.zxing.client.result.ParsedResult;

public class ScannerActivity extends BaseActivity implements OnScannerCompletionListener, View.OnClickListener {

    @BindView(R.id.scanner_view)
    ScannerView scannerView;
    @BindView(R.id.iv_close_button)
    ImageView ivCloseButton;
    @BindView(R.id.tv_go_photo_album_button)
    TextView tvGoPhotoAlbumButton;

    /**
     * Created in onCreate and shown only while a gallery image is being decoded. onDestroy
     * dismisses it.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        ButterKnife.bind(this);

        // This activity is both the scan-completion listener and the click handler for the close
        // and gallery buttons.
        scannerView.setOnScannerCompletionListener(this);
        ivCloseButton.setOnClickListener(this);
        tvGoPhotoAlbumButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this, getString(R.string.str_loading));
        // Outside touches cannot dismiss the dialog. A cancel, such as a back press, runs
        // onLoadingCancel and leaves the scanner.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(this::onLoadingCancel);
        ivCloseButton.setImageDrawable(CommonUtils.getTintedDrawable(ScannerActivity.this, R.drawable.ic_close_normal, Color.parseColor("#FFFFFF"), true));

        // Configures a 248 by 248 frame placed 156 below the top with hidden corners, a laser line
        // in the theme's b1_blue attribute colour, the beep sound and the hint text below the
        // frame.
        com.mylhyl.zxing.scanner.ScannerOptions.Builder scannerOptionsBuilder = new com.mylhyl.zxing.scanner.ScannerOptions.Builder();
        scannerOptionsBuilder.setFrameStrokeColor(Color.parseColor("#80ffffff")).setFrameStrokeWidth(2.0f).setFrameSize(248, 248).setFrameCornerHide(true)
                .setLaserLineColor(CommonUtils.resolveAttrColor(this, R.attr.b1_blue)).setLaserLineHeight(3).setScanFullScreen(false).setFrameHide(false).setLaserMoveFullScreen(false).setMediaResId(R.raw.beep).setTipText(getString(R.string.str_scanner_hint)).setTipTextSize(12)
                .setTipTextColor(Color.parseColor("#FFFFFF")).setTipTextToFrameTop(false).setTipTextToFrameMargin(16).setFrameOutsideColor(Color.parseColor("#52000000")).setFrameTopMargin(156);
        scannerView.setScannerOptions(scannerOptionsBuilder.build());
    }

    /**
     * Request code 1001 must match the case handled in onActivityResult.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");    //选择图片
        startActivityForResult(intent, 1001);
    }

    /**
     * just and map run on the io thread because of subscribeOn, and the final observeOn moves the
     * callbacks to the main thread so they can touch the dialog. The emitted value is only a
     * signal that decoding was started. The scan result itself arrives through onScanCompleted.
     */
    private void decodeQrFromUri(Uri uri) {
        loadingDialog.show();
        addDisposable(
                Observable.just(uri)
                        .map(this::decodeImage)
                        .observeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Object>() {
                            // Runs once decodeImage returns without an exception. It only hides
                            // the dialog; returning the result is left to handleScanResult.
                            @Override
                            public void onNext(Object o) {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                toastError(R.string.str_scanner_error);
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * A null descriptor is turned into an exception, so it ends in onError with the error toast.
     * The decoded data is not returned here: QRDecode.decodeQR is handed this activity, which is the
     * OnScannerCompletionListener.
     */
    private Object decodeImage(Uri uri) throws Exception {
        // Opens the picked content read-only through the content resolver.
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
        if (parcelFileDescriptor == null) {
            throw new Exception(getString(R.string.str_image_capture_failed));
        }
        Bitmap bitmap;
        // The finally block closes the descriptor even if decoding throws, and the bitmap has
        // already been read by then.
        try {
            bitmap = android.graphics.BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
        } finally {
            parcelFileDescriptor.close();
        }
        QRDecode.decodeQR(bitmap, this);
        // Returns the uri only because RxJava 2 map does not accept a null value.
        return uri;
    }

    /**
     * Cancelling the loading dialog abandons the whole scan, not just the gallery decode.
     */
    private void onLoadingCancel(DialogInterface dialogInterface){
        finish();
    }

    /**
     * A null result means nothing was decoded. The user gets a toast and the caller gets no
     * RESULT_OK.
     */
    private void handleScanResult(Result scanResult) throws Exception{
        if(scanResult == null){
            ToastUtils.show(this, R.string.str_scanner_error);
            finish();
            return;
        }

        Intent intent = new Intent();
        // The caller reads the decoded Result's string form from the "scanner_result" extra.
        intent.putExtra("scanner_result", scanResult.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The result is sent through observeOn(main) so that handleScanResult, which shows toasts and
     * finishes the activity, runs on the main thread whatever thread called this.
     */
    @Override
    public void onScanCompleted(Result scanResult, ParsedResult scanResultinfo, Bitmap bitmap) {
        addDisposable(Observable.just(scanResult).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleScanResult));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick is ignored, and the camera preview keeps scanning.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1001:
                // A successful pick with no data Intent shows the error toast instead of trying to
                // decode.
                if (data != null) {
                    Uri uri = data.getData();
                    decodeQrFromUri(uri);
                } else {
                    toastError(R.string.str_scanner_error);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // The scanner view is resumed and paused together with the activity, so the camera is only
        // active while the screen is in the foreground.
        scannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        scannerView.onPause();
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        // The close button leaves the screen without a result, and the album button starts the
        // image picker.
        switch (v.getId()){
            case R.id.iv_close_button:
                finish();
                break;
            case R.id.tv_go_photo_album_button:
                pickImage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog window from outliving the activity, for example when
        // the screen finishes mid-decode.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
}
