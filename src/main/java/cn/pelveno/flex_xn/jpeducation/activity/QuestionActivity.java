/*
 * Runs a question-answering screen whose questions are read from a local SQLite database named by
 * the "fileName" intent extra, with one QuestionFragment per ViewPager page. Answer state lives in
 * mData, and the public methods upQuestionCount and rememberAnswer take per-question updates. The
 * right and wrong counts they keep are static, so they are shared by every instance and reset in
 * onDestroy. With fileName "GetJsExamQuInfo" the screen is an exam: a hand-in dialog derives a
 * score from the right count, and JsExamQuUploadTask sends it to the server. With "GetJsQuByFav" a
 * title action clears favourites on the server instead.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.adapter.AnswerAdapter;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;
import cn.pelveno.flex_xn.jpeducation.fragment.QuestionFragment;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.DBHelper;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends AppCompatActivity {
    public DBHelper mDBHelper;
    /**
     * Static, so these views belong to whichever instance ran onCreate last and are shared by all
     * instances.
     */
    static ViewPager viewPager;
    public List<Data> mData;
    private GridView mGridView;
    MyTitleBar titleBar;
    TextView mainTotalTx;
    static TextView mainRightTx;
    static TextView mainErrorTx;
    /**
     * Counts of answered questions split by result. They are zeroed in onDestroy and rebuilt
     * whenever upQuestionCount(null) recounts.
     */
    private static int rightCount = 0;
    private static int errorCount = 0;
    private String fileName; //数据库名
    /**
     * Grown by rememberAnswer through plain concatenation with no separator, e.g. adding "1" and
     * then "2" gives "12".
     */
    private static String ids = "";
    private static String answers = "";
    private static String isTrues = "";
    /**
     * beginTime is taken in onCreate and endTime when a hand-in is confirmed; the upload task
     * sends both.
     */
    private String beginTime;
    private String endTime;
    private String subject;
    private int score;
    private String userId = "";
    private String loginId = "";
    TextView favorite;
    BottomSheetDialog bottomSheetDialog;
    BottomSheetBehavior behavior;
    LinearLayout bottomBar;
    private String json;
    /**
     * True only when fileName is "GetJsExamQuInfo". It controls the title, the favorite view, the
     * back-arrow prompts and the automatic hand-in prompt.
     */
    public boolean isExam = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity);
        // Binding comes first so the @OnClick handler below is attached to its views.
        ButterKnife.bind(this);
        viewPager = findViewById(R.id.viewPager);
        mainRightTx = findViewById(R.id.main_right_tx); //界面
        mainErrorTx = findViewById(R.id.main_error_tx);
        beginTime = CommandUtils.getTime();

        subject = getIntent().getStringExtra("subject");
        fileName = getIntent().getStringExtra("fileName");
        // The database file comes from the intent, at schema version 1.
        mDBHelper = new DBHelper(QuestionActivity.this, fileName, null, 1);

        // A null result becomes an empty list, so later size() calls work and the pager shows zero
        // pages.
        mData = mDBHelper.ReadCurSubject(UserInfo.getInstance().userName);
        /*Sqlite读出为空时使用空列表*/
        if (mData == null){
            mData = new ArrayList<>();
        }
        // Recounts the answers already stored so the counters show them. isExam is still false at
        // this point, so this recount never opens the all-answered hand-in prompt.
        upQuestionCount(null);

        if (fileName.equals("GetJsExamQuInfo")){
            isExam = true;
            favorite.setVisibility(View.VISIBLE);
        }

        userId = UserInfo.getInstance().UserId;
        loginId = UserInfo.getInstance().LoginId;

        // The counter reads "0/n" until the first onPageScrolled call replaces it.
        mainTotalTx.setText("0/"+mData.size());
        // Must follow the mData load, because the adapter's getCount reads mData.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new MyPagerChangeListener());

        // Must follow the isExam check, because initBar picks the title from it.
        initBar();
        /*找到第一个空位并跳转*/
        for (int i = 0; i < mData.size();i++){
            // Here an empty string also counts as unanswered. For example, if pages 0 and 1 have
            // answer numbers and page 2 has none, the pager jumps straight to page 2; if every
            // page is answered, it stays on page 0.
            if (mData.get(i).getAnsQuNo() == null || mData.get(i).getAnsQuNo().isEmpty()){
                viewPager.setCurrentItem(i,false);
                break;
            }
        }
    }

    private void initBar() {
        CommandUtils.setWindowStatusBarColor(this, R.color.purColor);
        titleBar.setTitle("答题");
        if (isExam){
            titleBar.setTitle("模拟测试");
        }
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white_24dp);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside an exam the back arrow simply closes the screen. In an exam it first
                // counts the answered questions.
                if (isExam){ //模拟测试中退出前提示交卷
                    int doCount = 0;
                    for (int i = 0; i < mData.size(); i++){
                        // Only a null answer number counts as unanswered in this count.
                        if (mData.get(i).getAnsQuNo() != null){
                            doCount++;
                        }
                    }
                    // For example, with 10 questions and 10 answered, the hand-in dialog opens;
                    // with 9 answered, an exit confirmation opens, and confirming it finishes
                    // without uploading anything.
                    if (doCount == mData.size()){
                        PopupHandExamsDialog("答题已完成，是否交卷？");
                    }else {
                        new AlertDialog.Builder(QuestionActivity.this)
                                .setTitle("提示")
                                .setMessage("答题未完成，确认退出模拟测试？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                }else {
                    finish();
                }
            }
        });
        titleBar.setActionTextColor(Color.WHITE);
        if (fileName.equals("GetJsQuByFav")){
            titleBar.addAction(new MyTitleBar.TextAction("清空收藏") {
                @Override
                public void performAction(View view) {
                    new AlertDialog.Builder(QuestionActivity.this)
                            .setTitle("询问")
                            .setMessage("是否确定清空所有收藏题目？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing runs on a background task; the screen closes only
                                    // if the server answers with code 1.
                                    new JsQuFavClearTask().execute();
                                }
                            })
                            .setNegativeButton("取消",null)
                            .show();
                }
            });
        }

    }

    @OnClick({R.id.main_total_ico, R.id.main_total_tx, R.id.favorite})
    public void onViewClicked(View view) {
        // The question counter opens the answer grid only when there are questions. The favorite
        // view always offers a hand-in, with a message that depends on whether every question is
        // answered.
        switch (view.getId()) {
            case R.id.main_total_ico:
            case R.id.main_total_tx:
                if (mData.size()>0)
                    openBottomSheetDialog();
                break;
            case R.id.favorite:
                int doCount = 0;
                for (int i = 0; i < mData.size(); i++){
                    if (mData.get(i).getAnsQuNo() != null){
                        doCount++;
                    }
                }
                if (doCount == mData.size()){
                    PopupHandExamsDialog("答题已完成，确认交卷？");
                }else {
                    PopupHandExamsDialog("答题未完成，确认交卷？");
                }
                break;
        }
    }


    public void openBottomSheetDialog(){
        // A new dialog and grid are built on every call. The grid shows one cell per entry in
        // mData, in six columns.
        bottomSheetDialog = new BottomSheetDialog(this);
        mGridView = new GridView(this);
        mGridView.setNumColumns(6);
        mGridView.setVerticalSpacing(10);
        mGridView.setHorizontalSpacing(10);
        mGridView.setBackgroundColor(Color.WHITE);
        mGridView.setAdapter(new AnswerAdapter(this, mData));
        mGridView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        mGridView.setPadding(20, 20, 20, 20);
        //解决底部Sheet方向滑动时与内部滚动控件有些冲突
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN with the grid already at its top, the parent may intercept the
                // gesture so a downward drag moves the sheet. Otherwise the grid keeps the gesture
                // and scrolls its own content. Returning false leaves normal touch handling in
                // place.
                if (!mGridView.canScrollVertically(-1)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mGridView.requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mGridView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                return false;
            }
        });
        //注册item点击事件
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid position equals a pager page, because both index mData.
                viewPager.setCurrentItem(position,false);
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(mGridView);
        // The grid's parent is the sheet container only after setContentView, so this line must
        // follow it.
        behavior = BottomSheetBehavior.from((View) mGridView.getParent());
        bottomSheetDialog.show();
    }


    public void nextQuestion() {
        // Advances one page without checking the last index; ViewPager itself limits the index to
        // its last page.
        if (viewPager.getCurrentItem() <= mData.size() )
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    /*用于每做一题更新结果*/
    public void upQuestionCount(Data queData){
        // A null argument means a full recount over the answered questions. For example, three
        // answered questions, two right and one wrong, give 2 and 1. A non-null argument adds one
        // result, so each question must be reported only once or the counts drift.
        if (queData == null){
            rightCount = 0;
            errorCount = 0;
            for (int i = 0; i < mData.size(); i++){
                if (mData.get(i).getAnsQuNo() != null) { //只统计已完成
                    if (mData.get(i).getAnsResult()) {
                        rightCount++;
                    } else {
                        errorCount++;
                    }
                }
            }
        }else {
            if (queData.getAnsResult()){
                rightCount++;
            }else {
                errorCount++;
            }
        }
        mainRightTx.setText(String.valueOf(rightCount));
        mainErrorTx.setText(String.valueOf(errorCount));

        // For example, with 20 questions, the count reaching 20 opens the hand-in prompt. This
        // check runs on every update once the count is full.
        if (isExam){  //模拟测试中全部答完时提示交卷
            if (mData.size() == rightCount + errorCount){
                PopupHandExamsDialog("答题已完成，确认交卷？");
            }
        }
    }

    /*解答结束时收集各问答案与答案真否*/
    public void rememberAnswer(String no, String ans, String isTrue){
        // Appends to static strings, so the values gathered keep building up across calls.
        ids = ids + no;
        answers = answers + ans;
        isTrues = isTrues + isTrue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /*清空计数*/
        rightCount = 0;
        errorCount = 0;
    }

    /**
     * 弹出手动交卷提示框
     */
    private void PopupHandExamsDialog(String info){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("交卷");
        builder.setMessage(info);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The score is the right count, doubled when subject is "4"; for example, 35 right
                // gives 35, or 70 for subject "4".
                score = rightCount;
                if (subject.equals("4")){
                    score = rightCount * 2;
                }
                CommandUtils.toast("您本次答题得分是："+score);
                // The end time is fixed at the moment of confirmation, then the upload starts on a
                // background thread.
                endTime = CommandUtils.getTime();
                new JsExamQuUploadTask().execute();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    class JsExamQuUploadTask extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {
            // Sends the user and login ids, subject, start and end times and score, followed by
            // three empty strings.
            return NetHelper.JsExamQuUpload(
                    userId,loginId,subject,
                    beginTime,endTime,score,
                    "","","");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Gson gson = new Gson();
            // The response is parsed as JSON; if the parse yields no object, a failure toast is
            // shown and the screen stays open.
            ResultRoot resultRoot = gson.fromJson(s, ResultRoot.class);
            if (null == resultRoot) {
                CommandUtils.toast("提交失败");
                return;
            }
            // Codes 1 and -1 close the screen, while 0, -2 and -3 show the server's message and
            // stay; any other code does nothing.
            switch (resultRoot.getCode()) {
                case 1:
                    finish();
                    break;
                case 0:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case -1:
                    finish();
                    break;
                case -2:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case -3:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
            }
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh QuestionFragment built from its index and fileName.
            // FragmentPagerAdapter calls this only when no fragment exists yet for that position.
            return QuestionFragment.newInstance(position,fileName);
        }

        @Override
        public int getCount() {
            // The page count always follows the current size of mData.
            return mData.size();
        }
    }

    class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Shows the 1-based index of the page being scrolled from, e.g. page 0 of 30 reads
            // "1/30".
            mainTotalTx.setText((position+1)+ "/"+ mData.size());
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    class JsQuFavClearTask extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {
            return NetHelper.JsQuFavClear(userId,loginId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Gson gson = new Gson();
            // Here only code 1 closes the screen; codes 0, -1, -2 and -3 show the server's message
            // instead.
            ResultRoot resultRoot = gson.fromJson(s, ResultRoot.class);
            if (null == resultRoot) {
                CommandUtils.toast("提交失败");
                return;
            }
            switch (resultRoot.getCode()) {
                case 1:
                    finish();
                    break;
                case 0:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case -1:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case -2:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case -3:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
            }
        }
    }
}
