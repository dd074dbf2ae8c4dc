/*
 * Robolectric tests of the two subject tabs and the six dashboard entries on each. They cover
 * chapter practice, the sequential bank, a failed load, a load finishing after the screen is
 * recreated, the mock exam and the user-specific sets. Every test starts from Practice.begin and
 * ends with Practice.end. stored reads back what a load saved under the file name the dashboard
 * passes as the "fileName" extra, so each test can check both the started intent and the stored
 * questions.
 */
package cn.pelveno.flex_xn.jpeducation.practice;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.activity.ChapterActivity;
import cn.pelveno.flex_xn.jpeducation.activity.EvaluationActivity;
import cn.pelveno.flex_xn.jpeducation.activity.LoginActivity;
import cn.pelveno.flex_xn.jpeducation.activity.QuestionActivity;
import cn.pelveno.flex_xn.jpeducation.entity.question.Answer;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;
import cn.pelveno.flex_xn.jpeducation.util.DBHelper;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import static cn.pelveno.flex_xn.jpeducation.TestBackend.await;
import static cn.pelveno.flex_xn.jpeducation.practice.Practice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J7-J11: the subject tabs and their dashboards, and each question set they load. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @Before
    public void setUp() throws Exception {
        begin();
    }

    @After
    public void tearDown() {
        end();
    }

    /**
     * Opens DBHelper with the given file name and returns the QuIds stored for the current
     * userName, in stored order.
     */
    private static List<String> stored(String fileName) {
        List<String> ids = new ArrayList<>();
        List<Data> data = new DBHelper(RuntimeEnvironment.getApplication(), fileName, null, 1)
                .ReadCurSubject(UserInfo.getInstance().userName);
        for (Data d : data) {
            ids.add(d.getQuId());
        }
        return ids;
    }

    @Test
    public void subjectTabsShowTheirDashboards() {
        EvaluationActivity activity = evaluation();
        TabLayout tabs = activity.findViewById(R.id.tl_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("科目一", tabs.getTabAt(0).getText());
        assertEquals("科目四", tabs.getTabAt(1).getText());
        // The grid order these entries fix is what the other tests tap by index: 1 sequential, 2
        // mock exam, 3 not done, 4 wrong, 5 favourites.
        String[] entries = {"章节练习", "顺序练习", "模拟考试", "未做题", "错题集", "收藏题"};
        for (int tab = 0; tab < 2; tab++) {
            ViewGroup grid = dashboard(activity, tab);
            for (int i = 0; i < entries.length; i++) {
                assertEquals(entries[i], text(grid.getChildAt(i), R.id.tv_item));
            }
        }
    }

    @Test
    public void chapterPracticeLoadsStoresAndOpensTheChapter() {
        Intent intent = tap(evaluation(), 0, 0);
        assertEquals(ChapterActivity.class.getName(), intent.getComponent().getClassName());
        ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class, intent).setup().get();
        ListView list = chapters.findViewById(R.id.lv_chapter);
        // The chapter list comes from the server, so the rows are awaited rather than read at
        // once.
        await("chapter rows", () -> list.getChildCount() == 3);
        assertEquals("道路交通安全法律、法规和规章", text(list.getChildAt(0), R.id.tv_chapter_name));
        assertEquals("4题", text(list.getChildAt(0), R.id.tv_chapter_count));

        // The address is saved so it can be restored after the failing request.
        String server = NetHelper.IP1;
        NetHelper.IP1 = server.replace("MobileHttp.aspx", "missing");     // an error page instead of the chapter
        list.performItemClick(list.getChildAt(0), 0, 0);
        await("the failure said", () -> "fail！".equals(ShadowToast.getTextOfLatestToast()));
        // With the address back, a second click on the same row must work, so a failure must not
        // leave the row blocked.
        NetHelper.IP1 = server;
        list.performItemClick(list.getChildAt(0), 0, 0);                   // the chapter can be asked for again
        Intent open = nextStarted(chapters);
        assertEquals("1-01", open.getStringExtra("fileName"));
        // The four stored questions match the "4题" count shown on the row.
        assertEquals(4, stored("1-01").size());
        QuestionActivity questions = questions(open);
        assertEquals("驾驶机动车上道路行驶，应当随车携带哪种证件？", text(page(questions, 0), R.id.que_title));
    }

    @Test
    public void sequentialPracticeLoadsOnceThenOpensTheStoredBank() {
        EvaluationActivity activity = evaluation();
        String[] names = {"GetJsQuBySubject", "GetJsQuBySubject4"};
        // The expected bank sizes: 9 questions for subject one and 8 for subject four.
        int[] sizes = {9, 8};
        for (int tab = 0; tab < 2; tab++) {
            Intent first = tap(activity, tab, 1);
            assertEquals(names[tab], first.getStringExtra("fileName"));
            assertEquals(sizes[tab], stored(names[tab]).size());
            // the second tap opens the stored bank at once, without a request
            dashboard(activity, tab).getChildAt(1).performClick();
            Intent second = shadowOf(activity).getNextStartedActivity();
            assertEquals(names[tab], second.getStringExtra("fileName"));
        }
        // The first stored QuId shows that the subject four bank was saved in server order.
        assertEquals("4101", stored("GetJsQuBySubject4").get(0));
    }

    @Test
    public void aWebPageInsteadOfASetSaysLoadingFailed() {
        EvaluationActivity activity = evaluation();
        // The appended query makes the request get a web page back instead of a question set.
        NetHelper.IP1 = NetHelper.IP1 + "TongAn&Next=";                   // the training page answers
        for (int tab = 0; tab < 2; tab++) {
            // The toast is cleared so the second tab's wait sees only its own message, not the
            // first tab's.
            ShadowToast.reset();
            dashboard(activity, tab).getChildAt(4).performClick();
            await("the failure said", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aSetThatArrivesAfterTheScreenTurnedOpensNothing() throws Exception {
        login("student1");
        ActivityController<EvaluationActivity> controller = Robolectric.buildActivity(EvaluationActivity.class).setup();
        // A task parked on this latch blocks AsyncTask's serial executor, so the load queued by
        // the click cannot run until after the recreation.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        dashboard(controller.get(), 0).getChildAt(4).performClick();      // 错题集 loads while the screen turns
        controller.recreate();
        // Releases the executor only after the screen has been recreated.
        hold.countDown();
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks in order, so once this marker counts down, the load's
        // background part has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Delivers the load's result, posted to the main looper, before checking what it started.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The recreated screen still loads the set normally when tapped again.
        assertEquals("GetJsQuByWrong", tap(controller.get(), 0, 4).getStringExtra("fileName"));
    }

    @Test
    public void mockExamHandInScoresAndUploads() {
        login("student1");
        tap(evaluation(), 0, 2);                       // subject one's paper is stored first; subject four's replaces it
        Intent intent = tap(evaluation(), 1, 2);
        assertEquals("GetJsExamQuInfo", intent.getStringExtra("fileName"));
        assertEquals("4", intent.getStringExtra("subject"));
        QuestionActivity exam = questions(intent);
        // The mock exam intent puts QuestionActivity into exam mode with the five-question paper.
        assertTrue(exam.isExam);
        assertEquals(5, exam.mData.size());
        assertNotNull(findText(exam.findViewById(R.id.titleBar), "模拟测试"));
        // The hand-in button shares the favourite id, so it is looked up through the parent of
        // main_total_tx.
        TextView handIn = ((ViewGroup) exam.findViewById(R.id.main_total_tx).getParent()).findViewById(R.id.favorite);
        assertTrue(handIn.isShown());

        List<TextView> options = options(page(exam, 0));
        // Clicks every option whose Answer tag is marked correct, which covers multiple-choice
        // pages as well as single ones.
        for (int i = 0; i < options.size(); i++) {
            if (((Answer) options.get(i).getTag()).getAnsIsTrue() == 1) {
                options.get(i).performClick();
            }
        }
        // Hand-in is only pressed once the first question's answer is in the store.
        await("the answer stored", () -> exam.mDBHelper.ReadCurSubject(UserInfo.getInstance().userName).get(0).getAnsQuNo() != null);
        handIn.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await("the upload", exam::isFinishing);
        // With only the first question answered correctly, the expected score is 2.
        assertEquals("您本次答题得分是：2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userSetsComeFromTheServerAndAskForLogin() {
        EvaluationActivity guest = evaluation();
        // begin logged the user out, so the not-done entry starts LoginActivity instead of
        // loading.
        Intent login = tap(guest, 0, 3);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        login("student1");
        String userId = UserInfo.getInstance().UserId, loginId = UserInfo.getInstance().LoginId;
        // Records a wrong answer to 1102 and a favourite on 1301 on the server before the
        // dashboard is built.
        NetHelper.JsQuAnswer(userId, loginId, "1102", "A", "0");
        NetHelper.JsQuFavAdd(userId, loginId, "1301");
        EvaluationActivity activity = evaluation();
        assertEquals("GetJsQuByNotDo", tap(activity, 0, 3).getStringExtra("fileName"));
        assertEquals(8, stored("GetJsQuByNotDo").size());
        // The not-done bank of 8 must exclude the question just answered.
        assertFalse(stored("GetJsQuByNotDo").contains("1102"));
        assertEquals("GetJsQuByWrong", tap(activity, 0, 4).getStringExtra("fileName"));
        assertEquals("[1102]", stored("GetJsQuByWrong").toString());
        assertEquals("GetJsQuByFav", tap(activity, 0, 5).getStringExtra("fileName"));
        assertEquals("[1301]", stored("GetJsQuByFav").toString());
    }
}
