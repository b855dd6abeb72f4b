/*
 * Plays one training video, chosen by the train ID, video ID and URL in the starting intent. A
 * complete local copy plays first. Otherwise the video streams according to network type, with a
 * dialog when there is no connection or when the connection is not wifi. The settings button asks
 * ApiRequests to download the video. Download progress returns as EventBus ListItem events of type
 * 59, which update a percentage label and store the total size in the database. That stored size
 * is what isLocalVideoReady checks. A connectivity receiver lives from onCreate to onDestroy and
 * shows a toast when both networks drop. The full-screen control flips the orientation, and
 * onConfigurationChanged resizes the video to match.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.TrainDetailVedio;
import com.example.kulangxiaoyu.views.MediaController;
import com.example.kulangxiaoyu.views.VideoView;

import java.io.File;

import unnamed.ApiRequests;
import unnamed.MyAlterDialog;
import unnamed.DensityUtils;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.StoragePaths;
import unnamed.StatusBarHelper;
import unnamed.ProtocolUtils;
import de.greenrobot.event.EventBus;

public class MyVedioActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaController.ClickIsFullScreenListener {
    private VideoView videoView;
    private String trainId, vedioId, vedioUrl;
    private MediaController mediaController;
    private ImageView settingsButton;
    /**
     * This flag is set by the download events (started, failed, finished), not by the click that
     * requests the download.
     */
    private boolean downloading = false;
    private TextView downloadText;
    /**
     * Kept as floats so the percentage division is not truncated to zero.
     */
    private float downloadedBytes = 0f;
    private float totalBytes = 0f;
    /**
     * Stays true until the first progress event saves the total size, so later events of the same
     * activity skip the database write.
     */
    private boolean volumeUnsaved = true;
    private RelativeLayout finishLayout, titleLayout;
    private NetStatusReceiver netStatusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vedio);
        StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
        Intent intent = getIntent();
        if (intent != null) {
            trainId = intent.getStringExtra("TrainID");
            vedioId = intent.getStringExtra("VedioID");
            vedioUrl = intent.getStringExtra("VedioURL");
        }
        Logger.debug("tester0901", "TrainID=" + trainId + ";VedioID=" + vedioId);
        initViews();

        // Registered here and released in onDestroy, so the disconnect toast can appear for the
        // whole life of the activity, even while it is paused.
        registerNetReceiver();
    }


    private void registerNetReceiver() {
        netStatusReceiver = new NetStatusReceiver();
        // Only losing both networks gives feedback; wifi and mobile connection callbacks do
        // nothing here.
        netStatusReceiver.setListener(new NetStatusReceiver.NetStatusListener() {
            @Override
            public void onWifiConnected() {

            }

            @Override
            public void onMobileConnected() {

            }

            @Override
            public void onDisconnected() {
                Toast.makeText(MyVedioActivity.this, R.string.failloadview_desc, Toast.LENGTH_SHORT).show();
            }
        });
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStatusReceiver, intentFilter);
    }

    private void initViews() {
        finishLayout = (RelativeLayout) findViewById(R.id.finish);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        settingsButton = (ImageView) findViewById(R.id.img_set);
        downloadText = (TextView)findViewById(R.id.download);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Logger.debug("tester0901", "checkLocaVedio()=" + isLocalVideoReady());
                // The checks run in order: an already complete local file, then no network, then a
                // download already in progress. Only when all three pass is the download requested
                // and the button swapped for the percentage text.
                if (isLocalVideoReady()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text10), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 0: no network
                if (ProtocolUtils.getNetworkType() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text8), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (downloading) {
                    Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
                    return;
                }
                ApiRequests.downloadTrainVideo(vedioUrl, trainId, vedioId);
                settingsButton.setVisibility(android.view.View.GONE);
                downloadText.setVisibility(View.VISIBLE);
            }
        });
        // The button's selected state marks whether a complete local copy exists; the download
        // events update it later.
        if (isLocalVideoReady()) {
            settingsButton.setSelected(true);
        } else {
            settingsButton.setSelected(false);
        }
        videoView = (VideoView) findViewById(R.id.video1);
        mediaController = new MediaController(this);
        mediaController.setClickIsFullScreenListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setMediaController(mediaController);

        videoView.requestFocus();

        // Playback is chosen and started as soon as the views are ready, still inside onCreate.
        playVideo();
    }

    private void playVideo() {
        Logger.debug("tester0901", "checkLocaVedio()=" + isLocalVideoReady());
        // A partly downloaded file fails the completeness check, so it is streamed instead of
        // played from disk.
        if (isLocalVideoReady()) {
            Logger.debug("tester0608", "下载好的");
            File file = new File(StoragePaths.appDir + "vedio/" + trainId + "/video/" + vedioId + ".mp4");

            if (file.exists()) {
                videoView.setVideoPath(file.getAbsolutePath());
                videoView.play();
            }


        } else {
            // Network type 0 opens a dialog that closes the screen on either button. Type 1
            // streams at once. Any other type asks for confirmation before streaming.
            switch (ProtocolUtils.getNetworkType()) {
                // no network
                case 0:
                    MyAlterDialog alterDialog = new MyAlterDialog(this, new MyAlterDialog.ConfirmListener() {
                        @Override
                        public void onSure() {
                            finish();
                        }

                        @Override
                        public void cancel() {
                            finish();
                        }
                    }, getString(R.string.progressActivityErrorTitlePlaceholder));
                    // The no-title feature is requested before show, as window features must be
                    // set before the dialog's content is built.
                    alterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alterDialog.show();
                    break;
                // wifi
                case 1:
                    Logger.debug("tester0608", "网络的");
                    videoView.setVideoURI(Uri.parse(vedioUrl));
                    videoView.play();
                    break;

                default:
                    MyAlterDialog alterDialog2 = new MyAlterDialog(this, new MyAlterDialog.ConfirmListener() {
                        @Override
                        public void onSure() {
                            Logger.debug("tester0608", "网络的4G");
                            videoView.setVideoURI(Uri.parse(vedioUrl));
                            videoView.play();
                        }

                        @Override
                        public void cancel() {
                            finish();
                        }
                    }, getString(R.string.vedio_nowifi));
                    alterDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alterDialog2.show();
                    break;
            }
        }
    }

    @Override
    public void onClickIsFullScreen() {
        Logger.debug("tester0608", "setOnClickIsFullScreen");
        // Requests the opposite of the current orientation, so each click toggles between portrait
        // and landscape. The requested orientation stays fixed until the next click.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * A local copy counts as ready only when the file exists and its byte length equals the size
     * stored for this train and video ID; a missing stored size counts as 0. Example: a stored
     * "1048576" with a 1048576-byte file gives true, while a 524288-byte partial file gives false.
     */
    public boolean isLocalVideoReady() {
        File file = new File(StoragePaths.appDir + "vedio/" + trainId + "/video/" + vedioId + ".mp4");

        boolean isReady = false;
        if (file.exists()) {
            TrainDetailVedio trainDetailVedio = (TrainDetailVedio) DataBaseUtils.selectTrainVideoByTrainIDAndVideoId(
                    TrainDetailVedio.class, trainId, vedioId);
            int length;
            if (trainDetailVedio.getVedioValume() != null) {
                length = Integer.parseInt(trainDetailVedio.getVedioValume());
            } else {
                length = 0;
            }
            Logger.debug("tester0608", "file.length()=" + file.length() + ";" + "length=" + length);
            if (file.length() == length) {
                isReady = true;
            }
        }
        return isReady;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title bar and lets the video fill the height. Portrait restores the
        // title and a 223 dp video height, converted to pixels.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleLayout.setVisibility(View.GONE);
            Logger.debug("tester0608", "orientation");
            ViewGroup.LayoutParams layoutParamsl = videoView.getLayoutParams();
            layoutParamsl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(layoutParamsl);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            Logger.debug("tester0608", " no orientation");

            ViewGroup.LayoutParams layoutParamsp = videoView.getLayoutParams();
            layoutParamsp.height = DensityUtils.dpToPx(this, 223);
            videoView.setLayoutParams(layoutParamsp);
        }

        super.onConfigurationChanged(newConfig);
        videoView.refreshDrawableState();
    }

    public void onEventMainThread(ListItem listItem) {
        // 59: video download
        if (listItem.type == 59) {
            switch (listItem.status) {
                // progress
                case -2:

                    Logger.debug("tester0608", "total=" + listItem.total + ";current = " + listItem.current + ";id=" + listItem.id);
                    totalBytes = listItem.total;
                    downloadedBytes = listItem.current;
                    // Example: a total of 2,000,000 and a current of 500,000 give 0.25 * 100 = 25,
                    // shown as "25%".
                    int progress = (int) ((downloadedBytes / totalBytes) * 100);
                    downloadText.setText(progress+"%");
                    if (volumeUnsaved) {
                        TrainDetailVedio trainDetailVedio = new TrainDetailVedio();
                        // The total size saved here is what isLocalVideoReady later compares the
                        // file length against.
                        trainDetailVedio.setVedioValume(Long.toString(listItem.total));
                        DataBaseUtils.updataTrainDetailVedio(trainDetailVedio, trainId, vedioId);
                        volumeUnsaved = false;
                    }
                    break;
                // failed
                case -1:
                    downloading = false;
                    // After a failure the button comes back unselected, so the download can be
                    // requested again.
                    settingsButton.setVisibility(android.view.View.VISIBLE);
                    downloadText.setVisibility(android.view.View.GONE);
                    settingsButton.setSelected(false);
                    break;

                // started
                case 0:
                    downloading = true;
                    break;

                // finished
                case 1:
                    downloading = false;
                    settingsButton.setVisibility(android.view.View.VISIBLE);
                    downloadText.setVisibility(android.view.View.GONE);
                    // The button comes back selected, marking the video as downloaded.
                    settingsButton.setSelected(true);
                    break;
            }
        }

    }

    @Override
    protected void onPause() {
        // Together with the registration in onResume, this means download events reach this
        // activity only while it is in the foreground.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        // Playback is started again once the media reports it is prepared.
        videoView.play();
    }

    @Override
    protected void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (netStatusReceiver != null) {
            // The null check and reset keep this from unregistering a receiver that is not
            // registered, which Android rejects with an IllegalArgumentException.
            unregisterReceiver(netStatusReceiver);
            netStatusReceiver = null;
        }
        super.onDestroy();
    }

}
