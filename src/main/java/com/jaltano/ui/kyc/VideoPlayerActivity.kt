/*
 * Plays the video named by the "path" intent extra in a `JzvdStd` player, starting as soon as the
 * activity is created. The player gets first chance at back presses. All videos are released
 * whenever the activity pauses.
 */
package com.jaltano.ui.kyc

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import bigone.api.R.id as ViewIds

import bigone.api.R

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.jaltano.activity.BaseActivity

class VideoPlayerActivity : BaseActivity() {
    override fun onBackPressed() {
        // `backPress()` returns true when the player handled the press itself, so the activity
        // closes only otherwise.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        findViewById<ImageView>(ViewIds.closeIv).setOnClickListener(this::onCloseClick)
        findViewById<JzvdStd>(ViewIds.videoPlayer).setUp(intent.getStringExtra("path"), "")
        findViewById<JzvdStd>(ViewIds.videoPlayer).startVideo()
    }

    override fun onPause() {
        super.onPause()
        // Playback is released rather than paused, so it does not resume on return.
        Jzvd.releaseAllVideos()
    }

    private fun onCloseClick(view: View) {
        finish()
    }
}
