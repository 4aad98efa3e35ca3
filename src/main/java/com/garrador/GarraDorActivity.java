/*
 * Runs the liveness screen. It reads the action sequence from config, registers GarraDorHelper
 * listeners and starts the engine, then prompts each action with its own countdown. Every preview
 * frame goes to GarraDorHelper.processLiveFrame and is kept in mFrame. When the helper reports
 * success, that frame is stored for the action and the next action starts. After the last action
 * passes, PictureProcessor picks the result picture. A pass, a timeout or a failure listener all
 * end in finishCheck, which acts only once and returns the result Bundle.
 */
package com.garrador;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.dravelin.FaceSDK.FaceResultPool;
import com.dravelin.FaceSDK.PicturePool;
import com.dravelin.garrador.helper.GarraDorHelper;
import com.garrador.camera.FrameCamera;
import com.garrador.config.ConfigLoader;
import com.garrador.config.GarraDorConfig;
import com.garrador.config.GarraDorConstants;
import com.garrador.image.ImageSaveCallback;
import com.garrador.image.ImageStore;
import com.garrador.image.Logger2;
import com.garrador.image.PictureProcessor;

/**
 * 活体检测界面：按配置（garrador_config.xml 的 actions）逐个提示动作，每帧相机画面交给 GarraDorHelper，
 * 每个动作限时 singleActionDectTime 秒。结束时以 RESULT_OK 返回 "result" Bundle：mMove（pass / fail /
 * timeout）、mRezion（原因）、check_pass，通过时还有 pic_result（结果照片 JPEG）。
 */
public class GarraDorActivity extends Activity implements FrameCamera.PreviewCallback {

    private static final String TAG = GarraDorActivity.class.getSimpleName();

    /** 按动作号（凝视、眨眼、点头、摇头、张嘴）的提示语 */
    private static final String[] PROMPTS = {"htjc_look_at_me", "htjc_blink", "htjc_nod_head", "htjc_shake_head",
            "htjc_open_mouth"};
    /** 按动作号的动作名，提示音为 raw/htjc_动作名 */
    private static final String[] ACTION_NAMES = {GarraDorConstants.ACTION_GAZE, "blink", GarraDorConstants.ACTION_NOD,
            GarraDorConstants.ACTION_SHAKE, GarraDorConstants.ACTION_OPEN_MOUTH};

    private TextView mMessage;
    private TextView mCount;
    private FrameCamera mCamera;
    private final Handler mHandler = new Handler();
    /**
     * Action numbers in prompt order; mActionIndex points at the current one.
     */
    private int[] mActions;
    private int mActionIndex;
    private int mSecondsLeft;
    /**
     * The last preview frame, kept as the camera's array without copying, and stored when an
     * action passes.
     */
    private byte[] mFrame;
    /**
     * Once set, frames are ignored, onResume opens no camera, and finishCheck returns early.
     */
    private boolean mFinished;
    /**
     * Holds one passed frame per action name, while the nod and shake pools below collect every
     * frame of those actions.
     */
    private final FaceResultPool mFaceResultPool = new FaceResultPool();
    private final PicturePool mShakePool = new PicturePool();
    private final PicturePool mNodPool = new PicturePool();

    /**
     * Ticks once a second on the main thread. With a 10-second timeout it shows 9 down to 1, and
     * the tenth tick reaches 0 and ends with RESULT_TIMEOUT.
     */
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            mCount.setText(String.valueOf(mSecondsLeft));
            if (mSecondsLeft <= 0) {
                finishCheck(GarraDorConstants.RESULT_TIMEOUT, "htjc_fail_remind_timeout", null);
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageStore.initPaths(this);
        setContentView(ImageStore.getResourceId(GarraDorConstants.RES_TYPE_LAYOUT, "htjc_activity_garrador"));
        mMessage = findViewById(ImageStore.getResourceId(GarraDorConstants.RES_TYPE_ID, "txt_message"));
        mCount = findViewById(ImageStore.getResourceId(GarraDorConstants.RES_TYPE_ID, "tv_count"));

        // Config is loaded before the action sequence and the timeouts are read from it.
        ConfigLoader.getInstance().load(this, null);
        String sequence = GarraDorConfig.getActionSequence();
        mActions = new int[sequence.length()];
        // Each character becomes one action number, e.g. "0213" gives {0, 2, 1, 3}. Digits must be
        // 0 to 4 to index PROMPTS and ACTION_NAMES, and the sequence needs at least one digit for
        // startAction(0).
        for (int i = 0; i < mActions.length; i++) {
            mActions[i] = sequence.charAt(i) - '0';
        }

        GarraDorHelper helper = new GarraDorHelper();
        // Success moves to the next action, and each failure listener ends the check with its own
        // reason string.
        helper.setLiveSuccessListener(new GarraDorHelper.LiveSuccessListener() {
            @Override
            public void onLiveSuccess() {
                onActionPassed();
            }
        });
        helper.setNoFaceListener(new GarraDorHelper.NoFaceListener() {
            @Override
            public void onNoFace() {
                finishCheck(GarraDorConstants.RESULT_FAIL, "htjc_fail_remind_noface", null);
            }
        });
        helper.setMultiFaceListener(new GarraDorHelper.MultiFaceListener() {
            @Override
            public void onMultiFace() {
                finishCheck(GarraDorConstants.RESULT_FAIL, "htjc_fail_remind_moreface", null);
            }
        });
        helper.setMovementErrorListener(new GarraDorHelper.MovementErrorListener() {
            @Override
            public void onMovementError() {
                finishCheck(GarraDorConstants.RESULT_FAIL, "htjc_fail_remind_badmovementtype", null);
            }
        });
        helper.setBad3DListener(new GarraDorHelper.Bad3DListener() {
            @Override
            public void onBad3D() {
                finishCheck(GarraDorConstants.RESULT_FAIL, "htjc_fail_remind_3d", null);
            }
        });
        helper.setBadColorListener(new GarraDorHelper.BadColorListener() {
            @Override
            public void onBadColor() {
                finishCheck(GarraDorConstants.RESULT_FAIL, "htjc_fail_remind_badcolor", null);
            }
        });
        helper.setBadContinuityListener(new GarraDorHelper.BadContinuityListener() {
            @Override
            public void onBadContinuity() {
                finishCheck(GarraDorConstants.RESULT_FAIL, "htjc_fail_remind_badcontinuity", null);
            }
        });
        // The engine gets the whole action list before the first prompt, so startAction(0) does
        // not send the first action again.
        GarraDorHelper.startGarraDor2(this, mActions);
        startAction(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened here and released in onPause, so it is held only while the screen
        // is in front and never after the check ends.
        if (!mFinished) {
            mCamera = FrameCamera.open();
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it cannot tick after the activity is gone.
        mHandler.removeCallbacks(mCountDown);
        super.onDestroy();
    }

    @Override
    public void onPreviewFrame(byte[] data, FrameCamera camera) {
        if (mFinished) {
            return;
        }
        // 通过动作时留下这一帧
        mFrame = data;
        // The helper's listeners set above report this frame's outcome.
        GarraDorHelper.processLiveFrame(data, null);
    }

    /** 提示第 index 个动作，重新开始计时 */
    private void startAction(int index) {
        mActionIndex = index;
        int action = mActions[index];
        if (index > 0) {
            GarraDorHelper.setActionMethod(new int[]{action});
        }
        mMessage.setText(getString(ImageStore.getResourceId(GarraDorConstants.RES_TYPE_STRING, PROMPTS[action])));
        playSound(ACTION_NAMES[action]);
        // Each action gets the full configured timeout.
        mSecondsLeft = GarraDorConfig.getActionTimeoutSeconds();
        mCount.setText(String.valueOf(mSecondsLeft));
        // Removing before posting keeps a single countdown chain; two chains would count two
        // seconds per second.
        mHandler.removeCallbacks(mCountDown);
        mHandler.postDelayed(mCountDown, 1000);
    }

    private void onActionPassed() {
        int action = mActions[mActionIndex];
        // Keyed by action name, so an action repeated in the sequence replaces its earlier frame
        // here, while the nod and shake pools keep every one.
        mFaceResultPool.getResults().put(ACTION_NAMES[action], mFrame);
        if (action == GarraDorHelper.ACTION_2) {
            mNodPool.getPictures().add(mFrame);
        } else if (action == GarraDorHelper.ACTION_3) {
            mShakePool.getPictures().add(mFrame);
        }
        if (mActionIndex + 1 < mActions.length) {
            startAction(mActionIndex + 1);
            return;
        }
        // 最后一个动作通过：从各动作留下的帧中选出仍有人脸的结果照片
        mHandler.removeCallbacks(mCountDown);
        byte[] picture = PictureProcessor.getInstance().processPicturesForResult(mFaceResultPool, mShakePool, mNodPool,
                new ImageSaveCallback() {
                    @Override
                    public void onImageSaved(String path, String mimeType) {
                        // Asks the media scanner to index the saved file so it shows up in the
                        // media store.
                        MediaScannerConnection.scanFile(GarraDorActivity.this, new String[]{path},
                                new String[]{mimeType}, null);
                    }
                });
        // The pools are emptied after the picture is chosen, whether or not one was found.
        mFaceResultPool.release();
        mShakePool.release();
        mNodPool.release();
        if (picture != null) {
            finishCheck(GarraDorConstants.RESULT_PASS, "htjc_success_result", picture);
        } else {
            finishCheck(GarraDorConstants.RESULT_FAIL, "htjc_fail_remind_pgp_fail", null);
        }
    }

    /** 结束检测并返回结果；picture 为 null 即未通过 */
    private void finishCheck(String move, String reason, byte[] picture) {
        // A timeout, a failure listener and a pass can all arrive; only the first call takes
        // effect.
        if (mFinished) {
            return;
        }
        mFinished = true;
        mHandler.removeCallbacks(mCountDown);
        releaseCamera();
        // The sound is named after the outcome, e.g. raw/htjc_ plus move.
        playSound(move);
        String rezion = getString(ImageStore.getResourceId(GarraDorConstants.RES_TYPE_STRING, reason));
        Logger2.log(TAG, "mMove = " + move + " mRezion = " + rezion);

        Bundle bundle = new Bundle();
        bundle.putString("mMove", move);
        bundle.putString("mRezion", rezion);
        // picture is non-null only on the pass path, so check_pass is true only for a pass.
        bundle.putBoolean("check_pass", picture != null);
        bundle.putByteArray("pic_result", picture);
        Intent data = new Intent();
        data.putExtra("result", bundle);
        // RESULT_OK is returned for every outcome; callers read mMove and check_pass to tell them
        // apart.
        setResult(RESULT_OK, data);
        finish();
    }

    /** 开启声音提示（openSound）时播放 raw/htjc_name，没有该声音则不播 */
    private void playSound(String name) {
        if (!GarraDorConfig.isSoundOnly()) {
            return;
        }
        int soundId = ImageStore.getResourceId(GarraDorConstants.RES_TYPE_RAW, "htjc_" + name);
        // 0 is taken to mean there is no such sound resource.
        if (soundId == 0) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(this, soundId);
        if (player != null) {
            // Each player releases itself when playback completes, so overlapping prompts each
            // free their own player.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
