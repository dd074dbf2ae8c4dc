/*
 * Static steps shared by the practice tests, with no instances. A test calls begin first and end
 * last; login fills UserInfo the way the app does, and evaluation builds the dashboard activity.
 * dashboard and tap wait for a tab's grid and click an entry, nextStarted collects the intent it
 * starts, and questions opens that intent as a QuestionActivity. page, options, text and findText
 * then read the question pages. Anything that depends on background work is retried through
 * TestBackend.await until its condition holds, and the one-element arrays carry the found value
 * out of those lambdas.
 */
package cn.pelveno.flex_xn.jpeducation.practice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;
import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.TestBackend;
import cn.pelveno.flex_xn.jpeducation.activity.EvaluationActivity;
import cn.pelveno.flex_xn.jpeducation.activity.QuestionActivity;
import cn.pelveno.flex_xn.jpeducation.entity.LoginData;
import cn.pelveno.flex_xn.jpeducation.network.Network;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import static cn.pelveno.flex_xn.jpeducation.TestBackend.await;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the practice tests: log in, wait for background work, reach the dashboard and question pages. */
final class Practice {
    private Practice() {
    }

    /**
     * A fresh stub server, logged out. ButterKnife's click debouncing is re-enabled: a test that ends right after a
     * bound click leaves it off (its re-enabling post is dropped with the reset main looper).
     */
    static void begin() throws ReflectiveOperationException {
        TestBackend.start();
        UserInfo.getInstance().clear();
        // The flag is a static field, so setBoolean takes null as its instance.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    static void end() {
        // Runs whatever is still queued on the main looper while the stub server is still up,
        // before it is stopped.
        ShadowLooper.idleMainLooper();
        TestBackend.stop();
    }

    /** The login request of the app; its result goes into UserInfo as LoginActivity puts it there. */
    static void login(String userName) {
        // blockingFirst holds the test thread until the first response arrives. The password
        // string and the 4 are passed exactly as given, and the last argument is the current time
        // in milliseconds.
        LoginData data = Network.getRequest().login("StudentLogin", userName,
                "e10adc3949ba59abbe56e057f20f883e", 4, String.valueOf(new Date().getTime())).blockingFirst().getData();
        UserInfo.getInstance().UserId = data.getUserId();
        UserInfo.getInstance().LoginId = data.getLoginId();
        UserInfo.getInstance().userName = data.getName();
        UserInfo.getInstance().trainType = data.getTrainType();
    }

    static Intent nextStarted(Activity activity) {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the first non-null one is kept
        // in the array and handed back.
        await("an activity start", () -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    static EvaluationActivity evaluation() {
        // setup drives the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(EvaluationActivity.class).setup().get();
    }

    /** The dashboard grid of the tab (0 subject one, 1 subject four). */
    static ViewGroup dashboard(EvaluationActivity activity, int tab) {
        ViewGroup[] grid = new ViewGroup[1];
        await("dashboard " + tab, () -> {
            // The fragment at the list index is taken to be the tab's fragment, so tab 0 and tab 1
            // map to the first and second fragments.
            Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
            grid[0] = fragment.getView() == null ? null : (ViewGroup) fragment.getView().findViewById(R.id.collegrid);
            // The wait ends only when all six dashboard entries are laid out, not merely when the
            // grid exists.
            return grid[0] != null && grid[0].getChildCount() == 6;
        });
        return grid[0];
    }

    /** Taps a dashboard entry and returns the activity it starts. */
    static Intent tap(EvaluationActivity activity, int tab, int item) {
        // Waits for the grid first, then clicks the entry; nextStarted waits for the activity the
        // click starts.
        dashboard(activity, tab).getChildAt(item).performClick();
        return nextStarted(activity);
    }

    static QuestionActivity questions(Intent intent) {
        return Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
    }

    /** The view of the question page at the index, once the pager made it. */
    static View page(FragmentActivity activity, int index) {
        View[] view = new View[1];
        await("question page " + index, () -> {
            // The pager keeps several page fragments alive, so every fragment is scanned for a
            // "position" argument equal to the index and a created view.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getArguments() != null && f.getArguments().getInt("position") == index && f.getView() != null) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** The option views of a page (radio buttons or check boxes), in order. */
    static List<TextView> options(View page) {
        ViewGroup group = page.findViewById(R.id.que_group);
        // Single-choice questions fill que_group; when it has no children the page is a
        // multiple-choice one and the options are in que_check_layout.
        if (group.getChildCount() == 0) {
            group = page.findViewById(R.id.que_check_layout);
        }
        List<TextView> options = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            options.add((TextView) group.getChildAt(i));
        }
        return options;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text view showing exactly this text under root, or null. */
    static TextView findText(View root, String text) {
        // contentEquals compares the whole displayed text, so a partial match does not count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Depth-first over the children in order, so the first matching view wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
