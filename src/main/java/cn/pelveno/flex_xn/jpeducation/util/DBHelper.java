/*
 * Caches question sets per user in one SQLite table, in a database file whose name the caller
 * picks. Each row holds a user name, a question id and the question serialized to JSON with Gson.
 * WriteCurSubject upserts rows inside one transaction, and ReadCurSubject turns them back into
 * Data objects in insertion order. Both methods close the helper when they finish, so each call
 * reopens the database and callers need no close of their own.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelveno.flex_xn.jpeducation.entity.question.Data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目本地缓存：每个题库一个数据库文件（文件名由调用方给出），按用户名保存题目及作答结果（AnsQuNo、AnsResult）
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * The table has no unique key on (UserName, QuId); the update-then-insert in WriteCurSubject
     * is what keeps one row per question.
     */
    private static final String TABLE = "CurSubject";
    private Context mContext;
    private Gson mGson = new Gson();

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (UserName TEXT, QuId TEXT, Content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 数据库文件所在目录
     */
    public String getDatabaseDir() {
        return mContext.getDatabasePath(getDatabaseName()).getParent();
    }

    /**
     * 读出该用户保存的题目（按保存顺序），没有时返回null
     */
    public List<Data> ReadCurSubject(String userName) {
        List<Data> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT Content FROM " + TABLE + " WHERE UserName = ? ORDER BY rowid", new String[]{userName});
        // Rowid order is insertion order, and an updated row keeps its rowid, so a replaced
        // question stays in its old position.
        while (cursor.moveToNext()) {
            list.add(mGson.fromJson(cursor.getString(0), Data.class));
        }
        cursor.close();
        close();
        // An empty result becomes null, so callers must test for null rather than for an empty
        // list.
        return list.isEmpty() ? null : list;
    }

    /**
     * 保存题目：同一QuId的题目被替换（位置不变），其余保留
     */
    public void WriteCurSubject(String userName, List<Data> questions) {
        WriteCurSubject(userName, questions, false);
    }

    /**
     * @param clear 为true时先清空该用户保存的全部题目
     */
    public void WriteCurSubject(String userName, List<Data> questions, boolean clear) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (clear) {
                // Deleting first gives the rows written next fresh rowids in list order; for
                // example, writing [1103, 1101] with clear reads back as 1103, 1101.
                db.delete(TABLE, "UserName = ?", new String[]{userName});
            }
            for (Data data : questions) {
                ContentValues values = new ContentValues();
                values.put("UserName", userName);
                values.put("QuId", data.getQuId());
                values.put("Content", mGson.toJson(data));
                // The code updates first and inserts only when no row matched. For example, with
                // 1101 and 1102 stored, writing 1102 and 1103 rewrites 1102 in place and appends
                // 1103, giving 1101, 1102, 1103.
                if (db.update(TABLE, values, "UserName = ? AND QuId = ?", new String[]{userName, data.getQuId()}) == 0) {
                    db.insert(TABLE, null, values);
                }
            }
            // Without this mark endTransaction rolls back, so an exception on any row leaves the
            // stored set as it was, including the clear.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }
}
