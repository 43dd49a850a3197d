/*
 * Binds the scanner view, the close button and the album button to ScannerActivity's fields, and
 * clears them on unbind. Each lookup is checked against the expected widget class. unbind nulls
 * all three fields and may run only once.
 */
package com.jaltano.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bigone.api.R;

import butterknife.Unbinder;

import com.mylhyl.zxing.scanner.ScannerView;

import app.util.ViewBindingUtils;

public class ScannerActivity_ViewBinding implements Unbinder {
  private ScannerActivity target;

  public ScannerActivity_ViewBinding(ScannerActivity target, View source) {
    this.target = target;

    target.scannerView = ViewBindingUtils.findRequiredViewAsType(source, R.id.scanner_view, "field 'scannerView'", ScannerView.class);
    target.ivCloseButton = ViewBindingUtils.findRequiredViewAsType(source, R.id.iv_close_button, "field 'ivCloseButton'", ImageView.class);
    target.tvGoPhotoAlbumButton = ViewBindingUtils.findRequiredViewAsType(source, R.id.tv_go_photo_album_button, "field 'tvGoPhotoAlbumButton'", TextView.class);
  }

  @Override
  public void unbind() {
    ScannerActivity target = this.target;
    // The target being null means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scannerView = null;
    target.ivCloseButton = null;
    target.tvGoPhotoAlbumButton = null;
  }
}
