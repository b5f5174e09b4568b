/*
 * Plays one local audio file whose path and display name arrive as the "path" and "name" extras,
 * and starts playback at once. A runnable that reposts itself on mHandler moves the seek bar to
 * the current position once a second. The image toggles pause and resume, and dragging the bar
 * seeks. The bar works in whole seconds while MediaPlayer works in milliseconds, so values are
 * divided or multiplied by 1000. onDestroy removes the pending updates and releases the player.
 */
package com.belralix.mynameringtone;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class PlayActivity extends AppCompatActivity {
    private ImageView imChoi;
    private SeekBar tua;
    private TextView txtThoiGian, txtTieuDe;
    private MediaPlayer player;
    /**
     * Created during construction on the main thread, so it posts to the main looper.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        Intent iNhan=getIntent();
        String localfilePath = iNhan.getStringExtra("path");
        String name=iNhan.getStringExtra("name");
        setTitle("Playing ...");
        txtThoiGian = findViewById(R.id.tvTime);
        txtTieuDe = findViewById(R.id.tvTitle);
        imChoi = findViewById(R.id.imPlay);
        tua = findViewById(R.id.seekBar);
        txtTieuDe.setText(name);
        try {
            // MediaPlayer.create returns null when the file cannot be prepared. The next call then
            // throws, the catch logs it, and player stays null.
            player = MediaPlayer.create(this, Uri.fromFile(new File(localfilePath)));
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    imChoi.setImageResource(android.R.drawable.ic_media_play);
                }
            });
            player.start();
            // Seconds, truncated: a duration of 185400 ms gives a maximum of 185.
            tua.setMax(player.getDuration() / 1000);
            txtThoiGian.setText(convertThoiGian(player.getDuration() / 1000));
            // Updates the seek bar with the playback position every second
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        tua.setProgress(player.getCurrentPosition() / 1000);
                    }
                    mHandler.postDelayed(this, 1000);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        imChoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a player (the file could not be opened) the button does nothing.
                if(player == null) return;
                if(player.isPlaying()){
                    player.pause();
                    imChoi.setImageResource(android.R.drawable.ic_media_play);
                }else {
                    player.start();
                    imChoi.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });
        tua.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by the timer also fires this callback and
                // would otherwise cause a seek on every update.
                if(player!=null && fromUser) {
                   player.seekTo(progress*1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    /**
     * Splits a count of seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, shown as
     * "01:02:05".
     */
    private String convertThoiGian(int time) {
        int gio = time / 3600;
        int phut = (time % 3600) / 60;
        int giay = time % 60;
        return twoDigits(gio) + ":" + twoDigits(phut) + ":" + twoDigits(giay);
    }

    /**
     * Pads values 0 to 9 with a leading zero; values from 10 up are returned as they are, so 125
     * hours shows as "125".
     */
    private String twoDigits(int x) {
        if (x == 0) {
            return "00";
        } else {
            if (x / 10 == 0) {
                return "0" + x;
            } else {
                return String.valueOf(x);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback when the screen goes away, if it is still playing, then ends the
        // once-a-second updates and frees the player.
        if(player != null && player.isPlaying()){
            player.stop();
        }
        mHandler.removeCallbacksAndMessages(null);
        if(player != null) player.release();
        super.onDestroy();
    }
}
