/*
 * Lists the chapters of one subject for the user's train type. A tap opens QuestionActivity for
 * the tapped chapter. The chapter list comes through HttpUtils with a ResponseListener. A
 * chapter's questions are read from a DBHelper store opened with the chapter id; only when that
 * store has nothing for the current user are they fetched through NetHelper with an OkHttp
 * Callback and written there first. The isRequest flag lets only one tap be served at a time. A
 * code of -1 sends the user to login, and onActivityResult then opens the subject activity.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.adapter.ChapterAdapter;
import cn.pelveno.flex_xn.jpeducation.entity.ChapterData;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;
import cn.pelveno.flex_xn.jpeducation.entity.question.Root;
import cn.pelveno.flex_xn.jpeducation.network.HttpUtils;
import cn.pelveno.flex_xn.jpeducation.network.Network;
import cn.pelveno.flex_xn.jpeducation.network.ResponseListener;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.DBHelper;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ChapterActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @BindView(R.id.titleBar)
    MyTitleBar titleBar;
    @BindView(R.id.lv_chapter)
    ListView listView;

    /**
     * This is the same list instance handed to the adapter, so it is filled in place and followed
     * by notifyDataSetChanged. Assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<ChapterData> mData;
    /**
     * With pageSize 999 and currentPage 1, a chapter's questions are requested as one single page.
     */
    private int pageSize = 999;
    private int currentPage =1;
    private String chapterId;
    /**
     * Set to true while a chapter tap is being served. Later taps are ignored until it is reset on
     * the failure, download or cached path.
     */
    private boolean isRequest = false;
    private ChapterAdapter mChapterAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_chapter;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        initBar();
        mData = new ArrayList<>();
        mChapterAdapter = new ChapterAdapter(this,mData);
        listView.setAdapter(mChapterAdapter);
        listView.setOnItemClickListener(this);
        String subject = getIntent().getStringExtra("subject");
        // An empty train type in UserInfo falls back to "C1".
        String trainType = UserInfo.getInstance().trainType.isEmpty()?"C1":UserInfo.getInstance().trainType;
        getSubject(UserInfo.getInstance().UserId,UserInfo.getInstance().LoginId,trainType,subject);

    }

    private void getSubject(String userId, String loginId, String trainType, String subject) {
        Map<String, Object> map = new HashMap<>();
        map.put("Cmd", "GetJsQuChapter");
        map.put("UserId", userId);
        map.put("LoginId", loginId);
        map.put("TrainType", trainType);
        map.put("Subject", subject);
        Disposable disposable = HttpUtils.doRequest(this, Network.getRequest().getSubject(map),
                new ResponseListener<List<ChapterData>>() {
                    @Override
                    public void onSuccess(List<ChapterData> chapterData) {
                        // Results are appended, not replaced; the request is made only once, from
                        // onCreated.
                        mData.addAll(chapterData);
                        mChapterAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showTips(msg);
                        // A failure code of -1 opens LoginActivity with request code 1, which
                        // onActivityResult handles.
                        if (code == -1) {
                            toLogin();
                        }
                    }
                });
        addDisposable(disposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login that returns result 1, the subject screen is chosen by
        // CurrentStudySubject: 1 or 4. Any other value opens nothing. Request code 1 is reused, so
        // a result of 1 from those screens runs this branch again.
        if (requestCode==1&&resultCode==1) {
            if (UserInfo.getInstance().CurrentStudySubject == 1) {
                Intent intent = new Intent(this,SubjectOneActivity.class);
                startActivityForResult(intent,1);
            } else if (UserInfo.getInstance().CurrentStudySubject == 4) {
                Intent intent = new Intent(this,SubjectFourActivity.class);
                startActivityForResult(intent,1);
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initBar() {
        titleBar.setTitle("章节练习");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white_24dp);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        CommandUtils.setWindowStatusBarColor(this,R.color.purColor);
    }

    /**
     * 跳转到登录页面
     */
    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // chapterId is kept in a field because the network callback reads it later, both for the
        // store and for the extra.
        chapterId = mData.get(position).getChapterId();
        if (!isRequest) {
            isRequest = true;
            // The helper is opened with the chapter id and version 1, the same arguments used when
            // writing after a download, so reads and writes reach the same store. A null result
            // means nothing is stored for this user name.
            DBHelper dbhelper = new DBHelper(this, chapterId, null, 1);
            List<Data> db_content = dbhelper.ReadCurSubject(UserInfo.getInstance().userName);
            if (db_content == null) {
                NetHelper.getInstance();
                // The chapter's questions are requested for the current user, all in one page.
                NetHelper.getRequest(NetHelper.GetJsQuByChapterId(UserInfo.getInstance().UserId, UserInfo.getInstance().LoginId,
                        pageSize, currentPage, chapterId), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        CommandUtils.toast("fail！");
                        isRequest = false;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read as text once and then parsed with Gson into Root; a
                        // parse error leaves root null.
                        String res = response.body().string();
                        Root root = null;
                        try {
                            root = new Gson().fromJson(res, Root.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // An error page or a refusal (no questions) counts as a failed request.
                        if (root == null || 1 != root.getCode()) {
                            // Calling onFailure with a null exception reuses the failure toast and
                            // releases isRequest.
                            onFailure(call, null);
                            return;
                        }
                        DBHelper dbhelper = new DBHelper(ChapterActivity.this, chapterId, null, 1);
                        // The questions are stored under the user name, so the next tap on this
                        // chapter takes the stored path and skips the network.
                        dbhelper.WriteCurSubject(UserInfo.getInstance().userName, root.getData());
                        Intent intent = new Intent(getApplicationContext(), QuestionActivity.class);
                        intent.putExtra("fileName", chapterId);
                        intent.setClass(ChapterActivity.this, QuestionActivity.class);
                        // With SINGLE_TOP, a QuestionActivity already at the top of the stack is
                        // reused instead of being stacked again.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ChapterActivity.this.startActivity(intent);
                        isRequest = false;
                    }
                });
            } else {
                // Stored questions exist, so QuestionActivity is opened directly with the same
                // extra and flags as after a download.
                Intent intent = new Intent(getApplicationContext(), QuestionActivity.class);
                intent.putExtra("fileName", chapterId);
                intent.setClass(ChapterActivity.this, QuestionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ChapterActivity.this.startActivity(intent);
                isRequest = false;
            }
        }

    }
}
