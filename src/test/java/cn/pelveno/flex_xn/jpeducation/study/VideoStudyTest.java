/*
 * Tests for the course video screens SubjectOneActivity and SubjectFourActivity. They cover the
 * chapter list, which video plays first, the study clock with its progress reports, moving on when
 * a video ends, the one-minute limit without a login, and what happens when the server goes away.
 * Time is driven by idling the paused main looper for a given Duration, so clock ticks and the end
 * of a video come when the test asks for them. Server-side effects are checked after drainTasks
 * with a second Study.login. Rows of the chapter list are built straight from the adapter by row,
 * name and finish.
 */
package cn.pelveno.flex_xn.jpeducation.study;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.TestBackend;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectFourActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectOneActivity;
import cn.pelveno.flex_xn.jpeducation.entity.LoginData;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import static cn.pelveno.flex_xn.jpeducation.TestBackend.await;
import static cn.pelveno.flex_xn.jpeducation.study.Study.drainTasks;
import static cn.pelveno.flex_xn.jpeducation.study.Study.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course video study (J14): chapter list, video source, study clock and reports, next video, guest limit. */
@RunWith(RobolectricTestRunner.class)
public class VideoStudyTest {

    @Before
    public void setUp() {
        TestBackend.start();
        UserInfo.getInstance().clear();
        // VideoId is also set to null so that no video id from an earlier test reaches the guest
        // test, which never logs in.
        UserInfo.getInstance().VideoId = null;
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void loggedInStudyReportsVideoAndMovesToNextWhenItEnds() throws Exception {
        login("student1", "123456");
        SubjectOneActivity activity = Robolectric.buildActivity(SubjectOneActivity.class).setup().get();
        AliyunVodPlayerView player = activity.findViewById(R.id.video_view);
        ExpandableListView list = activity.findViewById(R.id.exListView);
        // Loading the list and starting playback are asynchronous, so the test waits for the
        // player before it reads rows.
        await("first unfinished video playing", player::isPlaying);
        assertEquals("机动车驾驶证申领", name(list, 0, 0).getText().toString());
        // The video being played has its name in purColor, so row 0,0 in that colour marks it as
        // the current one.
        assertEquals(activity.getResources().getColor(R.color.purColor), name(list, 0, 0).getCurrentTextColor());
        assertEquals("未完成", finish(list, 0, 0));

        // the study clock's first tick sends ProcessStudy and shows the counted time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reads zero after one second: the counted time shown at the first tick is still 00:00:00.
        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

        // the video ends: EndVideo, the reloaded list marks it, the next one starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AliyunVodPlayerView.VIDEO_LENGTH_MS));
        // Both must hold together: the reloaded list marks video 0,0 finished, and playback of the
        // next video has started.
        await("video finished and next playing", () -> "已完成".equals(finish(list, 0, 0)) && player.isPlaying());
        // The highlight has moved to row 0,1, the next video, which is still unfinished.
        assertEquals(activity.getResources().getColor(R.color.purColor), name(list, 0, 1).getCurrentTextColor());
        assertEquals("未完成", finish(list, 0, 1));

        // what the server kept: the video started last and a progress report
        drainTasks();
        LoginData again = login("student1", "123456");
        // The server now names the video started last, not the one that ended.
        assertEquals("v1012", again.getVideoId());
        assertFalse(again.getVideoStartTime().isEmpty());
        assertFalse(again.getLastProcessTime().isEmpty());
    }

    @Test
    public void subjectFourPlaysItsFirstUnfinishedVideo() throws Exception {
        login("student1", "123456");
        SubjectFourActivity activity = Robolectric.buildActivity(SubjectFourActivity.class).setup().get();
        AliyunVodPlayerView player = activity.findViewById(R.id.video_view);
        await("subject four video playing", player::isPlaying);
        ExpandableListView list = activity.findViewById(R.id.exListView);
        // Subject four's list has two chapter groups, and its first video is the one played.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("安全驾驶常识", name(list, 0, 0).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.purColor), name(list, 0, 0).getCurrentTextColor());
        drainTasks();
        assertEquals("v4011", login("student1", "123456").getVideoId());
    }

    @Test
    public void withoutLoginPlaybackStopsAtOneMinute() {
        SubjectOneActivity activity = Robolectric.buildActivity(SubjectOneActivity.class).setup().get();
        AliyunVodPlayerView player = activity.findViewById(R.id.video_view);
        await("guest video playing", player::isPlaying);
        assertEquals("当前未登录，视频学习限制1分钟！", ShadowToast.getTextOfLatestToast());

        // At 59 s playback is still running; 2 more seconds pass the one-minute mark, and by then
        // the player is stopped and rewound to position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
        // Instead of a time, the clock shows the not-logged-in label.
        assertEquals("未登录", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("未登录状态只能观看1分钟！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pausedTimeIsNotCountedAndTheClockEndsWithTheScreen() throws Exception {
        login("student1", "123456");
        // Both screens go through the same steps, and the one login before the loop serves both.
        for (Class<? extends Activity> screen : Arrays.asList(SubjectOneActivity.class, SubjectFourActivity.class)) {
            ActivityController<? extends Activity> study = Robolectric.buildActivity(screen).setup();
            AliyunVodPlayerView player = study.get().findViewById(R.id.video_view);
            TextView time = study.get().findViewById(R.id.tv_time);
            await("video playing", player::isPlaying);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("00:00:00", time.getText().toString());

            // the clock counts wall time: time away from the screen pauses the video and is not study time
            study.pause().stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(1500);
            study.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(player.isPlaying());
            // The clock still reads 00:00:00 after coming back, so the 2.5 s of wall time spent
            // away were not added.
            assertEquals("00:00:00", time.getText().toString());

            // a destroyed screen leaves no clock tick behind
            study.pause().stop().destroy();
            drainTasks();
            // Duration.ZERO means nothing is queued on the main looper, so the destroyed screen
            // left no tick posted.
            assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }

    @Test
    public void studyScreensKeepPlayingWhenTheServerIsLost() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(SubjectOneActivity.class, SubjectFourActivity.class)) {
            // The backend is started and stopped for each screen inside the loop, so the second
            // screen begins with the server up again.
            TestBackend.start();
            login("student1", "123456");
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            AliyunVodPlayerView player = activity.findViewById(R.id.video_view);
            await("video playing", player::isPlaying);
            // The start-up tasks are drained while the server is up, so only requests made after
            // stop go unanswered.
            drainTasks();
            TestBackend.stop();

            // the first tick's progress report and a tap on a video get no answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ExpandableListView list = activity.findViewById(R.id.exListView);
            // Clicks the list at flat position 2 with id 2 and a null view.
            list.performItemClick(null, 2, 2);
            drainTasks();
            // Neither the unanswered report nor the unanswered tap stops the player or closes the
            // screen.
            assertTrue(player.isPlaying());
            assertFalse(activity.isFinishing());
        }
    }

    /**
     * Builds a fresh child row from the adapter instead of reading a laid-out child, so it works
     * for rows that aren't on screen and shows the adapter's current data.
     */
    private static View row(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getChildView(group, child, false, null, list);
    }

    private static TextView name(ExpandableListView list, int group, int child) {
        return row(list, group, child).findViewById(R.id.tv_chapter_child);
    }

    /**
     * Gives the text of the row's isFinish label: 未完成 for an unfinished video and 已完成 for a
     * finished one.
     */
    private static String finish(ExpandableListView list, int group, int child) {
        return ((TextView) row(list, group, child).findViewById(R.id.isFinish)).getText().toString();
    }
}
