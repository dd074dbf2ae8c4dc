/*
 * Exercises answering on subject sets through QuestionActivity, opened from the EvaluationActivity
 * dashboard with student1 logged in. The first test follows single and multiple choice through
 * grading, the counters, the server's record, the local DBHelper store and resuming. The second
 * checks multiple-choice verdicts and a confirm with nothing ticked. The third toggles a
 * favourite, including a failed submit, then clears the favourites set. The store is polled with
 * await rather than read straight after a click.
 */
package cn.pelveno.flex_xn.jpeducation.practice;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.activity.EvaluationActivity;
import cn.pelveno.flex_xn.jpeducation.activity.QuestionActivity;
import cn.pelveno.flex_xn.jpeducation.entity.question.Answer;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;
import cn.pelveno.flex_xn.jpeducation.entity.question.Root;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import static cn.pelveno.flex_xn.jpeducation.TestBackend.await;
import static cn.pelveno.flex_xn.jpeducation.practice.Practice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** J12 answering and resuming, J13 favourites, on subject one's sets. */
@RunWith(RobolectricTestRunner.class)
public class AnsweringTest {
    /**
     * These are the option colours the app paints for a right and a wrong answer; page verdicts
     * after a resume use Color.GREEN and Color.RED instead.
     */
    private static final int GREEN = 0xFF2E7D32;
    private static final int RED = 0xFFE53935;

    @Before
    public void setUp() throws Exception {
        begin();
        login("student1");
    }

    @After
    public void tearDown() {
        end();
    }

    /**
     * Reads the whole cached set for the current user from the activity's DBHelper and takes the
     * question at that position, so the index follows pager order.
     */
    private static Data stored(QuestionActivity activity, int index) {
        return activity.mDBHelper.ReadCurSubject(UserInfo.getInstance().userName).get(index);
    }

    private static TextView option(QuestionActivity activity, int index, boolean right) {
        for (TextView option : options(page(activity, index))) {
            // Options carry their Answer as a tag, and AnsIsTrue 1 marks a correct one, so right
            // picks the first correct or the first incorrect option. Views without an Answer tag,
            // such as the confirm button, are skipped.
            if (option.getTag() instanceof Answer && (((Answer) option.getTag()).getAnsIsTrue() == 1) == right) {
                return option;
            }
        }
        throw new AssertionError("no such option");
    }

    @Test
    public void answersAreGradedCountedSentStoredAndResumed() {
        EvaluationActivity dashboard = evaluation();
        ActivityController<QuestionActivity> first =
                Robolectric.buildActivity(QuestionActivity.class, tap(dashboard, 0, 1)).setup();
        QuestionActivity activity = first.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);

        option(activity, 0, true).performClick();                  // 1101, right
        // A right answer on 1101 is stored as option B and counted in the right total, and after
        // 300 ms the pager moves on to index 1.
        await("the right answer stored", () -> "B".equals(stored(activity, 0).getAnsQuNo()));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.main_right_tx));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, pager.getCurrentItem());

        TextView wrong = option(activity, 1, false);                 // 1102, wrong
        wrong.performClick();
        await("the wrong answer stored", () -> stored(activity, 1).getAnsQuNo() != null);
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.main_error_tx));
        assertEquals(RED, wrong.getCurrentTextColor());
        assertEquals(GREEN, option(activity, 1, true).getCurrentTextColor());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // A wrong answer on 1102 marks the chosen option red and the right one green, and the
        // pager stays on index 1.
        assertEquals(1, pager.getCurrentItem());

        // The server's not-done list for this set no longer holds 1101 or 1102, which shows that
        // both answers were sent.
        List<String> notDo = ids(NetHelper.GetJsQuByNotDo(UserInfo.getInstance().UserId,
                UserInfo.getInstance().LoginId, 99, 1, "C1", "1"));
        assertEquals("[1103, 1104, 1201, 1202, 1203, 1301, 1302]", notDo.toString());
        first.pause().stop().destroy();

        QuestionActivity again = questions(tap(dashboard, 0, 1));
        // Reopening resumes at index 2, the first unanswered question. The earlier choice comes
        // back checked, red and no longer clickable, with both counters back at 1.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
        TextView earlier = option(again, 1, false);                   // the wrong answer shown again
        assertTrue(((android.widget.RadioButton) earlier).isChecked());
        assertEquals(RED, earlier.getCurrentTextColor());
        assertFalse(earlier.isClickable());
        assertEquals("1", text(again.getWindow().getDecorView(), R.id.main_right_tx));
        assertEquals("1", text(again.getWindow().getDecorView(), R.id.main_error_tx));

        ((ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(3, false);   // 1104, multiple choice
        List<TextView> boxes = options(page(again, 3));
        for (TextView box : boxes) {
            if (box.getTag() instanceof Answer && ((Answer) box.getTag()).getAnsIsTrue() == 1) {
                box.performClick();
            }
        }
        // On a multiple-choice page the last option view is the confirm button, and its text turns
        // into the verdict.
        TextView confirm = boxes.get(boxes.size() - 1);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        assertEquals("答案正确！", confirm.getText().toString());
        await("the multiple choice stored", () -> "A,B,D".equals(stored(again, 3).getAnsQuNo()));
        assertEquals("2", text(again.getWindow().getDecorView(), R.id.main_right_tx));

        again.findViewById(R.id.main_total_tx).performClick();       // the answer sheet
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        GridView grid = findGrid(sheet.getWindow().getDecorView());
        // The answer sheet colours each question's cell green for right, red for wrong and white
        // for not yet answered.
        assertEquals(GREEN, ((ColorDrawable) grid.getAdapter().getView(0, null, grid).getBackground()).getColor());
        assertEquals(RED, ((ColorDrawable) grid.getAdapter().getView(1, null, grid).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) grid.getAdapter().getView(2, null, grid).getBackground()).getColor());
        // Tapping cell 5 jumps the pager to question 5 and closes the sheet.
        grid.performItemClick(null, 5, 5);
        assertEquals(5, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
        assertFalse(sheet.isShowing());
    }

    /** A real touch on the view: unlike performClick, it does nothing on a view that is not clickable. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Ticks the options of a multiple-choice page whose numbers are listed, touches 确定 and returns it. */
    private static TextView choose(QuestionActivity activity, int index, String numbers) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(index, false);
        List<TextView> boxes = options(page(activity, index));
        for (TextView box : boxes) {
            // numbers is tested with contains, so "A,B,D" ticks each option whose number appears
            // in that text, and "" ticks none.
            if (box.getTag() instanceof Answer && numbers.contains(((Answer) box.getTag()).getAnsNo())) {
                box.performClick();
            }
        }
        TextView confirm = boxes.get(boxes.size() - 1);
        // Uses touch rather than performClick, so the button's clickable state is honoured.
        touch(confirm);
        return confirm;
    }

    @Test
    public void multipleChoiceVerdictsResumeAndAnEmptyConfirmLeavesTheQuestionOpen() {
        EvaluationActivity dashboard = evaluation();
        ActivityController<QuestionActivity> first =
                Robolectric.buildActivity(QuestionActivity.class, tap(dashboard, 1, 1)).setup();
        QuestionActivity activity = first.get();
        // Confirming with nothing ticked leaves the button reading 确定 and the question open for a
        // real answer.
        assertEquals("确定", choose(activity, 2, "").getText().toString());             // 4103, nothing ticked
        assertEquals("答案正确！", choose(activity, 2, "A,B,D").getText().toString());
        await("4103 stored", () -> "A,B,D".equals(stored(activity, 2).getAnsQuNo()));
        // A wrong choice on 4203 shows the correct answer in the verdict and stores what was
        // ticked, A,C.
        assertEquals("答案是：A,B,D", choose(activity, 5, "A,C").getText().toString());  // 4203, wrong
        await("4203 stored", () -> "A,C".equals(stored(activity, 5).getAnsQuNo()));
        first.pause().stop().destroy();

        QuestionActivity again = questions(tap(dashboard, 1, 1));
        for (int index : new int[] {2, 5}) {
            ((ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(index, false);
            List<TextView> boxes = options(page(again, index));
            TextView verdict = boxes.get(boxes.size() - 1);
            // After reopening, each page shows its stored verdict again, in plain green for right
            // or red for wrong.
            assertEquals(index == 2 ? "答案正确！" : "答案是：A,B,D", verdict.getText().toString());
            assertEquals(index == 2 ? Color.GREEN : Color.RED, verdict.getCurrentTextColor());
        }
    }

    private static List<String> ids(String json) {
        List<String> ids = new ArrayList<>();
        // Parses a server reply as Root and keeps the question ids in their order.
        for (Data d : new Gson().fromJson(json, Root.class).getData()) {
            ids.add(d.getQuId());
        }
        return ids;
    }

    private static GridView findGrid(View root) {
        // Searches depth-first and returns the first GridView found, or null.
        if (root instanceof GridView) {
            return (GridView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                GridView found = findGrid(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void favouritesToggleAndClear() {
        EvaluationActivity dashboard = evaluation();
        QuestionActivity activity = questions(tap(dashboard, 0, 1));
        TextView favorite = page(activity, 0).findViewById(R.id.favorite);
        assertEquals("点击收藏", favorite.getText().toString());
        favorite.performClick();
        // The label flips only after the server's reply, so each toggle is awaited before the next
        // tap.
        await("favourite added", () -> "取消收藏".contentEquals(favorite.getText()));
        favorite.performClick();
        await("favourite removed", () -> "点击收藏".contentEquals(favorite.getText()));
        favorite.performClick();
        await("favourite added again", () -> "取消收藏".contentEquals(favorite.getText()));
        String server = NetHelper.IP1;
        // With IP1 pointing at port 1 the submit fails, a toast says so, and the label keeps 取消收藏.
        // IP1 is restored afterwards for the rest of the test.
        NetHelper.IP1 = "http://127.0.0.1:1/MobileHttp.aspx?Cmd=";          // the server out of reach
        favorite.performClick();
        await("the failure said", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消收藏", favorite.getText().toString());
        NetHelper.IP1 = server;

        // The dashboard entry opened with 0 and 5 leads to the favourites set, which starts with
        // 1101, favourited above.
        Intent favourites = tap(dashboard, 0, 5);
        QuestionActivity set = questions(favourites);
        assertEquals("1101", set.mData.get(0).getQuId());
        findText(set.findViewById(R.id.titleBar), "清空收藏").performClick();
        // Confirming the clear dialog empties the favourites on the server and closes the set, as
        // the final server query checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the set closed", set::isFinishing);
        assertTrue(ids(NetHelper.GetJsQuByFav(UserInfo.getInstance().UserId, UserInfo.getInstance().LoginId,
                99, 1, "C1", "1")).isEmpty());
    }
}
