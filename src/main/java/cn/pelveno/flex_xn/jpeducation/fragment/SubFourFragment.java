/*
 * Shows the subject-four practice dashboard: a one-image banner and a grid of six shortcuts, each
 * either opening the chapter screen or loading a question set and opening QuestionActivity. A
 * question set is fetched on a background AsyncTask through NetHelper, parsed with Gson into Root,
 * written into a DBHelper database named after the request and subject, and that same name is
 * passed to QuestionActivity as "fileName" so it reads what was just stored. The user credentials
 * in static fields are refreshed from UserInfo in onResume and read by every task. A single
 * loading dialog blocks a second load while one is running. A server code of -1 in some tasks
 * opens LoginActivity, whose result onActivityResult turns into reopening the current subject
 * screen.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.activity.ChapterActivity;
import cn.pelveno.flex_xn.jpeducation.activity.LoginActivity;
import cn.pelveno.flex_xn.jpeducation.activity.QuestionActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectFourActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectOneActivity;
import cn.pelveno.flex_xn.jpeducation.dialog.LoadingDialog;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;
import cn.pelveno.flex_xn.jpeducation.entity.question.Root;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.DBHelper;
import cn.pelveno.flex_xn.jpeducation.util.GlideImageLoader;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.GridViewEx;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the dashboard grid, its adapter, and one AsyncTask per kind of question set; the tasks are
 * inner classes so they can read the fragment's credentials, paging values and dialog directly.
 */
public class SubFourFragment  extends Fragment {

    /**
     * Static, so every instance of this fragment shares one copy; these stay at their defaults
     * until the first onResume copies them from UserInfo.
     */
    private static String userId = "";
    private static String loginId = "";
    private static String trainType = "C1";
    @BindView(R.id.collegrid)
    GridViewEx gridView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.banner)
    Banner banner;
    Unbinder unbinder;

    /**
     * Sent to the server as the subject parameter and also appended to database names, so the
     * subject task uses "GetJsQuBySubject" + "4", that is "GetJsQuBySubject4".
     */
    private String subject = "4";
    /**
     * Neither value is changed anywhere in this class, so every list request asks for page 1 with
     * a page size of 1999.
     */
    private int pageSize = 1999;
    private int currentPage = 1;

    /**
     * One dialog shared by all load paths: a click starts a task only when no dialog is showing,
     * and each task dismisses it when it finishes, so at most one load is in flight from this
     * screen.
     */
    private LoadingDialog mLoadingDialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sub_one, null);
        // The bound views are only valid between this call and unbind() in onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        //初始化dashBoard网格的item
        DashboardGridAdapter dashboardGridAdapter = new DashboardGridAdapter(getActivity());
        // The adapter keeps the activity it was given, both to inflate grid cells and to start the
        // chapter screen.
        gridView.setAdapter(dashboardGridAdapter);

        //直接创建一个存放图片资源的列表
        List<Integer> list = new ArrayList<>();
        // Only one drawable is added, so the banner rotates a single image on a 3500 ms delay.
        list.add(R.drawable.banner);
        banner.setImages(list)
                .setImageLoader(new GlideImageLoader())   //GlideImageLoader为自定义的图片加载类
                .setBannerAnimation(Transformer.Default)  //设置banner动画效果
                .setDelayTime(3500)   //轮播时间
                .start();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on every resume so that ids changed by a login made elsewhere are what the next
        // task sends; each task reads these fields when doInBackground runs, not when it is
        // created.
        this.userId = UserInfo.getInstance().UserId;
        this.loginId = UserInfo.getInstance().LoginId;
        this.trainType = UserInfo.getInstance().trainType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used both by toLogin and by the subject activities started below, so
        // returning from any of them with result code 1 runs this dispatch again. Only
        // CurrentStudySubject values 1 and 4 open a screen; any other value does nothing.
        if (requestCode == 1 && resultCode == 1) {
            if (UserInfo.getInstance().CurrentStudySubject == 1) {
                Intent intent = new Intent(getActivity(), SubjectOneActivity.class);
                startActivityForResult(intent, 1);
            } else if (UserInfo.getInstance().CurrentStudySubject == 4) {
                Intent intent = new Intent(getActivity(), SubjectFourActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView; the grid, banner and progress
        // bar must not be touched after this.
        unbinder.unbind();
    }

    //显示快捷功能按钮
    public class DashboardGridAdapter extends BaseAdapter implements View.OnClickListener{
        private Activity activity;
        /**
         * List order is the grid order, and the ids 0 to 5 also equal each item's position.
         */
        List<ItemContext> mList = new ArrayList<ItemContext>();
        public DashboardGridAdapter(Activity context) {
            this.activity = context;
            mList.add(new ItemContext(0, R.mipmap.dash_know, "章节练习"));
            mList.add(new ItemContext(1, R.mipmap.dash_know, "顺序练习"));
            mList.add(new ItemContext(2, R.mipmap.dash_know, "模拟考试"));
            mList.add(new ItemContext(3, R.mipmap.dash_know, "未做题"));
            mList.add(new ItemContext(4, R.mipmap.dash_know, "错题集"));
            mList.add(new ItemContext(5, R.mipmap.dash_know, "收藏题"));
        }

        /**
         * Holds one cell's id, icon resource and label; the whole object is stored as the cell
         * view's tag so a click can find which item was tapped.
         */
        private class ItemContext {
            public int mId = 0;
            public int mImage = 0;
            public String mText = "";
            public ItemContext(int id, int img, String text) {
                this.mId = id;
                this.mImage = img;
                this.mText = text;
            }
        }
        public int getCount() {
            return mList.size();
        }
        public Object getItem(int position) {
            return mList.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Reuses convertView when the grid passes one and only inflates a new cell when it is
         * null.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(activity).inflate(R.layout.collogate_item, parent, false);
                // The listener is attached once, when the cell is inflated; a recycled cell keeps
                // it, so it must not be added again on reuse.
                v.setOnClickListener(this);
            }
            ItemContext con = mList.get(position);
            ImageView iv = v.findViewById(R.id.iv_item);
            TextView tv = v.findViewById(R.id.tv_item);
            iv.setBackgroundResource(con.mImage);
            tv.setText(con.mText);
            // The tag is reset on every bind, so a recycled cell that now shows another item
            // reports that item's id when clicked.
            v.setTag(con);
            return v;
        }
        @Override
        public void onClick(View v) {
            // Reads the item set by getView; its mId selects one of the six cases below.
            ItemContext con = (ItemContext)v.getTag();
            switch (con.mId) {
                case 0:
                    Intent intent0 = new Intent(activity,ChapterActivity.class);
                    intent0.putExtra("subject","4");
                    intent0.setClass(getContext(), ChapterActivity.class);
                    intent0.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Started through the host activity rather than the fragment, so the result of
                    // request 0 goes to the activity's onActivityResult, not to this fragment's.
                    activity.startActivityForResult(intent0,0);
                    break;
                case 1:
                    // The empty branch ignores the tap while a load is already showing its dialog.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    }
                    else {
                        // Sequential practice is the only action that checks the local store
                        // first: a null from ReadCurSubject for this user name means nothing is
                        // stored yet, so the question bank is fetched; otherwise the stored set
                        // opens at once with no network call.
                        DBHelper dbHelper = new DBHelper(getActivity(), "GetJsQuBySubject" + subject, null, 1);
                        List<Data> data = dbHelper.ReadCurSubject(UserInfo.getInstance().userName);
                        if (data == null) {
                            mLoadingDialog = new LoadingDialog(getActivity());
                            mLoadingDialog.setCanceledOnTouchOutside(false);
                            mLoadingDialog.setCancelable(false);
                            mLoadingDialog.setText("正在加载题库...");
                            mLoadingDialog.show();
                            new GetJsQuBySubjectTask().execute();
                        } else {
                            Intent intent = new Intent(getContext(), QuestionActivity.class);
                            // The name passed here must match the database name used by
                            // ReadCurSubject and WriteCurSubject, or QuestionActivity would open a
                            // different store.
                            intent.putExtra("fileName", "GetJsQuBySubject" + subject);
                            intent.setClass(getContext(), QuestionActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                    break;
                case 2:
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    }
                    else {
                        // The mock exam is fetched on every tap, with no check of stored data
                        // first.
                        mLoadingDialog = new LoadingDialog(getActivity());
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setText("正在加载模拟试题...");
                        mLoadingDialog.show();
                        new GetJsExamQuInfoTask().execute();
                    }
                    break;
                case 3:
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    }
                    else {
                        mLoadingDialog = new LoadingDialog(getActivity());
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setText("正在加载未做试题...");
                        mLoadingDialog.show();
                        new GetJsQuByNotDoTask().execute();
                    }
                    break;
                case 4:
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    }
                    else {
                        mLoadingDialog = new LoadingDialog(getActivity());
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setText("正在加载错题...");
                        mLoadingDialog.show();
                        new GetJsQuByWrongTask().execute();
                    }
                    break;
                case 5:
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    }
                    else {
                        mLoadingDialog = new LoadingDialog(getActivity());
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setText("正在加载收藏试题...");
                        mLoadingDialog.show();
                        new GetJsQuByFavTask().execute();
                    }
                    break;
            }
        }
    }

    /**
     * Runs the request on a worker thread; onPostExecute runs on the main thread, which is why it
     * can dismiss the dialog and start activities.
     */
    class  GetJsQuBySubjectTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsQuBySubject(userId, loginId, pageSize, currentPage, trainType, subject);
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A fragment detached meanwhile (rotation) has no context, and its dialog went with its activity.
            if (!isAdded()) return;
            mLoadingDialog.dismiss();
            Gson gson = new Gson();
            Root callRoot = null;
            // Gson returns null for null or empty input, and malformed JSON (such as an error page)
            // is caught, so both are reported as a load failure below.
            try {
                callRoot = gson.fromJson(result, Root.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (callRoot == null) {
                CommandUtils.toast("加载失败");
                return;
            }
            // Codes -3, -2 and 0 show the server's message; this task has no -1 branch, so -1 and
            // any unlisted code close the dialog without a message.
            switch (callRoot.getCode()) {
                case -3:
                case -2:
                    CommandUtils.toast(callRoot.getMessage());
                    break;
                case 0:
                    CommandUtils.toast(callRoot.getMessage());
                    break;
                case 1:
                    // Stores the downloaded set under the same database name that the click
                    // handler reads, so the next sequential-practice tap opens it from storage
                    // without a download.
                    DBHelper dbHelper = new DBHelper(getActivity(), "GetJsQuBySubject" + subject, null, 1);
                    dbHelper.WriteCurSubject(UserInfo.getInstance().userName, callRoot.getData());
                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuBySubject" + subject);
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }
    }
    /**
     * Loads a mock exam set; unlike the list tasks it sends no page size or page number.
     */
    private class GetJsExamQuInfoTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsExamQuInfo(userId, loginId, trainType, subject);
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) return;
            mLoadingDialog.dismiss();
            Gson gson = new Gson();
            Root callRoot = null;
            try {
                callRoot = gson.fromJson(result, Root.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (callRoot == null) {
                CommandUtils.toast("加载失败");
                return;
            }
            switch (callRoot.getCode()) {
                case -3:
                case -2:
                    CommandUtils.toast(callRoot.getMessage());
                    break;
                case 0:
                    CommandUtils.toast(callRoot.getMessage());
                    break;
                case 1:
                    // The exam database name carries no subject suffix, so the subject goes to
                    // QuestionActivity as a separate extra; WriteCurSubject is called here with an
                    // extra true argument that the other tasks do not pass.
                    DBHelper dbHelper = new DBHelper(getActivity(), "GetJsExamQuInfo", null, 1);
                    dbHelper.WriteCurSubject(UserInfo.getInstance().userName, callRoot.getData(), true);
                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsExamQuInfo");
                    intent.putExtra("subject", subject);
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }
    }
    /**
     * Loads the user's wrongly answered questions for this subject, with the same parse and
     * dispatch steps as the sequential task.
     */
    private class GetJsQuByWrongTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsQuByWrong(userId, loginId, pageSize, currentPage, trainType, subject);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) return;
            mLoadingDialog.dismiss();
            Gson gson = new Gson();
            Root callRoot = null;
            try {
                callRoot = gson.fromJson(result, Root.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (callRoot == null) {
                CommandUtils.toast("加载失败");
                return;
            }
            switch (callRoot.getCode()) {
                case -3:
                case -2:
                    CommandUtils.toast(callRoot.getMessage());
                    break;
                // Code -1 shows the server's message and then opens the login screen; its result
                // returns to onActivityResult with request code 1.
                case -1:
                    CommandUtils.toast(callRoot.getMessage());
                    toLogin();
                    break;
                case 0:
                    CommandUtils.toast(callRoot.getMessage());
                    break;
                case 1:
                    // Stored as "GetJsQuByWrong4", separate from the other sets, so each kind of
                    // list keeps its own store.
                    DBHelper dbHelper = new DBHelper(getActivity(), "GetJsQuByWrong" + subject, null, 1);
                    dbHelper.WriteCurSubject(UserInfo.getInstance().userName, callRoot.getData());
                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuByWrong" + subject);
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }
    }
    /**
     * Loads the questions not yet answered for this subject; its code handling matches the
     * wrong-answer task, including the -1 login path.
     */
    private class GetJsQuByNotDoTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsQuByNotDo(userId, loginId, pageSize, currentPage, trainType, subject);
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) return;
            mLoadingDialog.dismiss();
            Gson gson = new Gson();
            Root callRoot = null;
            try {
                callRoot = gson.fromJson(result, Root.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (callRoot == null) {
                CommandUtils.toast("加载失败");
                return;
            }
            switch (callRoot.getCode()) {
                case -3:
                case -2:
                    CommandUtils.toast(callRoot.getMessage());
                    break;
                case -1:
                    CommandUtils.toast(callRoot.getMessage());
                    toLogin();
                    break;
                case 0:
                    CommandUtils.toast(callRoot.getMessage());
                    break;
                case 1:
                    // Written on every successful load, so QuestionActivity always opens the set
                    // that was just downloaded.
                    DBHelper dbHelper = new DBHelper(getActivity(), "GetJsQuByNotDo" + subject, null, 1);
                    dbHelper.WriteCurSubject(UserInfo.getInstance().userName, callRoot.getData());
                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuByNotDo" + subject);
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }
    }
    /**
     * Loads the user's favourite questions for this subject; its code handling matches the
     * wrong-answer task.
     */
    private class GetJsQuByFavTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsQuByFav(userId, loginId, pageSize, currentPage, trainType, subject);
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) return;
            mLoadingDialog.dismiss();
            Gson gson = new Gson();
            Root callRoot = null;
            try {
                callRoot = gson.fromJson(result, Root.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (callRoot == null) {
                CommandUtils.toast("加载失败");
                return;
            }
            switch (callRoot.getCode()) {
                case -3:
                case -2:
                    CommandUtils.toast(callRoot.getMessage());
                    break;
                case -1:
                    CommandUtils.toast(callRoot.getMessage());
                    toLogin();
                    break;
                case 0:
                    CommandUtils.toast(callRoot.getMessage());
                    break;
                case 1:
                    // Uses the "GetJsQuByFav4" store, which QuestionActivity reads through the
                    // "fileName" extra set below.
                    DBHelper dbHelper = new DBHelper(getActivity(), "GetJsQuByFav" + subject, null, 1);
                    dbHelper.WriteCurSubject(UserInfo.getInstance().userName, callRoot.getData());
                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuByFav" + subject);
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }
    }
    /**
     * Started from the fragment with request code 1, so a result code of 1 from the login screen
     * reaches this fragment's onActivityResult and reopens the subject screen chosen by
     * CurrentStudySubject.
     */
    private void  toLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivityForResult(intent,1);
    }

}
