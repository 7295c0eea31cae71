package com.obvetro.danalib.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.obvetro.danalib.R;

/**
 * Live preview of one Hikvision stream, from the extras mUri, title and talkurl. It plays while in
 * the foreground; the talk button, shown only when there is a talk url, starts and stops voice talk.
 */
public class HikVisionPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    private HikVideoPlayer player;
    private PlayerStatus status = PlayerStatus.IDLE;
    private int errorCode;
    private boolean talking;
    private String uri;
    private String talkUrl;
    private TextView statusText;
    private Button talkBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_preview);
        uri = getIntent().getStringExtra("mUri");
        talkUrl = getIntent().getStringExtra("talkurl");
        ((TextView) findViewById(R.id.hikTitle)).setText(getIntent().getStringExtra("title"));
        statusText = findViewById(R.id.hikStatus);
        talkBtn = findViewById(R.id.hikTalk);
        talkBtn.setVisibility(TextUtils.isEmpty(talkUrl) ? View.GONE : View.VISIBLE);
        talkBtn.setOnClickListener(this);
        player = HikVideoPlayerFactory.provideHikVideoPlayer();
        player.setSurfaceView(findViewById(R.id.hikPlayer));
    }

    @Override
    protected void onStart() {
        super.onStart();
        showStatus(PlayerStatus.LOADING, 0);
        // The player may report from its own thread, so the screen is updated on the UI thread. Its
        // statuses (SUCCESS, FAILED, FINISH) share their names with PlayerStatus.
        player.startRealPlay(uri, (s, errorCode) -> runOnUiThread(() ->
                showStatus(PlayerStatus.valueOf(s.name()), errorCode)));
    }

    @Override
    protected void onStop() {
        // Nothing plays or records in the background.
        if (talking) {
            player.stopVoiceTalk();
        }
        if (status == PlayerStatus.SUCCESS) {
            player.stopPlay();
        }
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (talking) {
            player.stopVoiceTalk();
        } else {
            player.startVoiceTalk(talkUrl, (s, errorCode) -> runOnUiThread(() -> showTalk(s, errorCode)));
        }
    }

    private void showStatus(PlayerStatus status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
        if (status == PlayerStatus.LOADING) {
            statusText.setText(R.string.hikLoading);
        } else if (status == PlayerStatus.SUCCESS) {
            statusText.setText(R.string.hikPlaying);
        } else if (status == PlayerStatus.FAILED) {
            statusText.setText(getString(R.string.hikPlayFailed, errorCode));
        } else {
            statusText.setText(R.string.hikStopped);
        }
    }

    private void showTalk(HikVideoPlayerCallback.Status s, int errorCode) {
        talking = s == HikVideoPlayerCallback.Status.SUCCESS;
        talkBtn.setText(talking ? R.string.hikTalkStop : R.string.hikTalk);
        if (talking) {
            statusText.setText(R.string.hikTalking);
        } else if (s == HikVideoPlayerCallback.Status.FAILED) {
            statusText.setText(getString(R.string.hikTalkFailed, errorCode));
        } else {
            showStatus(status, this.errorCode);
        }
    }
}
