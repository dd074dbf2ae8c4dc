/*
 * Plays the driving-test subject-one chapter videos and tracks how long the user studies them.
 * onCreate binds the views, builds the title bar, the one-second study clock and the player, then
 * loads the chapter list in the background. A loaded list fills the expandable catalogue and picks
 * the first unfinished video. Each chosen video first fetches an STS token, then is handed to the
 * player. Playback start, each full minute of study, and completion are reported to the server,
 * and a completed video reloads the list so the next unfinished one is chosen.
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

//科目一
public class SubjectOneActivity extends AppCompatActivity {

    /**
     * Title bar whose left button initBar sets to either end study or go back, depending on login
     * state.
     */
    @BindView(R.id.titleBar)
    MyTitleBar titleBar;
    @BindView(R.id.exListView)
    ExpandableListView exListView;            //章节目录视图
    /**
     * Player view; the activity forwards its own resume, stop and destroy calls to it.
     */
    @BindView(R.id.video_view)
    AliyunVodPlayerView mAliyunVodPlayerView;

    /**
     * Shows the accumulated study time while logged in, or the not-logged-in notice otherwise.
     */
    @BindView(R.id.tv_time)
    TextView tvTime;

    private static final int BEGIN_TIME = 0;              //开始学习计时
    private static final int STOP_TIME = 1;             //结束学习计时

    /**
     * Set by a list click or by the auto-pick in UpdateExpandableView. Read by the clock to report
     * progress, and by toStartVideo and toEndVideo. Stays null until a chapter list has loaded.
     */
    private ChapterChild mCurrentChild = null;   //当前播放的视频

    /**
     * Single source object reused for every video; toSetStsVid overwrites its id and credentials
     * before each hand-off to the player.
     */
    AliyunVidSts vidSts;

    /**
     * Both positions are -1 when no row is selected. The adapter highlights the matching row, and
     * completion resets both to -1 so the next list reload auto-selects a video again.
     */
    private int mCurrentGroupPosition = -1;      //组目录位置
    private int mCurrentChildPosition = -1;      //子目录位置

    /**
     * Replaced on each successful chapter load; the adapter reads it directly, so it must be
     * non-null before UpdateExpandableView runs.
     */
    private List<Chapter> chapterList;

    private ResultList resultList;
    private ResultRoot<StsToken> resultRoot;
    /**
     * Copied from UserInfo in initPlayer, which onCreate runs before starting the chapter task, so
     * the background request sees the real values; the "C1" default is overwritten there.
     */
    private String userId, loginId, trainType = "C1";
    private static final String subject = "1";             //科目一
    /**
     * time is study milliseconds, and prev_time is the timestamp of the last playing tick, with 0
     * meaning none. minute counts progress reports sent, and a report fires when time reaches
     * 60000*minute. With minute 0 the check 0 <= time is already true, so the first counted tick
     * reports at once, minute becomes 1, and the next report waits for time of at least 60 000.
     */
    private long time = 0, prev_time = 0, minute = 0;     //学习时长相关

    /**
     * Created in initPlayer; it serves both the periodic tick and the stop request, and it also
     * runs ticks posted by toStartVideo.
     */
    private Handler handler;          //计时定时器


    /**
     * ButterKnife must bind before initBar and initPlayer touch the views. initPlayer must also
     * run before the chapter task, because it fills in userId, loginId and trainType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_one);
        ButterKnife.bind(this);
        CommandUtils.setWindowStatusBarColor(this, R.color.purColor); //设置状态栏颜色
        vidSts = new AliyunVidSts();

        initBar();
        initPlayer();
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

    /**
     * Removing the pending tick stops the clock from touching the player and text view after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAliyunVodPlayerView.onDestroy();
        handler.removeMessages(BEGIN_TIME);
    }

    /**
     * When StuImg is non-empty, the sign-out screen opens instead. toEndStudy returns false, so
     * this back press ends there, and closing happens later in onActivityResult.
     */
    @Override
    public void onBackPressed() {
        if (!UserInfo.getInstance().StuImg.isEmpty()) {                    //考试中
            if (!toEndStudy())
                return;
        }
        super.onBackPressed();
        mAliyunVodPlayerView.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from toLogin and request 3 from toEndStudy.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The whole process ends unless the screen returned result 1 and the current study
                // subject is still 1.
                if (1 != resultCode || 1 != UserInfo.getInstance().CurrentStudySubject) {
                    System.exit(0);
                }
                break;
            case 2:
                if (1 != resultCode || 1 != UserInfo.getInstance().CurrentStudySubject) {
                    System.exit(0);
                }
                break;
            case 3:
                // A sign-out result of 1 clears the study subject and stops the clock before the
                // activity closes.
                if (1 == resultCode) {                  //结束了考试
                    UserInfo.getInstance().CurrentStudySubject = 0;
                    handler.sendEmptyMessage(STOP_TIME);        //停止计时
                    finish();
                }
                break;
            default:
                break;
        }


    }

    /**
     * A non-empty LoginId gives an end-study button; otherwise the left button only closes the
     * screen.
     */
    private void initBar() {
        titleBar.setTitle("科目一");
        titleBar.setTitleColor(Color.WHITE);
        if (!UserInfo.getInstance().LoginId.isEmpty()) {
            titleBar.setLeftText("结束学习");
            titleBar.setLeftTextColor(Color.YELLOW);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserInfo.getInstance().StuImg.isEmpty()) { //学习中为考试，点击结束学习
                        // While StuImg is set, finishing waits for the sign-out result under
                        // request 3. Otherwise the subject is cleared and the screen closes
                        // straight away.
                        if (!toEndStudy()) return;
                    } else UserInfo.getInstance().CurrentStudySubject = 0;
                    finish();
                }
            });
        } else {
            titleBar.setLeftText("返回");
            titleBar.setLeftTextColor(Color.YELLOW);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Takes the user fields from UserInfo, builds the clock handler, schedules its first tick a
     * second out, then configures the player and its listeners and sizes the view.
     */
    private void initPlayer() {
        userId = UserInfo.getInstance().UserId;
        loginId = UserInfo.getInstance().LoginId;
        trainType = UserInfo.getInstance().trainType;

        // One handler drives the study clock: BEGIN_TIME ticks once a second and re-posts itself,
        // STOP_TIME cancels the pending tick. Neither resets time or minute, so the total carries
        // over between videos; STOP_TIME and a tick that finds nothing playing clear prev_time, so
        // a pause or the gap between videos is not counted.
        handler = new Handler() {
            // Kept on the handler between ticks and recomputed on every playing tick.
            long time_offset;
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case BEGIN_TIME:
                        // Drops any other queued tick before re-posting one. toStartVideo also
                        // posts BEGIN_TIME, and without this two chains would run and each would
                        // add time.
                        handler.removeMessages(BEGIN_TIME);
                        if (mAliyunVodPlayerView.isPlaying()) {
                            // Wall-clock ms since the previous playing tick, or 0 on the first
                            // one after a stop or pause. For example, ticks at 10 000 and 11 020 ms
                            // add 1020 ms.
                            time_offset = 0 < prev_time ? System.currentTimeMillis() - prev_time : 0;
                            prev_time = System.currentTimeMillis();

                            // Only logged-in users accumulate time and send reports; others get
                            // the one-minute preview limit below.
                            if (!UserInfo.getInstance().LoginId.isEmpty()) {
                                // A tick landing in the paused state still updates prev_time but
                                // adds nothing.
                                if (IAliyunVodPlayer.PlayerState.Paused != mAliyunVodPlayerView.getPlayerState()) {
                                    time += time_offset;             //学习时长
                                    // For example, with minute 1 and time reaching 60 010 ms,
                                    // minute becomes 2 and one report goes out with the player's
                                    // current position.
                                    if (60 * 1000 * minute <= time) {
                                        minute++;
                                        //每满一分钟上报一次学习进度
                                        new ProcessStudyTask(mCurrentChild.getVideoId(), mCurrentChild.getChapterId(), mAliyunVodPlayerView.getCurrentPosition(), 1).execute();
                                    }
                                    // Shows the total in whole seconds; 125 400 ms is passed as
                                    // 125.
                                    tvTime.setText(CommandUtils.formatSecond(time / 1000, 2));
                                }
                            } else {
                                tvTime.setText("未登录");
                                // Once an anonymous viewer's playback position reaches 60 000 ms,
                                // autoplay is turned off, the video rewinds to the start and the
                                // player is stopped.
                                if (60 * 1000 <= mAliyunVodPlayerView.getCurrentPosition()) {  //ms为单位
                                    CommandUtils.toast("未登录状态只能观看1分钟！");
                                    mAliyunVodPlayerView.setAutoPlay(false);
                                    mAliyunVodPlayerView.seekTo(0);
                                    mAliyunVodPlayerView.onStop();
                                }
                            }
                        } else {
                            // Not playing clears prev_time, so the next playing tick starts from
                            // offset 0.
                            prev_time = 0;
                        }
                        // The tick re-posts itself even when nothing plays, so the clock keeps
                        // polling until STOP_TIME or onDestroy removes it.
                        handler.sendEmptyMessageDelayed(BEGIN_TIME, 1 * 1000);  //1S计时
                        break;
                    case STOP_TIME:
                        // Cancels the pending tick and forgets the last timestamp, without
                        // touching the accumulated total.
                        handler.removeMessages(BEGIN_TIME);
                        prev_time = 0;
                        break;
                }
            }
        };
        handler.sendEmptyMessageDelayed(BEGIN_TIME,1 * 1000);   //开始计时

        // The player is configured before its listeners are attached and before its layout is
        // sized.
        configPlayer();   //配置播放器
        setPlayerListener();
        updatePlayerViewMode();
        mAliyunVodPlayerView.getLockPortraitMode();
    }

    //登陆
    private void toLogin() {
        // Request code 1 is handled in onActivityResult, which ends the process unless the login
        // result is 1.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    //结束学习
    private boolean toEndStudy() {
        // Always returns false, so callers return without finishing. Closing happens in
        // onActivityResult when request 3 comes back with result 1.
        Intent intent = new Intent(this, SignOutActivity.class);
        startActivityForResult(intent, 3);
        return false;
    }

    //设置视频源
    private void toSetStsVid(StsToken stsToken, ChapterChild child) {
        // A row without a video id is rejected before any player state changes.
        if (child.getVideoId() == null || child.getVideoId().isEmpty()) {
            CommandUtils.toast("视频ID为空！");
            return;
        }

        if (UserInfo.getInstance().VideoId == null)
            CommandUtils.toast("当前未登录，视频学习限制1分钟！");

        vidSts.setVid(child.getVideoId()); // 视频id
        vidSts.setAcId(stsToken.getAccessKeyId()); // STS临时AccessKeyId
        vidSts.setAkSceret(stsToken.getAccessKeySecret()); // STS临时AccessKeySecret
        vidSts.setSecurityToken(stsToken.getSecurityToken()); // STS临时token
        // Seeking is blocked only for videos whose isFinish is 0; finished ones can be scrubbed.
        mAliyunVodPlayerView.setDisableSetSeekByUser(child.getIsFinish() == 0);  //未完成的视频禁止拖动
        mAliyunVodPlayerView.setVidSts(vidSts);
        mAliyunVodPlayerView.setAutoPlay(true);

        // The source and autoplay are set in every case, but the start report and the extra tick
        // are only sent when UserId is non-empty.
        if (!UserInfo.getInstance().UserId.isEmpty()) {
            toStartVideo();     //开始播放视频
        }
    }

    /**
     * A stop ends the clock without a report through toEndVideo(false). A successful replay
     * reports a new start. Completion clears the selection and reports the end through
     * toEndVideo(true).
     */
    private void setPlayerListener() {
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

        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Clearing the positions lets the list reload, triggered by a successful end
                // report, auto-pick the next unfinished video.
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

        mAliyunVodPlayerView.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
            }
        });

        //关闭播放器
        mAliyunVodPlayerView.setOnStoppedListener(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {

            }
        });

        //视频轮循播放开始监听
        mAliyunVodPlayerView.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {
            }
        });

    }

    /**
     * Playback caching goes to a folder under external storage, limited to 3600 seconds and 512 MB
     * as the inline notes give.
     */
    private void configPlayer() {
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);
        mAliyunVodPlayerView.getLockPortraitMode();

        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        mAliyunVodPlayerView.setPlayingCache(true, sdDir, 60 * 60 /*时长, s */, 512 /* 大小，MB*/);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VcPlayerLog.d("lfj1030", "onWindowFocusChanged = " + hasFocus);
        updatePlayerViewMode();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("lfj1019", " orientation = " + getResources().getConfiguration().orientation);
        updatePlayerViewMode();
    }

    /**
     * In portrait the view spans the width at a 16:9 height, so a 1080-pixel-wide screen gives
     * int(1080*9/16) = 607. In landscape it fills the screen, and immersive flags are set unless
     * isStrangePhone matches.
     */
    private void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //设置view的布局，宽高
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = (int)(ScreenUtils.getWidth(this) * 9.0f / 16);
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!isStrangePhone()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /*
     * 在这里添加市面上的一些奇怪分辨率适配
     */
    private boolean isStrangePhone() {
        boolean result = false;
        // Compares Build.DEVICE case-insensitively with a fixed list; two entries also require a
        // matching manufacturer. On a match, landscape skips the full-screen and immersive flags
        // but still fills the layout.
        if (Build.DEVICE.equalsIgnoreCase("mx5")
                || Build.DEVICE.equalsIgnoreCase("Redmi Note2")
                || Build.DEVICE.equalsIgnoreCase("Z00A_1")
                || Build.DEVICE.equalsIgnoreCase("hwH60-L02")
                || Build.DEVICE.equalsIgnoreCase("hermes")
                || (Build.DEVICE.equalsIgnoreCase("V4") && Build.MANUFACTURER.equalsIgnoreCase("Meitu"))
                || (Build.DEVICE.equalsIgnoreCase("m1metal") && Build.MANUFACTURER.equalsIgnoreCase("Meizu"))
                ) {
            result = true;
        }
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + result);
        return result;
    }

    /**
     * Always stops the clock. The end report is sent only for a completed video that has a
     * non-empty video id.
     */
    private void toEndVideo(boolean isCompleted) {  //结束播放视频
        handler.sendEmptyMessage(STOP_TIME);
        if (isCompleted) {
            if (null != mCurrentChild && mCurrentChild.getVideoId() != null && !mCurrentChild.getVideoId().isEmpty())
                new EndVideoTask(mCurrentChild.getVideoId(), mCurrentChild.getChapterId()).execute();
        }
    }

    private void toStartVideo() {    //开始播放视频
        // Without a current child that has a video id, neither the tick nor the start report is
        // sent.
        if (null != mCurrentChild && mCurrentChild.getVideoId() != null && !mCurrentChild.getVideoId().isEmpty()) {
            handler.sendEmptyMessageDelayed(BEGIN_TIME, 1000); //1s开始计时
            new StartVideoTask(mCurrentChild.getVideoId(), mCurrentChild.getChapterId()).execute();
        }
    }

    /**
     * Runs after each chapter load and on every child click. A new adapter is set each time so the
     * highlighted row follows mCurrentGroupPosition and mCurrentChildPosition.
     */
    private void UpdateExpandableView() {
        exListView.setAdapter(new ExpandableListAdapter());

        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Click positions index chapterList directly, the same list the adapter shows.
                Chapter chapter = chapterList.get(groupPosition);
                ChapterChild child = chapter.getChild().get(childPosition);
                //拦截点击播放
                if (child.getVideoId() == null || child.getVideoId().isEmpty()) {
                    CommandUtils.toast("抱歉，找不到该视频源！");
                    return false;
                }

                // The selection is stored before the list is rebuilt, so the rebuild highlights
                // it. The positions are then no longer -1, so the auto-pick below is skipped.
                mCurrentChild = child;
                mCurrentGroupPosition = groupPosition;
                mCurrentChildPosition = childPosition;
                UpdateExpandableView();                            //更新视图，高亮当前项

                // The token task keeps this child, so the token is applied to the video clicked
                // here.
                new GetStsTokenAsync(child).execute();       //获取视频资源
                return false;
            }

        });

        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Consuming every group click keeps the groups fixed in the expanded state set
                // below.
                return true;      //不会折叠与打开
            }
        });


        int groupCount = exListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            exListView.expandGroup(i);                        //展开所有目录
        }

        // Scans chapters, then their children, in list order and selects the first child with
        // isFinish 0, then returns. If every video is finished, nothing is selected or played.
        if (-1 == mCurrentGroupPosition || -1 == mCurrentChildPosition) {     //首次加载自动打开第一个未完成的视频
            for (int i = 0; i < chapterList.size(); i++) {
                Chapter chapter = chapterList.get(i);
                for (int j = 0; j < chapter.getChild().size(); j++) {
                    ChapterChild child = chapter.getChild().get(j);
                    if (child.getIsFinish() == 0) {
                        mCurrentChild = child;
                        mCurrentGroupPosition = i;
                        mCurrentChildPosition = j;
                        new GetStsTokenAsync(child).execute();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads chapterList live, and uses plain positions as ids, which is why hasStableIds is false.
     */
    private class ExpandableListAdapter extends BaseExpandableListAdapter {
        Integer     textColor = null;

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
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            String headerTitle = chapterList.get(groupPosition).getChapterName();
            // The group row is inflated only when no recycled view is passed in.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_chapter, null);
            }
            TextView tv_chapter = view.findViewById(R.id.tv_chapter);
            tv_chapter.setTypeface(null, Typeface.BOLD);
            tv_chapter.setText(headerTitle);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            // Each child row is inflated fresh, and its colour and finish label are set on every
            // call.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View child_view = inflater.inflate(R.layout.list_chapter_child, null);
            if (null == textColor)
                textColor = ((TextView) child_view.findViewById(R.id.tv_chapter_child)).getCurrentTextColor();

            String childText = chapterList.get(groupPosition).getChild().get(childPosition).getChapterName();
            TextView tv_chapter_child = child_view.findViewById(R.id.tv_chapter_child);
            TextView tv_isFinish = child_view.findViewById(R.id.isFinish);
            tv_chapter_child.setText(childText);

            // Only the row matching both stored positions gets the highlight colour; every other
            // row is reset to black.
            if (mCurrentGroupPosition == groupPosition && mCurrentChildPosition == childPosition) {
                tv_chapter_child.setTextColor(getResources().getColor(R.color.purColor));
            } else
                tv_chapter_child.setTextColor(getResources().getColor(R.color.black));

            // isFinish 0 and 1 get their labels; any other value leaves the layout's default text.
            switch (chapterList.get(groupPosition).getChild().get(childPosition).getIsFinish()) {
                case 0:
                    tv_isFinish.setText("未完成");
                    break;
                case 1:
                    tv_isFinish.setText("已完成");
                    break;
                default:
                    break;
            }
            return child_view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Loads the chapter tree for the user, train type and subject "1". Code 1 replaces chapterList
     * and refreshes the view, and code -1 opens login. Other listed codes only show the server
     * message.
     */
    private class GetJsCoChapterAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsCoChapter(userId, loginId, trainType, subject);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A null response calls onRestart and skips parsing.
            if (null == response) {
                onRestart();
                return;
            }

            final Gson gson = new Gson();
            resultList = gson.fromJson(response, ResultList.class);

            switch (resultList.getCode()) {
                case -3:
                case -2:
                    CommandUtils.toast(resultList.getMessage());
                    break;
                case -1:                         //请登录
                    toLogin();
                    CommandUtils.toast(resultList.getMessage());
                    break;
                case 0:
                    CommandUtils.toast(resultList.getMessage());
                    break;
                case 1:
                    chapterList = resultList.getData();
                    // A success response with null data leaves the previous list and view as they
                    // are.
                    if (null != chapterList)
                        UpdateExpandableView();
                    break;
            }
        }
    }

    /**
     * Fetches fresh STS credentials; only code 1 passes them, with the child given at
     * construction, to toSetStsVid.
     */
    public class GetStsTokenAsync extends AsyncTask<String, String, String> {
        ChapterChild mChild = null;
        public GetStsTokenAsync(ChapterChild child) {
            this.mChild = child;
        }
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetStsToken();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // An empty or null response is dropped silently, and the video is not loaded.
            if (response == null || response.isEmpty()) return;
            Type type = new TypeToken<ResultRoot<StsToken>>() {
            }.getType();
            // The generic TypeToken lets Gson build the nested StsToken inside ResultRoot.
            resultRoot = new Gson().fromJson(response, type);
            switch (resultRoot.getCode()) {
                case 1:
                    toSetStsVid(resultRoot.getData(), mChild);
                    break;
                case 0:
                case -1:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports that a video started. An empty chapter id skips the request and returns "", which
     * only logs in onPostExecute.
     */
    private class StartVideoTask extends AsyncTask<String, String, String> {
        String mVideoId = null;
        String mChapterId = null;

        public StartVideoTask(String vid, String chapterId) {
            this.mVideoId = vid;
            this.mChapterId = chapterId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String s = "";
            if (!mChapterId.isEmpty())
                s = NetHelper.StartVideo(userId, loginId, mChapterId, mVideoId);
            return s;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response == null || response.isEmpty()) {
                if (mChapterId.isEmpty())
                    CommandUtils.log("chapterId为空！");
                return;
            }

            final Gson gson = new Gson();
            // Parsed as a raw ResultRoot, since only the code and message are read.
            ResultRoot result = gson.fromJson(response, ResultRoot.class);
            String TAG = "开始播放 ";
            switch (result.getCode()) {
                case 0: CommandUtils.toast(TAG + result.getMessage()); break;
                case -1: CommandUtils.toast(TAG + result.getMessage()); break;
                case -2: CommandUtils.toast(TAG + result.getMessage()); break;
                default: break;
            }
        }
    }

    /**
     * Sent by the clock once per counted minute, with the player position and a state value of 1,
     * both sent as strings.
     */
    private class ProcessStudyTask extends AsyncTask<String, String, String> {
        String mVideoId = null;
        String mChapterId = null;
        int mVideoProcess = 0;              //播放进度
        int mPlatState = 0;                 //播放器的状态
        public ProcessStudyTask(String vid, String chapterId, int videoProcess, int platState ) {
            this.mVideoId = vid;
            this.mChapterId = chapterId;
            this.mVideoProcess = videoProcess;
            this.mPlatState = platState;
        }

        @Override
        protected String doInBackground(String... strings) {
            String strVideoProcess = String.valueOf(mVideoProcess);
            String strPlatState = String.valueOf(mPlatState);
            return NetHelper.ProcessStudy(userId, loginId, mChapterId, mVideoId, strVideoProcess, strPlatState);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response == null || response.isEmpty()) return;
            final Gson gson = new Gson();
            ResultRoot resultRoot = gson.fromJson(response, ResultRoot.class);

            switch (resultRoot.getCode()) {
                case -3:
                case -2:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                // An expired login opens the login screen, and its result is checked under request
                // 1.
                case -1:                         //请登录
                    CommandUtils.toast("登陆失效，请重新登陆！");
                    toLogin();
                    break;
                case 0:
                    CommandUtils.toast("上传" + resultRoot.getMessage());
                    break;
                case 2:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case 3:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports that a video finished. Success code 1 reloads the chapter list, so finish flags
     * update and, with the positions cleared on completion, the next unfinished video is picked.
     */
    private class EndVideoTask extends AsyncTask<String, String, String> {
        String mVideoId = "";
        String mChapterId = null;

        public EndVideoTask(String vid, String chapterId) {
            this.mVideoId = vid;
            this.mChapterId = chapterId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String s = "";
            // A null or empty chapter id skips the request; the empty result then only logs.
            if (mChapterId != null && !mChapterId.isEmpty()) {
                s = NetHelper.EndVideo(userId, loginId, mChapterId, mVideoId);
            }
            return s;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response == null || response.isEmpty()) {
                if (mChapterId == null || mChapterId.isEmpty())
                    CommandUtils.log("chapterId为空！");
                return;
            }

            Type type = new TypeToken<ResultRoot<EndVideo>>() {
            }.getType();
            final Gson gson = new Gson();
            ResultRoot<EndVideo> result = gson.fromJson(response, type);
            String TAG = "结束播放 ";
            switch (result.getCode()) {
                case 1: new GetJsCoChapterAsyncTask().execute(); break;  //更新章节列表
                case 0: CommandUtils.toast(TAG + result.getMessage()); break;
                case -1: CommandUtils.toast(TAG + result.getMessage()); break;
                case -2: CommandUtils.toast(TAG + result.getMessage()); break;
                default: break;
            }
        }
    }
}
