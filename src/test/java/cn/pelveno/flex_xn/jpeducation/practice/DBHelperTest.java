/*
 * Checks the DBHelper question store on its own, under Robolectric. Reading a user with nothing
 * stored gives null rather than an empty list. A plain write merges by QuId: questions already
 * stored are replaced in place and new ones are appended. The write with a true flag replaces one
 * user's whole set, and every write leaves other users' questions alone.
 */
package cn.pelveno.flex_xn.jpeducation.practice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.pelveno.flex_xn.jpeducation.entity.question.Answer;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;
import cn.pelveno.flex_xn.jpeducation.util.DBHelper;

import static org.junit.Assert.*;

/** The question store's rules: null when empty, replace by QuId keeping the rest, the clearing form. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * Builds a minimal question whose only answer "A" is marked correct, so an answered copy can
     * read back with result true.
     */
    private static Data question(String quId) {
        Answer a = new Answer();
        a.setAnsNo("A");
        a.setAnsIsTrue(1);
        Data d = new Data();
        d.setQuId(quId);
        d.setAnswer(Collections.singletonList(a));
        return d;
    }

    private static String ids(List<Data> list) {
        List<String> ids = new ArrayList<>();
        for (Data d : list) {
            // Each question prints as its QuId, and as "QuId:ansQuNo:ansResult" only once it has
            // an answer, so the expected strings show both order and answer state.
            ids.add(d.getQuId() + (d.getAnsQuNo() == null ? "" : ":" + d.getAnsQuNo() + ":" + d.getAnsResult()));
        }
        return ids.toString();
    }

    @Test
    public void replacesByQuIdKeepingOrderAndOthers() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), "set", null, 1);
        // Nothing has been written under this database name yet, so the read must give null.
        assertNull(db.ReadCurSubject("张三"));
        db.WriteCurSubject("张三", Arrays.asList(question("1"), question("2"), question("3")));
        db.WriteCurSubject("李四", Arrays.asList(question("2")));
        Data answered = question("2");
        answered.setAnsQuNo("A");
        // Worked example: 1, 2 and 3 are stored, then an answered 2 and a new 4 are written.
        // Question 2 is replaced where it stood, 4 goes to the end, and 1 and 3 stay, giving [1,
        // 2:A:true, 3, 4].
        db.WriteCurSubject("张三", Arrays.asList(answered, question("4")));
        assertEquals("[1, 2:A:true, 3, 4]", ids(db.ReadCurSubject("张三")));
        assertEquals("[2]", ids(db.ReadCurSubject("李四")));
    }

    @Test
    public void clearingFormDropsOnlyThatUsersQuestions() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), "GetJsExamQuInfo", null, 1);
        db.WriteCurSubject("张三", Arrays.asList(question("1"), question("2")));
        db.WriteCurSubject("李四", Arrays.asList(question("1")));
        // The true flag drops this user's 1 and 2 before writing 3, so the result is [3] and not
        // [1, 2, 3].
        db.WriteCurSubject("张三", Arrays.asList(question("3")), true);
        assertEquals("[3]", ids(db.ReadCurSubject("张三")));
        // Clearing with an empty list leaves this user with nothing, so the read is null again,
        // while the other user's [1] survives.
        db.WriteCurSubject("张三", new ArrayList<Data>(), true);
        assertNull(db.ReadCurSubject("张三"));
        assertEquals("[1]", ids(db.ReadCurSubject("李四")));
    }
}
