/*
 * Shows one quiz question, picked from the host QuestionActivity's list by the position argument,
 * and lets the user answer it once. onCreate pulls the question Data and the user ids, and
 * onCreateView inflates and binds the layout. initData then builds single-choice radio buttons, or
 * check boxes with a confirm button for type 2, and draws a question that already has a saved
 * answer as finished and locked. Answering writes the choice into the shared Data and updates the
 * activity's counts. With no user or login id the answer goes straight to the local database;
 * otherwise JsQuAnswerTask posts it first. Correct answers, and offline check-box answers of
 * either result, move on to the next question after 200 ms.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.activity.QuestionActivity;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.entity.question.Answer;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends Fragment {

    /**
     * Puts the index into the activity's question list and the file name in the arguments bundle,
     * so onCreate can read them back even when the system recreates the fragment.
     */
    public static QuestionFragment newInstance(int position, String fileName) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("fileName",fileName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Option views in answer-list order; each carries its Answer as the view tag, which the
     * grading code reads back.
     */
    List<AppCompatRadioButton> listRadio;
    List<AppCompatCheckBox> listCheck;
    private QuestionActivity mActivity;
    private String mTable;
    private Data questionData;
    private int position;
    private String strChoose = "";
    private String quId = "";
    private String isTrue = "";
    /**
     * Static, so every instance shares these ids, and each onCreate refreshes them from UserInfo.
     * If either one is empty, answers go only to the local database and never to the server.
     */
    private static String userId = "";
    private static String loginId = "";
    private String fileName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Needs the bundle set by newInstance and a QuestionActivity host whose mData already
        // holds an entry at position.
        position = getArguments().getInt("position");
        fileName = getArguments().getString("fileName");
        userId = UserInfo.getInstance().UserId;
        loginId = UserInfo.getInstance().LoginId;
        mActivity = (QuestionActivity) getActivity();
        questionData = mActivity.mData.get(position);
        quId = questionData.getQuId();
        super.onCreate(savedInstanceState);
    }

    private View view;
    private Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built earlier, so a fragment coming back from the back stack keeps its
        // options, colors and locked state. initData is not run again, which would add every
        // option a second time.
        if(null != view){
            return view;
        }
        listRadio = new ArrayList<>();
        listCheck = new ArrayList<>();
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_question,container,false);
        unbinder = ButterKnife.bind(this, view);

        initData();
        return view;
    }

    private void initData() {
        queTitle.setText(questionData.getQuContent());
        // Favorites need a user id; without one the control keeps its space in the layout but is
        // hidden.
        if(!userId.isEmpty()){
            favorite.setText(questionData.getIsFav()==0?"点击收藏":"取消收藏");
        }else{
            favorite.setVisibility(View.INVISIBLE);
        }

        queExplainTxt.setText(questionData.getAnalyse());
        String sourceFile = questionData.getSourceFile();
        // getSourceFile must not be null; an empty value removes the image from the layout, and
        // any other value is loaded by Glide.
        if(sourceFile.isEmpty()){
            queImg.setVisibility(View.GONE);
        }else{
            Glide.with(getContext()).load(sourceFile).into(queImg);
        }
        // Type 2 is drawn as multiple choice with check boxes; every other type value is single
        // choice with radio buttons.
        if(questionData.getQuType() != 2){
            initRadioButton();
        }else{
            initCheckBox();
        }
    }

    /**
     * The favorite label doubles as the favorite state: if it reads the add text, the add task
     * runs, otherwise the remove task. Each task swaps the label on success.
     */
    @OnClick({R.id.que_explain_layout,R.id.favorite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.que_explain_layout:
                if(queExplainTxt.getVisibility() == View.GONE){
                    queExplainTxt.setVisibility(View.VISIBLE);
                }else{
                    queExplainTxt.setVisibility(View.GONE);
                }
                break;
            case R.id.favorite:
                if(favorite.getText().equals("点击收藏")){
                    new JsQuFavAddTask().execute();
                }else{
                    new JsQuFavRemoveTask().execute();
                }
                break;
        }
    }

    /**
     * Builds one check box per answer plus a confirm button under them. With a saved answer the
     * boxes are checked, colored and locked, and the button shows the result; otherwise the button
     * calls doChoose.
     */
    private void initCheckBox() {
        String strAnswer = "";
        List<Answer> answers = questionData.getAnswer();
        // strAnswer joins the numbers of the right options in list order, as doChoose does.
        for(Answer answer : answers){
            strAnswer += 1 == answer.getAnsIsTrue()?(strAnswer.isEmpty()?"":",") + answer.getAnsNo():"";
            addCheckBoxView(answer);
        }

        String strAnswerUser = questionData.getAnsQuNo();
        if(strAnswerUser != null && !strAnswerUser.isEmpty()){
            // Saved answers match by substring: a saved "A,C" checks boxes A and C. Checked boxes
            // turn green if correct and red if not, and unchecked correct boxes also turn green.
            for (AppCompatCheckBox cb: listCheck) {
                Answer answer = (Answer)cb.getTag();
                if(strAnswerUser.contains(answer.getAnsNo())){
                    cb.setChecked(true);
                    if(answer.getAnsIsTrue() != 0){
                        cb.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                    }else{
                        cb.setTextColor(getContext().getResources().getColor(R.color.releasered));
                    }
                }else{
                    if(answer.getAnsIsTrue() != 0){
                        cb.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                    }
                }
                cb.setClickable(false);
            }
            queExplainTxt.setVisibility(View.VISIBLE);
        }
        // Kept in a field so doChoose can relabel and lock the same button.
        appCompatButton = new AppCompatButton(getContext());
        appCompatButton.setBackgroundColor(getResources().getColor(R.color.purColor));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(20,20,20,20);
        appCompatButton.setLayoutParams(params);
        queCheckLayout.addView(appCompatButton);
        if(strAnswerUser != null && !strAnswerUser.isEmpty()){
            appCompatButton.setClickable(false);
            // An exact match works because both strings list option numbers in answer-list order:
            // correct options A and C give "A,C", so a saved "A,C" counts as right.
            if (strAnswer.equals(strAnswerUser)) {
                appCompatButton.setText("答案正确！");
                appCompatButton.setTextColor(Color.GREEN);
            } else {
                appCompatButton.setText("答案是：" + strAnswer);
                appCompatButton.setTextColor(Color.RED);
            }
        }else{
            appCompatButton.setText("确定");
            appCompatButton.setTextColor(Color.WHITE);
            appCompatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doChoose();
                }
            });
        }
    }

    private AppCompatButton appCompatButton;
    /**
     * Grades the checked boxes against the correct options. Example: correct A and C, user checks
     * A and B. A turns green, B turns red and makes isRight false, and C turns green and also
     * makes it false. The button then shows "A,C".
     */
    private void doChoose() {
        String strAnswerUser = "";
        //获取用户选择的答案
        for(AppCompatCheckBox cb : listCheck){
            Answer answer = (Answer) cb.getTag();
            strAnswerUser += cb.isChecked()?(strAnswerUser.isEmpty()?"":",") + answer.getAnsNo():"";
        }

        //用户对比答案
        if(strAnswerUser.isEmpty()){
            return;
        }
        // Locked before grading, so a second tap cannot submit the answer again.
        appCompatButton.setClickable(false);

        boolean isRight = true;
        String strAnswer = "";
        for( int i = 0;i < listCheck.size();i++ ){
            Answer answer = (Answer)listCheck.get(i).getTag();
            listCheck.get(i).setClickable(false);
            if(1 == answer.getAnsIsTrue()){
                strAnswer += (strAnswer.isEmpty()?"":",") + answer.getAnsNo();
                if(!listCheck.get(i).isChecked()){
                    isRight = false;
                    listCheck.get(i).setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                } else {
                    listCheck.get(i).setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                }
            }else if(listCheck.get(i).isChecked()){
                isRight = false;
                listCheck.get(i).setTextColor(getContext().getResources().getColor(R.color.releasered));
            }
        }

        isTrue = isRight?"1":"0";
        queExplainTxt.setVisibility(View.VISIBLE);
        // The same Data object that initCheckBox reads, so a page rebuilt for this position shows
        // the answer as given.
        questionData.setAnsQuNo(strAnswerUser);
        mActivity.upQuestionCount(questionData);
        if(isRight){
            appCompatButton.setText("答案正确！");
            appCompatButton.setTextColor(Color.GREEN);
            // Offline, the answer is saved locally under the current user name and the page
            // advances at once. Online, both the save and the advance wait for JsQuAnswerTask.
            if(userId.isEmpty() || loginId.isEmpty()){
                mActivity.mDBHelper.WriteCurSubject(UserInfo.getInstance().userName, new ArrayList<Data>(){{add(questionData);}});
                startNextQuestion();
            }else{
                new JsQuAnswerTask().execute(userId,loginId,quId,strAnswerUser,"1");
            }
        }else{
            appCompatButton.setText("答案是：" + strAnswer);
            appCompatButton.setTextColor(Color.RED);
            // Unlike a wrong single-choice answer, a wrong offline check-box answer also advances.
            if(userId.isEmpty() || loginId.isEmpty()){
                mActivity.mDBHelper.WriteCurSubject(UserInfo.getInstance().userName, new ArrayList<Data>(){{add(questionData);}});
                startNextQuestion();
            }else{
                new JsQuAnswerTask().execute(userId,loginId,quId,strAnswerUser,"0");
            }
        }

    }

    private void addCheckBoxView(Answer answer) {
        AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());
        checkBox.setTag(answer);
        checkBox.setText(answer.getAnsNo() + "." + answer.getAnsContent());
        checkBox.setTextSize(16);
        checkBox.setTextColor(getContext().getResources().getColor(R.color.black));

        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
        );
        param.setMargins(8,8,8,8);
        checkBox.setLayoutParams(param);
        queCheckLayout.addView(checkBox);
        listCheck.add(checkBox);
    }

    @BindView(R.id.que_img)
    ImageView queImg;
    @BindView(R.id.que_title)
    TextView queTitle;
    @BindView(R.id.que_group)
    RadioGroup queGroup;
    @BindView(R.id.que_check_layout)
    LinearLayout queCheckLayout;
    @BindView(R.id.que_explain_txt)
    TextView queExplainTxt;
    @BindView(R.id.que_explain_layout)
    LinearLayout queExplainLayout;
    @BindView(R.id.favorite)
    TextView favorite;




    /**
     * The listener is attached only after all buttons are added, so checking a saved answer in
     * addRadioButtonView restores it without grading or submitting again.
     */
    private void initRadioButton() {
        List<Answer> answers = questionData.getAnswer();
        for (Answer answer : answers) {
            addRadioButtonView(answer);
        }

        queGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rd, int id) {
                final AppCompatRadioButton radioButton = rd.findViewById(id);
                final Answer answer =  (Answer)radioButton.getTag();
                // Locks every option on the first pick, so the answer cannot be changed.
                radioButtonClickEnableFalse();
                queExplainTxt.setVisibility(View.VISIBLE);
                questionData.setAnsQuNo(answer.getAnsNo());
                mActivity.upQuestionCount(questionData);
                if(answer.getAnsIsTrue() != 0){
                    radioButton.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                    if(userId.isEmpty() || loginId.isEmpty()){
                        mActivity.mDBHelper.WriteCurSubject(UserInfo.getInstance().userName, new ArrayList<Data>(){{add(questionData);}});
                        startNextQuestion();
                    }else{
                        new JsQuAnswerTask().execute(userId,loginId,quId,answer.getAnsNo(),"1");
                    }
                }else{
                    // On a wrong pick every correct option turns green and the pick turns red.
                    // Neither the offline nor the online path advances the page here.
                    for(AppCompatRadioButton rb : listRadio){
                        int ansIsTrue = ((Answer)rb.getTag()).getAnsIsTrue();
                        if(1 == ansIsTrue){
                            rb.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                        }
                    }
                    radioButton.setTextColor(getContext().getResources().getColor(R.color.releasered));
                    if(userId.isEmpty() || loginId.isEmpty()){
                        mActivity.mDBHelper.WriteCurSubject(UserInfo.getInstance().userName, new ArrayList<Data>(){{add(questionData);}});
                    }else{
                        new JsQuAnswerTask().execute(userId,loginId,quId,answer.getAnsNo(),"0");
                    }
                }

            }
        });
    }

    private void radioButtonClickEnableFalse() {
        for (AppCompatRadioButton rb : listRadio) {
            rb.setClickable(false);
        }
    }

    private void addRadioButtonView(Answer answer) {
        //  把一个选项封闭成radioButton
        AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(getContext());
        appCompatRadioButton.setText(answer.getAnsNo() + "." + answer.getAnsContent());
        appCompatRadioButton.setTextSize(16);
        appCompatRadioButton.setTextColor(getContext().getResources().getColor(R.color.black));
        appCompatRadioButton.setTag(answer);
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
        );
        param.setMargins(8,8,8,8);
        appCompatRadioButton.setLayoutParams(param);
        queGroup.addView(appCompatRadioButton);
        listRadio.add(appCompatRadioButton);

        // Any non-null saved answer, even an empty one, marks the question done. The saved option
        // is checked and colored, other correct options turn green, and every option is locked.
        if(questionData.getAnsQuNo() != null){
            if(answer.getAnsNo().equals(questionData.getAnsQuNo())){
                appCompatRadioButton.setChecked(true);
                if(answer.getAnsIsTrue() != 0){
                    appCompatRadioButton.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                }else{
                    appCompatRadioButton.setTextColor(getContext().getResources().getColor(R.color.releasered));
                }
            }else{
                if(answer.getAnsIsTrue() != 0){
                    appCompatRadioButton.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                }
            }
            appCompatRadioButton.setClickable(false);
            queExplainTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the ButterKnife binding in place, so the fields still point into the cached view that
     * onCreateView hands back.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
    /**
     * The Handler uses the calling thread's looper. Every caller here runs on the main thread, so
     * nextQuestion runs there 200 ms later.
     */
    private void startNextQuestion(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.nextQuestion();
            }
        },200);
    }

    /**
     * Removes the question from favorites in the background. A reply that parses to null shows a
     * generic failure toast, any code other than 1 shows the server message, and code 1 restores
     * the add label.
     */
    class JsQuFavRemoveTask extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.JsQuFavRemove(userId,loginId,quId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ResultRoot resultRoot = new Gson().fromJson(s,ResultRoot.class);
            if(resultRoot == null || resultRoot.getCode() != 1 ){
                CommandUtils.toast(null==resultRoot?"提交失败":resultRoot.getMessage());
            }else{
                favorite.setText("点击收藏");
            }
        }

    }

    /**
     * Same flow as the remove task, but on success it sets the label to the remove text.
     */
    class JsQuFavAddTask extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.JsQuFavAdd(userId,loginId,quId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ResultRoot resultRoot = new Gson().fromJson(s,ResultRoot.class);
            if(resultRoot == null || resultRoot.getCode() != 1 ){
                CommandUtils.toast(null==resultRoot?"提交失败":resultRoot.getMessage());
            }else{
                favorite.setText("取消收藏");
            }
        }

    }

    /**
     * Takes, in order, user id, login id, question id, the chosen option numbers and "1" or "0"
     * for right or wrong, all passed as Strings.
     */
    class JsQuAnswerTask extends AsyncTask<Object,String,String>{
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the main thread.
         */
        boolean mIsTrue = false;
        @Override
        protected String doInBackground(Object... obj) {
            String userid = (String)obj[0];
            String loginid = (String )obj[1];
            String quid = (String )obj[2];
            String answer = (String)obj[3];
            String isTrue = (String) obj[4];
            mIsTrue = isTrue.equals("1");
            return NetHelper.JsQuAnswer(userid,loginid,quid,answer,isTrue);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            ResultRoot result = null;
            // An empty or missing reply is treated like a failed submit and shows the generic failure toast.
            if(json != null && !json.isEmpty()){
                result = new Gson().fromJson(json,ResultRoot.class);
            }
            if(result == null || 1 != result.getCode()  ){
                CommandUtils.toast(null==result?"提交失败":result.getMessage());
            }else{
                // The local save happens only after the server accepts the answer with code 1, and
                // only a correct answer advances the page.
                mActivity.mDBHelper.WriteCurSubject(UserInfo.getInstance().userName, new ArrayList<Data>(){{add(questionData);}});
                if(mIsTrue){
                    startNextQuestion();
                }
            }
        }
    }
}
