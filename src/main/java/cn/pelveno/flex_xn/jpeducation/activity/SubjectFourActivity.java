/*
 * Shows the subject-four chapter list and plays the chosen lesson video, while timing study and
 * reporting progress to the server. onCreate sets up the title bar, starts a one-second tick on a
 * Handler and fetches the chapters. A chapter result fills the expandable list and, when nothing
 * is selected, picks the first unfinished lesson. Each lesson then needs a token request before
 * toSetStsVid hands the video to the player and, for a logged-in user, toStartVideo. Playback
 * completion posts an end-of-video call whose success reloads the list, which selects and
 * autoplays the next unfinished lesson. The Handler fields time, prev_time and minute are read and
 * written only on the main thread, by the tick and by STOP_TIME.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.Chapter.Chapter;
import cn.pelveno.flex_xn.jpeducation.entity.Chapter.ChapterChild;
import cn.pelveno.flex_xn.jpeducation.entity.Chapter.ResultList;
import cn.pelveno.flex_xn.jpeducation.entity.EndVideo;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.entity.StsToken;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SubjectFourActivity extends AppCompatActivity {
    /**
     * Subject code sent with every chapter request; it also fixes which CurrentStudySubject value
     * onActivityResult accepts after login.
     */
    private static final String subject = "4";

    @BindView(R.id.titleBar)
    MyTitleBar titleBar;
    @BindView(R.id.exListView)
    ExpandableListView exListView;
    @BindView(R.id.video_view)
    AliyunVodPlayerView mAliyunVodPlayerView;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Copied from UserInfo in initPlayer and passed to every network task, so those tasks must run
     * only after initPlayer.
     */
    private String userId;
    private String loginId;
    // 章节列表请求结果
    private ResultList resultList;
    // 列表
    private List<Chapter> chapterList;
    // 当前章节视频
    private ChapterChild mCurrentChild = null;
    // 当前选中的父节点和子节点
    private int mCurrentGroupPosition = -1;
    /**
     * Together with mCurrentGroupPosition this is -1 when nothing is selected;
     * UpdateExpandableView auto-selects only in that state, and the adapter highlights the child
     * row whose pair matches.
     */
    private int mCurrentChildPosition = -1;
    private String trainType = "C1";

    /**
     * Last parsed token response, overwritten by each GetStsTokenAsync.
     */
    private ResultRoot<StsToken> resultRoot = null;
    /**
     * One reusable source object; toSetStsVid overwrites its vid and credentials for each lesson
     * before passing it to the player.
     */
    AliyunVidSts vidSts;

    /**
     * Drives the study timer: BEGIN_TIME ticks reschedule themselves every 1000 ms and STOP_TIME
     * ends the chain; created in initPlayer, so onDestroy and toEndVideo rely on initPlayer having
     * run.
     */
    private Handler handler;
    private final static int BEGIN_TIME = 0;
    private final static int STOP_TIME = 1;
    /**
     * Milliseconds counted while playing and logged in; it is never reset in this class, so it
     * sums over every lesson played in this activity.
     */
    private long time = 0;
    /**
     * Wall-clock time of the last playing tick, or 0 when the next playing tick should add
     * nothing.
     */
    private long prev_time = 0;
    /**
     * Number of progress uploads so far; the next upload is due once time reaches minute * 60000
     * ms.
     */
    private long minute = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_one);
        ButterKnife.bind(this);
        CommandUtils.setWindowStatusBarColor(this, R.color.purColor);

        // Created before initPlayer, so a token arriving from any later request always has an
        // object to fill.
        vidSts = new AliyunVidSts();

        initBar();
        //初始化播放器
        initPlayer();
        // The chapter request runs after initPlayer, because its callback can start playback and
        // relies on the Handler and the user fields.
        new GetJsCoChapterAsyncTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁播放器
        mAliyunVodPlayerView.onDestroy();
        // Only BEGIN_TIME is removed; any STOP_TIME still queued just clears fields when handled.
        handler.removeMessages(BEGIN_TIME);
    }

    @Override
    public void onBackPressed() {
        // toEndStudy always returns false, so when StuImg is set the back key only opens the
        // sign-out screen, and the activity finishes later in onActivityResult with request code
        // 3.
        if (!UserInfo.getInstance().StuImg.isEmpty()) {
            if (!toEndStudy()) {
                return;
            }
        }
        super.onBackPressed();
        mAliyunVodPlayerView.onStop();
    }

    // 在这里处理学习界面进入登录界面，若成功登录则进入学习，否则退出程序
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 end the whole process unless the result is 1 and the user is now
        // studying subject 4; code 1 comes from toLogin.
        if (requestCode == 1) {
            if (resultCode != 1 || UserInfo.getInstance().CurrentStudySubject != 4)
                System.exit(0);
        } else if (requestCode == 2) {
            if (resultCode != 1 || UserInfo.getInstance().CurrentStudySubject != 4)
                System.exit(0);
        } else if (requestCode == 3) {
            // Request code 3 is the sign-out screen; a result of 1 clears the current subject,
            // stops the timer and closes this screen, and any other result leaves study running.
            if (resultCode == 1) {
                UserInfo.getInstance().CurrentStudySubject = 0;
                handler.sendEmptyMessage(STOP_TIME);
                finish();
            }
        }
    }

    private void initBar() {
        titleBar.setTitle("科目四");
        titleBar.setTitleColor(Color.WHITE);
        // The button text and action depend on whether a login id is present: logged-in users get
        // an end-study action, others a plain back.
        if (!UserInfo.getInstance().LoginId.isEmpty()) {
            titleBar.setLeftText("结束学习");
            titleBar.setLeftTextColor(Color.YELLOW);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a student image the finish below is not reached because toEndStudy
                    // returns false; finishing waits for the sign-out result.
                    if (!UserInfo.getInstance().StuImg.isEmpty()) {
                        if (!toEndStudy())
                            return;
                    } else {
                        UserInfo.getInstance().CurrentStudySubject = 0;
                    }
                    finish();
                }
            });
        } else {
            titleBar.setLeftText("返回");
            titleBar.setLeftTextColor(Color.YELLOW);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }


    private void initPlayer() {
        userId = UserInfo.getInstance().UserId;
        loginId = UserInfo.getInstance().LoginId;
        trainType = UserInfo.getInstance().trainType;
        // Tick handler: each BEGIN_TIME tick measures playing time, uploads progress once a minute
        // for logged-in users and cuts off guests after one minute of video.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case BEGIN_TIME:
                        // Removes any other queued tick before the reschedule at the end, so
                        // toStartVideo and this chain never leave two one-second chains running.
                        handler.removeMessages(BEGIN_TIME);
                        if (mAliyunVodPlayerView.isPlaying()) {
                            long time_offset = 0;
                            // prev_time is 0 until the first playing tick after a start, stop or
                            // pause, so that tick adds no time; after that, each tick adds the
                            // wall-clock gap since the previous playing tick. For example, ticks
                            // at 10 000 and 11 020 ms add 1020 ms.
                            if (0 < prev_time) {
                                time_offset = System.currentTimeMillis() - prev_time;
                            }
                            prev_time = System.currentTimeMillis();

                            if (!UserInfo.getInstance().LoginId.isEmpty()) {
                                // Paused ticks still update prev_time but add nothing; the gap
                                // before them is dropped.
                                if (IAliyunVodPlayer.PlayerState.Paused != mAliyunVodPlayerView.getPlayerState()) {
                                    time += time_offset;
                                    // 每满一分钟上传一次学习进度
                                    if (minute * 60 * 1000 <= time) {
                                        minute++;
                                        // Reports the current playback position with state 1;
                                        // mCurrentChild is the lesson chosen in
                                        // UpdateExpandableView.
                                        new ProcessStudyTask(mCurrentChild.getVideoId(),
                                                mCurrentChild.getChapterId(),
                                                mAliyunVodPlayerView.getCurrentPosition(), 1).execute();
                                    }
                                    tvTime.setText(CommandUtils.formatSecond(time / 1000, 2));
                                }
                            } else {
                                tvTime.setText("未登录");
                                // For a guest the limit is on the video position, not on watching
                                // time; once the position reaches 60 000 the player is rewound and
                                // stopped, and autoplay is turned off.
                                if (60 * 1000 <= mAliyunVodPlayerView.getCurrentPosition()) {
                                    CommandUtils.toast("未登录状态只能观看1分钟！");
                                    mAliyunVodPlayerView.setAutoPlay(false);
                                    mAliyunVodPlayerView.seekTo(0);
                                    mAliyunVodPlayerView.onStop();
                                }
                            }
                        } else {
                            prev_time = 0;
                        }
                        // Rescheduled on every tick, playing or not, so the chain keeps running
                        // until STOP_TIME or onDestroy removes it.
                        handler.sendEmptyMessageDelayed(BEGIN_TIME, 1000);
                        break;
                    case STOP_TIME:
                        // STOP_TIME drops the queued tick and clears prev_time; time and minute
                        // keep their values. A later toStartVideo starts a new chain that adds to
                        // the same totals.
                        handler.removeMessages(BEGIN_TIME);
                        prev_time = 0;
                        break;
                }
            }
        };
        // 计时
        handler.sendEmptyMessageDelayed(BEGIN_TIME, 1000);

        configPlayer();
        setPlayerListener();
        //屏幕切换设置
        updatePlayerViewMode();
        // 是否锁定屏幕操作
        mAliyunVodPlayerView.getLockPortraitMode();
    }


    private void toLogin() {
        // Request code 1; onActivityResult ends the process if login fails or another subject is
        // chosen.
        startActivityForResult(new Intent(this, LoginActivity.class), 1);
    }

    private boolean toEndStudy() {
        // Request code 3; the result decides in onActivityResult whether the screen closes, so
        // false is returned and callers must not finish themselves.
        startActivityForResult(new Intent(this, SignOutActivity.class), 3);
        return false;
    }

    private void toSetStsVid(StsToken stsToken, ChapterChild child) {
        // A null or empty video id only shows a toast and leaves the player untouched.
        if (child.getVideoId() != null && !child.getVideoId().isEmpty()) {
            // This warning tests UserInfo.VideoId, while the start decision below tests
            // UserInfo.UserId, so the two can disagree.
            if (UserInfo.getInstance().VideoId == null) {
                CommandUtils.toast("当前未登录，视频学习限制1分钟！");
            }
            vidSts.setVid(child.getVideoId());
            vidSts.setAcId(stsToken.getAccessKeyId());
            vidSts.setAkSceret(stsToken.getAccessKeySecret());
            vidSts.setSecurityToken(stsToken.getSecurityToken());

            // Passes true when the lesson is not yet finished (isFinish 0) and false once it is.
            mAliyunVodPlayerView.setDisableSetSeekByUser(0 == child.getIsFinish());
            mAliyunVodPlayerView.setVidSts(vidSts);

            mAliyunVodPlayerView.setAutoPlay(true);
            // Guests get autoplay but no toStartVideo, so no start call reaches the server; the
            // tick chain already running enforces the one-minute limit.
            if (UserInfo.getInstance().UserId.isEmpty()) {
                // 未登录状态播放一分钟之后停止
            } else {
                toStartVideo();
            }
            return;
        }
        CommandUtils.toast("视频ID为空！");
    }

    /**
     * 播放器监听
     */
    private void setPlayerListener() {
        // A stop ends timing through toEndVideo(false), which does not report the lesson as
        // finished.
        mAliyunVodPlayerView.setOnStoppedListener(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                toEndVideo(false);
            }
        });

        mAliyunVodPlayerView.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
            @Override
            public void onReplaySuccess() {
                toStartVideo();
            }
        });

        mAliyunVodPlayerView.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
            @Override
            public void onReplaySuccess() {
                toStartVideo();
            }
        });

        mAliyunVodPlayerView.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
            }
        });

        //播放结束监听
        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Clearing the selection is what lets UpdateExpandableView auto-select the next
                // unfinished lesson when EndVideoTask reloads the chapters.
                mCurrentGroupPosition = -1;
                mCurrentChildPosition = -1;
                toEndVideo(true);
            }
        });

        mAliyunVodPlayerView.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
            }
        });
        //切换清晰度的监听
        mAliyunVodPlayerView.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
            }
        });
        mAliyunVodPlayerView.setOnStoppedListener(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
            }
        });

        // 视频循环播放开始的回调
        mAliyunVodPlayerView.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {
            }
        });
    }

    private void configPlayer() {
        // 屏幕常亮
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);
        mAliyunVodPlayerView.getLockPortraitMode();
        // 缓存
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        mAliyunVodPlayerView.setPlayingCache(true, sdDir, 60 * 60 /*时长, s */, 512 /*大小，MB*/);
    }

    /**
     * 当播发器窗口焦点发生变化的时候，更新播放器的显示模式
     *
     * @param hasFocus true表明有焦点 false表明无焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VcPlayerLog.d("lfj1030", "onWindowFocusChanged = " + hasFocus);
        // Rechecks layout because the window can regain focus with a different orientation or with
        // the system bars shown again.
        updatePlayerViewMode();
    }

    /**
     * 屏幕方向切换时的回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("lfj1019", " orientation = " + this.getResources().getConfiguration().orientation);
        // Reads orientation from the activity resources rather than newConfig; both describe the
        // new configuration at this point.
        updatePlayerViewMode();
    }

    /**
     * 根据屏幕方向调整播放器的大小和全屏状态
     */
    private void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            // Orientations other than portrait and landscape leave the layout as it is.
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                // Keeps a 16:9 box across the screen width; a 1080-pixel-wide screen gives a
                // height of 607 after truncation.
                aliVcVideoViewLayoutParams.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Listed devices still get a full-size player in landscape but keep their window
                // and system bars.
                if (!isStrangePhone()) {
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                // The cast assumes the player view sits directly in a LinearLayout; another parent
                // would throw a ClassCastException.
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                aliVcVideoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * 判断是否是横屏时不进入全屏模式的特殊机型
     */
    private boolean isStrangePhone() {
        boolean isStrange = false;
        // Matches a fixed list of device names case-insensitively; two of the entries match only
        // together with a given manufacturer name.
        if ((Build.DEVICE.equalsIgnoreCase("mx5") || Build.DEVICE.equalsIgnoreCase("Redmi Note2")
                || Build.DEVICE.equalsIgnoreCase("Z00A_1") || Build.DEVICE.equalsIgnoreCase("hwH60-L02")
                || Build.DEVICE.equalsIgnoreCase("hermes") || (Build.DEVICE.equalsIgnoreCase("V4")
                && Build.MANUFACTURER.equalsIgnoreCase("Meitu")))
                || (Build.DEVICE.equalsIgnoreCase("m1metal") && Build.MANUFACTURER.equalsIgnoreCase("Meizu"))) {
            isStrange = true;
        }
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + isStrange);
        return isStrange;
    }

    // 异步章节获取
    private class GetJsCoChapterAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Runs on a background thread; the response string is parsed on the main thread in
            // onPostExecute.
            return NetHelper.GetJsCoChapter(userId, loginId, trainType, subject);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != result) {
                // Any code not handled below is ignored, leaving the list as it was.
                resultList = new Gson().fromJson(result, ResultList.class);
                // 服务器端返回的code
                int code = resultList.getCode();
                //判断服务器端返回的code，根据不同的code进行不同的操作
                switch (code) {
                    case -3:
                        CommandUtils.toast(resultList.getMessage());
                        break;
                    case -2:
                        CommandUtils.toast(resultList.getMessage());
                        break;
                    case -1:
                        // 当前未登录
                        toLogin();
                        CommandUtils.toast(resultList.getMessage());
                        break;
                    case 0:
                        CommandUtils.toast(resultList.getMessage());
                        break;
                    case 1:
                        // A null data list leaves the old list and adapter in place.
                        chapterList = resultList.getData();
                        if (null != chapterList) {
                            UpdateExpandableView();
                        }
                        break;
                }
            } else {
                // A null response skips parsing and calls the activity's onRestart directly.
                onRestart();
            }
        }
    }

    public class GetStsTokenAsync extends AsyncTask<String, String, String> {
        /**
         * The lesson this token is for, kept so a late response still sets the video the request
         * was made for.
         */
        ChapterChild mChild = null;

        public GetStsTokenAsync(ChapterChild child) {
            mChild = child;
        }

        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetStsToken();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty or null response is dropped silently, leaving playback unchanged.
            if (null == result || result.isEmpty()) return;
            // A TypeToken keeps the StsToken type argument; parsing with ResultRoot.class alone
            // would not give StsToken data.
            Type type = new TypeToken<ResultRoot<StsToken>>() {
            }.getType();
            resultRoot = new Gson().fromJson(result, type);
            int code = resultRoot.getCode();
            switch (code) {
                case -1:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case 0:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case 1:
                    StsToken stsToken = resultRoot.getData();
                    toSetStsVid(stsToken, mChild);
                    break;
            }
        }
    }

    private void toStartVideo() {
        // No selected lesson or an empty video id means neither the timer nor the start call is
        // triggered.
        if (null != mCurrentChild && null != mCurrentChild.getVideoId() && !mCurrentChild.getVideoId().isEmpty()) {
            // Restarts the tick chain after a STOP_TIME; a duplicate is harmless because each tick
            // removes queued ticks first.
            handler.sendEmptyMessageDelayed(BEGIN_TIME, 1000);
            new StartVideoTask(mCurrentChild.getVideoId(), mCurrentChild.getChapterId()).execute();
        }
    }

    private class StartVideoTask extends AsyncTask<String, String, String> {
        String mVideoId = null;
        String mChapterId = null;

        public StartVideoTask(String vid, String chapterId) {
            mVideoId = vid;
            mChapterId = chapterId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String st = "";
            // An empty chapter id skips the server call and returns an empty string, which
            // onPostExecute only logs.
            if (!mChapterId.isEmpty()) {
                st = NetHelper.StartVideo(userId, loginId, mChapterId, mVideoId);
            }
            return st;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != result && !result.isEmpty()) {
                ResultRoot res = new Gson().fromJson(result, ResultRoot.class);
                String TAG = "开始播放 ";
                int code = res.getCode();
                // Success and unknown codes are silent; only codes -2, -1 and 0 show the server
                // message.
                switch (code) {
                    case -2:
                        CommandUtils.toast(TAG + res.getMessage());
                        break;
                    case -1:
                        // 当前未登录
                        CommandUtils.toast(TAG + res.getMessage());
                        break;
                    case 0:
                        CommandUtils.toast(TAG + res.getMessage());
                        break;
                }
            } else {
                if (mChapterId.isEmpty()) {
                    CommandUtils.log("chapterId为空！");
                }
            }
        }
    }

    private class ProcessStudyTask extends AsyncTask<String, String, String> {
        String mVideoId = null;
        String mChapterId = null;
        int mVideoProcess = 0;
        /**
         * Sent as the play-state value; the tick handler always passes 1.
         */
        int mPlatState = 0;

        /**
         * @param vid          视频ID
         * @param chapterId    章节ID
         * @param videoProcess 当前播放位置
         * @param platState    播放状态
         */
        public ProcessStudyTask(String vid, String chapterId, int videoProcess, int platState) {
            mVideoId = vid;
            mChapterId = chapterId;
            mVideoProcess = videoProcess;
            mPlatState = platState;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Both numbers are sent as decimal strings; the position is the player's current
            // position when the task was created.
            String videoProcess = String.valueOf(mVideoProcess);
            String platState = String.valueOf(mPlatState);
            return NetHelper.ProcessStudy(userId, loginId, mChapterId, mVideoId, videoProcess, platState);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null == result || result.isEmpty()) return;
            ResultRoot res = new Gson().fromJson(result, ResultRoot.class);
            int code = res.getCode();
            switch (code) {
                case -3:
                    CommandUtils.toast(res.getMessage());
                    break;
                case -2:
                    CommandUtils.toast(res.getMessage());
                    break;
                // An expired login opens the login screen, which can end the process through
                // onActivityResult.
                case -1:
                    CommandUtils.toast("登陆失效，请重新登陆！");
                    toLogin();
                    break;
                case 0:
                    CommandUtils.toast("上传" + res.getMessage());
                    break;
                case 2:
                    CommandUtils.toast(res.getMessage());
                    break;
                case 3:
                    CommandUtils.toast(res.getMessage());
                    break;
            }
        }
    }

    private void toEndVideo(boolean isCompleted) {
        // Stops timing on every end, whether completed or stopped, so time only grows during play.
        handler.sendEmptyMessage(STOP_TIME);
        // Only a full completion is reported to the server; a stop just pauses the timer.
        if (isCompleted) {
            // 播放完成
            if (null != mCurrentChild) {
                if (null != mCurrentChild.getVideoId() && !mCurrentChild.getVideoId().isEmpty()) {
                    new EndVideoTask(mCurrentChild.getVideoId(), mCurrentChild.getChapterId()).execute();
                }
            }
        }
    }

    private class EndVideoTask extends AsyncTask<String, String, String> {
        String mVideoId = "";
        String mChapterId = null;

        public EndVideoTask(String vid, String chapterId) {
            mVideoId = vid;
            mChapterId = chapterId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String st = "";
            // A null or empty chapter id skips the call, and onPostExecute then logs it.
            if (null != mChapterId && !mChapterId.isEmpty()) {
                st = NetHelper.EndVideo(userId, loginId, mChapterId, mVideoId);
            }
            return st;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != result && !result.isEmpty()) {
                // ResultRoot is parsed with EndVideo as its data type, though only code and
                // message are read here.
                Type type = new TypeToken<ResultRoot<EndVideo>>() {
                }.getType();
                ResultRoot<EndVideo> res = new Gson().fromJson(result, type);
                String TAG = "结束播放 ";
                int code = res.getCode();
                switch (code) {
                    case -2:
                        CommandUtils.toast(TAG + res.getMessage());
                        break;
                    case -1:
                        // 当前未登录
                        CommandUtils.toast(TAG + res.getMessage());
                        break;
                    case 0:
                        CommandUtils.toast(TAG + res.getMessage());
                        break;
                    case 1:
                        // 获取章节列表
                        new GetJsCoChapterAsyncTask().execute();
                        break;
                }
            } else {
                if (null == mChapterId || mChapterId.isEmpty()) {
                    CommandUtils.log("chapterId为空！");
                }
            }
        }
    }

    private void UpdateExpandableView() {
        // A new adapter is set on each call, which redraws every row so the highlight and finish
        // marks follow the current fields.
        exListView.setAdapter(new ExpandableListAdapter());
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Chapter chapter = chapterList.get(groupPosition);
                ChapterChild child = chapter.getChild().get(childPosition);
                if (null != child.getVideoId() && !child.getVideoId().isEmpty()) {
                    // The selection is stored before the rebuild so the new adapter highlights
                    // this row and the auto-select below is skipped.
                    mCurrentChild = child;
                    mCurrentGroupPosition = groupPosition;
                    mCurrentChildPosition = childPosition;
                    UpdateExpandableView();
                    new GetStsTokenAsync(child).execute();
                } else {
                    CommandUtils.toast("抱歉，找不到该视频源！");
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;// 禁用分组的点击事件，分组不能收缩
            }
        });
        // 默认全部展开
        int groupCount = exListView.getCount();
        for (int i = 0; i < groupCount; i++)
            exListView.expandGroup(i);

        // 若当前没有选中的视频，默认找到第一个未完成的
        if (-1 == mCurrentGroupPosition || -1 == mCurrentChildPosition) {
            for (int i = 0; i < chapterList.size(); i++) {
                Chapter chapter = chapterList.get(i);
                for (int j = 0; j < chapter.getChild().size(); j++) {
                    ChapterChild child = chapter.getChild().get(j);
                    if (0 == child.getIsFinish()) {
                        mCurrentChild = child;
                        mCurrentGroupPosition = i;
                        mCurrentChildPosition = j;
                        // When every lesson is finished nothing is selected and no token is
                        // requested.
                        new GetStsTokenAsync(child).execute();
                        return;
                    }
                }
            }
        }
    }

    private class ExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Set from the first inflated child row and not read anywhere else.
         */
        Integer textColor = null;

        @Override
        public int getGroupCount() {
            return chapterList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return chapterList.get(groupPosition).getChild().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return chapterList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return chapterList.get(groupPosition).getChild().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, matching hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

            String headerTitle = chapterList.get(groupPosition).getChapterName();
            // Group rows reuse the recycled view when one is given; only missing rows are
            // inflated.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) SubjectFourActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_chapter, null);
            }
            TextView tv_chapter = view.findViewById(R.id.tv_chapter);
            tv_chapter.setTypeface(null, Typeface.BOLD);
            tv_chapter.setText(headerTitle);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) SubjectFourActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Child rows are always inflated fresh, ignoring the recycled view, so each one starts
            // from the layout defaults.
            view = inflater.inflate(R.layout.list_chapter_child, null);
            if (null == textColor)
                textColor = ((TextView) view.findViewById(R.id.tv_chapter_child)).getCurrentTextColor();
            String childText = chapterList.get(groupPosition).getChild().get(childPosition).getChapterName();
            TextView tv_chapter_child = view.findViewById(R.id.tv_chapter_child);
            TextView tv_isFinish = view.findViewById(R.id.isFinish);
            tv_chapter_child.setText(childText);
            //选中时变色，增加用户体验
            if (mCurrentGroupPosition == groupPosition && mCurrentChildPosition == childPosition)
                tv_chapter_child.setTextColor(getResources().getColor(R.color.purColor));
            else
                tv_chapter_child.setTextColor(getResources().getColor(R.color.black));

            // Values other than 0 and 1 leave the status text as the layout defines it.
            switch (chapterList.get(groupPosition).getChild().get(childPosition).getIsFinish()) {
                case 0:
                    tv_isFinish.setText("未完成");
                    break;
                case 1:
                    tv_isFinish.setText("已完成");
                    break;
            }
            return view;
        }
    }
}
