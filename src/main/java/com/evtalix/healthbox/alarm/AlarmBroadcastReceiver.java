package com.evtalix.healthbox.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

/**
 * 闹铃广播
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static because each broadcast reaches a new receiver instance. A later type 1 broadcast must
     * find the player that type 0 started.
     */
    public static MediaPlayer mMediaPlayer = null;

    Uri ringUri;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // 0 plays, 1 stops. A missing type reads as -1 and does nothing.
        int type = intent.getIntExtra("type", -1);
        switch (type) {
            case 0:
                String msg = intent.getStringExtra("msg");
                String uri = intent.getStringExtra("ringURI");
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                try {
                    ringUri = Uri.parse(uri);
                    // A player that already rang goes back to idle before it takes the new sound.
                    mMediaPlayer.reset();
                    // 闹铃路由
                    mMediaPlayer.setDataSource(mContext, ringUri);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                if (mMediaPlayer != null) {
                    String message = intent.getStringExtra("msg");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    // The player is stopped while playing and always released, and the reference
                    // is dropped, so the next type 0 creates a new player.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                break;
        }
    }
}
