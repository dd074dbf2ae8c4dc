/*
 * Shows a banner and a grid of six practice modes, and turns each tap into an opened question
 * screen. Tapping an entry either opens the chapter list, reuses questions already stored for the
 * user, or shows a loading dialog and runs one of five AsyncTasks. Each task fetches JSON through
 * NetHelper, parses it with Gson into Root, writes the data into a DBHelper store, and starts
 * QuestionActivity with that store's name as "fileName". The tasks share the user fields copied
 * from UserInfo in onResume, and mLoadingDialog, which keeps a second load from starting while one
 * is showing. A server code of -1 opens LoginActivity, whose result re-enters onActivityResult.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class SubOneFragment extends Fragment {
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.collegrid)
    GridViewEx gridView;
    @BindView(R.id.banner)
    Banner banner;

    /**
     * These are static, so one value serves every instance of this fragment. onResume refreshes
     * them, and the tasks read them on their background thread when they run.
     */
    private static String userId = "";
    private static String loginId = "";
    /**
     * "C1" applies only until the first onResume replaces it with the UserInfo value.
     */
    private static String trainType = "C1";
    /**
     * Sent with every request and as the "subject" extra of the mock exam. The chapter entry
     * passes its own literal "1" instead.
     */
    private String subject = "1";
    /**
     * Nothing in this class changes pageSize or currentPage, so every paged request sends size
     * 1999 and page 1.
     */
    private int pageSize = 1999;
    private int currentPage = 1;
    /**
     * Gates every network entry. A tap only starts a load when the dialog is null or hidden, so a
     * second tap during a load does nothing. Each task's onPostExecute dismisses it.
     */
    private LoadingDialog mLoadingDialog = null;

    private Activity mHomeActivity = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_one, null);
        // Binding must come before any use of gridView or banner, because until then those fields
        // are null.
        unbinder = ButterKnife.bind(this, view);
        mHomeActivity = getActivity();
        this.gridView.setAdapter(new DashboardGridAdapter(mHomeActivity));

        // The banner cycles through a one-image list, advancing every 3500 ms.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.banner);
        banner.setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setBannerAnimation(Transformer.Default)
                .setDelayTime(3500)
                .start();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copying on each resume means a login finished in another screen is used by the next tap
        // here.
        userId = UserInfo.getInstance().UserId;
        loginId = UserInfo.getInstance().LoginId;
        trainType = UserInfo.getInstance().trainType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from toLogin and from the two subject screens started below. With
        // result code 1, CurrentStudySubject 1 opens SubjectOneActivity and 4 opens
        // SubjectFourActivity; any other value does nothing. Both screens again use request code
        // 1, so a result of 1 from them comes back through this branch.
        if (requestCode == 1 && resultCode == 1) {
            if (UserInfo.getInstance().CurrentStudySubject == 1) {
                Intent intent = new Intent(mHomeActivity, SubjectOneActivity.class);
                startActivityForResult(intent, 1);
            } else if (UserInfo.getInstance().CurrentStudySubject == 4) {
                Intent intent = new Intent(mHomeActivity, SubjectFourActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view references once the view is gone.
        unbinder.unbind();
    }

    private void toLogin()
    {
        Intent intent = new Intent(mHomeActivity, LoginActivity.class);
        // Started from the fragment rather than the activity, so the result returns to this
        // fragment's onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Fixed six-entry adapter that is its own click listener. Every entry uses the same icon, and
     * each entry's id equals its position and selects a case in onClick.
     */
    public class DashboardGridAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Insertion order sets the grid order. It must stay aligned with the ids, since getItemId
         * returns the position.
         */
        List<ItemContext> mList = new ArrayList<>();
        private Activity activity;

        public DashboardGridAdapter(Activity context) {
            activity = context;
            mList.add(new ItemContext(0, R.mipmap.dash_know, "章节练习"));
            mList.add(new ItemContext(1, R.mipmap.dash_know, "顺序练习"));
            mList.add(new ItemContext(2, R.mipmap.dash_know, "模拟考试"));
            mList.add(new ItemContext(3, R.mipmap.dash_know, "未做题"));
            mList.add(new ItemContext(4, R.mipmap.dash_know, "错题集"));
            mList.add(new ItemContext(5, R.mipmap.dash_know, "收藏题"));
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // The listener is attached only when a view is first inflated. Recycled views keep it,
            // and the tag rebinds them to their current item.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.collogate_item, parent, false);
                view.setOnClickListener(this);
            }
            ItemContext item = mList.get(i);
            ImageView img = view.findViewById(R.id.iv_item);
            TextView name = view.findViewById(R.id.tv_item);
            img.setBackgroundResource(item.mImage);
            name.setText(item.mText);
            // The tag is how onClick learns which entry was tapped, because the listener gets no
            // position.
            view.setTag(item);
            return view;
        }

        @Override
        public void onClick(View view) {
            ItemContext item = (ItemContext) view.getTag();
            // Cases 1 to 5 are skipped entirely while the loading dialog is showing.
            switch (item.mId) {
                case 0: {
                    // Opens the chapter list for subject "1" through the activity with request
                    // code 0. Its result therefore goes to the activity, not to this fragment's
                    // onActivityResult. setClass replaces the component with the same class using
                    // the fragment's context.
                    Intent intent = new Intent(activity, ChapterActivity.class);
                    intent.putExtra("subject", "1");
                    intent.setClass(getContext(), ChapterActivity.class);
                    // With SINGLE_TOP, a QuestionActivity already on top is reused instead of
                    // stacked again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivityForResult(intent, 0);
                }
                break;
                case 1: {
                    if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {
                        // Sequential practice checks the local store first. The store name
                        // "GetJsQuBySubject" must match what GetJsQuBySubjectTask writes and the
                        // "fileName" extra QuestionActivity receives.
                        DBHelper dbHelper = new DBHelper(getActivity(), "GetJsQuBySubject", null, 1);
                        List<Data> data = dbHelper.ReadCurSubject(UserInfo.getInstance().userName);
                        // A null read means nothing is stored for this userName, so the questions
                        // are downloaded. Any non-null result opens the question screen directly,
                        // without a request.
                        if (data == null) {
                            mLoadingDialog = new LoadingDialog(getActivity());
                            // The user cannot dismiss the dialog. It closes only in the task's
                            // onPostExecute, which keeps the guard above in force until the load
                            // ends.
                            mLoadingDialog.setCanceledOnTouchOutside(false);
                            mLoadingDialog.setCancelable(false);
                            mLoadingDialog.setText("正在加载题库...");
                            mLoadingDialog.show();

                            new GetJsQuBySubjectTask().execute();
                        } else {
                            Intent intent = new Intent(getContext(), QuestionActivity.class);
                            intent.putExtra("fileName", "GetJsQuBySubject");
                            intent.setClass(getContext(), QuestionActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                }
                break;
                case 2: {
                    // The mock exam never checks the local store. Each tap downloads a fresh set.
                    if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {
                        mLoadingDialog = new LoadingDialog(getActivity());
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setText("正在加载模拟试题...");
                        mLoadingDialog.show();

                        new GetJsExamQuInfoTask().execute();
                    }
                }
                break;
                case 3: {
                    // Cases 3 to 5 follow the exam's pattern, each with its own message and task.
                    if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {
                        mLoadingDialog = new LoadingDialog(getActivity());
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setText("正在加载未做试题...");
                        mLoadingDialog.show();

                        new GetJsQuByNotDoTask().execute();
                    }
                }
                break;
                case 4: {
                    if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {
                        mLoadingDialog = new LoadingDialog(getActivity());
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setText("正在加载错题...");
                        mLoadingDialog.show();

                        new GetJsQuByWrongTask().execute();
                    }
                }
                break;
                case 5: {
                    if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {
                        mLoadingDialog = new LoadingDialog(getActivity());
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setText("正在加载收藏试题...");
                        mLoadingDialog.show();

                        new GetJsQuByFavTask().execute();
                    }
                }
                break;
                // No entry has another id, so this branch is not reached.
                default:
                    break;
            }
        }

        /**
         * Data behind one grid cell: the id read in onClick, a drawable resource and a label.
         */
        private class ItemContext {

            public int mId = 0;
            public int mImage = 0;
            public String mText = "";

            public ItemContext(int id, int img, String text) {
                mId = id;
                mImage = img;
                mText = text;
            }

        }

    }


    /**
     * Downloads the sequential-practice questions that onClick's case 1 found missing from the
     * local store.
     */
    class GetJsQuBySubjectTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread, so it must not touch views. Its result string goes to
            // onPostExecute on the main thread.
            return NetHelper.GetJsQuBySubject(userId, loginId, pageSize, currentPage, trainType, subject);
        }

        @Override
        protected void onPostExecute(String rootText) {
            super.onPostExecute(rootText);
            // A fragment detached meanwhile (rotation) has no context, and its dialog went with its activity.
            if (!isAdded()) return;
            mLoadingDialog.dismiss();
            // Gson returns null for null or empty text, and malformed JSON (such as an error page)
            // is caught, so both land in the "加载失败" toast.
            Root root = null;
            try {
                root = new Gson().fromJson(rootText, Root.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (null == root) {
                CommandUtils.toast("加载失败");
                return;
            }
            // 1 stores the questions and opens them. 0, -3 and -2 show the server's message. Any
            // other code, -1 included, ends with the dialog closed and nothing shown.
            switch (root.getCode()) {
                case 1:
                    DBHelper dbHelper = new DBHelper(getActivity(), "GetJsQuBySubject", null, 1);
                    // Writing under the current userName is what lets onClick's case 1 skip the
                    // download next time for the same user.
                    dbHelper.WriteCurSubject(UserInfo.getInstance().userName, root.getData());
                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuBySubject");
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                case 0:
                    CommandUtils.toast(root.getMessage());
                    break;
                case -3:
                    CommandUtils.toast(root.getMessage());
                    break;
                case -2:
                    CommandUtils.toast(root.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches a mock exam, which takes no page size or page number.
     */
    private class GetJsExamQuInfoTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsExamQuInfo(userId, loginId, trainType, subject);
        }

        @Override
        protected void onPostExecute(String rootText) {
            super.onPostExecute(rootText);
            // Same detach check as GetJsQuBySubjectTask, done before touching the dialog.
            if (!isAdded()) return;
            mLoadingDialog.dismiss();
            Root root = null;
            try {
                root = new Gson().fromJson(rootText, Root.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (null == root) {
                CommandUtils.toast("加载失败");
                return;
            }
            switch (root.getCode()) {
                case 1:
                    DBHelper dbHelper = new DBHelper(getActivity(), "GetJsExamQuInfo", null, 1);
                    // Differs from the other tasks by passing true to WriteCurSubject. It also
                    // forwards subject as an extra to QuestionActivity.
                    dbHelper.WriteCurSubject(UserInfo.getInstance().userName, root.getData(), true);
                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsExamQuInfo");
                    intent.putExtra("subject", subject);
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                case 0:
                    CommandUtils.toast(root.getMessage());
                    break;
                case -3:
                    CommandUtils.toast(root.getMessage());
                    break;
                case -2:
                    CommandUtils.toast(root.getMessage());
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * Fetches the questions the user has not yet done. Unlike the first two tasks, it handles -1.
     */
    private class GetJsQuByNotDoTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsQuByNotDo(userId, loginId, pageSize, currentPage, trainType, subject);
        }

        @Override
        protected void onPostExecute(String rootText) {
            super.onPostExecute(rootText);
            if (!isAdded()) return;
            mLoadingDialog.dismiss();
            Root root = null;
            try {
                root = new Gson().fromJson(rootText, Root.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (null == root) {
                CommandUtils.toast("加载失败");
                return;
            }
            switch (root.getCode()) {
                case 1:
                    // The store is named "GetJsQuByNotDo", and the same name goes out as
                    // "fileName", so QuestionActivity reads what was just written.
                    DBHelper dbHelper = new DBHelper(getActivity(), "GetJsQuByNotDo", null, 1);
                    dbHelper.WriteCurSubject(UserInfo.getInstance().userName, root.getData());

                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuByNotDo");
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                case 0:
                    CommandUtils.toast(root.getMessage());
                    break;
                // After the toast, -1 opens the login screen with request code 1. A successful
                // result can then lead onActivityResult to open a subject screen.
                case -1:
                    CommandUtils.toast(root.getMessage());
                    toLogin();
                    break;
                case -2:
                    CommandUtils.toast(root.getMessage());
                    break;
                case -3:
                    CommandUtils.toast(root.getMessage());
                    // Codes not listed fall out of the switch, leaving only the dismissed dialog.
                    break;
            }

        }
    }

    /**
     * Same flow as GetJsQuByNotDoTask for the wrong-answer list, with its own endpoint and the
     * store name "GetJsQuByWrong".
     */
    private class GetJsQuByWrongTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsQuByWrong(userId, loginId, pageSize, currentPage, trainType, subject);
        }

        @Override
        protected void onPostExecute(String rootText) {
            super.onPostExecute(rootText);
            if (!isAdded()) return;
            mLoadingDialog.dismiss();
            Root root = null;
            try {
                root = new Gson().fromJson(rootText, Root.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (null == root) {
                CommandUtils.toast("加载失败");
                return;
            }
            switch (root.getCode()) {
                case 1:
                    DBHelper dbHelper = new DBHelper(getActivity(), "GetJsQuByWrong", null, 1);
                    // Stored data for the wrong-answer list is written here, but onClick's case 4
                    // always downloads it again.
                    dbHelper.WriteCurSubject(UserInfo.getInstance().userName, root.getData());

                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuByWrong");
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                case 0:
                    CommandUtils.toast(root.getMessage());
                    break;
                case -1:
                    CommandUtils.toast(root.getMessage());
                    toLogin();
                    break;
                case -2:
                    CommandUtils.toast(root.getMessage());
                    break;
                case -3:
                    CommandUtils.toast(root.getMessage());
                    break;
            }

        }
    }

    /**
     * Same flow for favourite questions, stored and opened under "GetJsQuByFav".
     */
    private class GetJsQuByFavTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsQuByFav(userId, loginId, pageSize, currentPage, trainType, subject);
        }

        @Override
        protected void onPostExecute(String rootText) {
            super.onPostExecute(rootText);
            if (!isAdded()) return;
            mLoadingDialog.dismiss();
            Root root = null;
            try {
                root = new Gson().fromJson(rootText, Root.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (null == root) {
                CommandUtils.toast("加载失败");
                return;
            }
            switch (root.getCode()) {
                case 1:
                    DBHelper dbHelper = new DBHelper(getActivity(), "GetJsQuByFav", null, 1);
                    dbHelper.WriteCurSubject(UserInfo.getInstance().userName, root.getData());

                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuByFav");
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                case 0:
                    CommandUtils.toast(root.getMessage());
                    break;
                // As in the other two list tasks, -1 sends the user to login after showing the
                // server's message.
                case -1:
                    CommandUtils.toast(root.getMessage());
                    toLogin();
                    break;
                case -2:
                    CommandUtils.toast(root.getMessage());
                    break;
                case -3:
                    CommandUtils.toast(root.getMessage());
                    break;
            }

        }
    }
}
