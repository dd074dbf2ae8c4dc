/*
 * Main screen: a left drawer with the user's details and a menu, plus a content area that switches
 * between LearnFragment and EvaluationFragment from the bottom radio buttons. The UserInfo
 * singleton is the shared state. onResume fills the drawer header when a UserId is present, and
 * the second menu row clears the user. Login and subject screens are started for a result and
 * continued in onActivityResult. On first run an area dialog is shown, and pressing back twice
 * within two seconds exits.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.adapter.LvMenuAdapter;
import cn.pelveno.flex_xn.jpeducation.fragment.EvaluationFragment;
import cn.pelveno.flex_xn.jpeducation.fragment.LearnFragment;
import cn.pelveno.flex_xn.jpeducation.util.AreaUtil;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.ConfigUtils;
import cn.pelveno.flex_xn.jpeducation.util.StatusBarUtil;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.util.VersionUtil;
import cn.pelveno.flex_xn.jpeducation.view.ChangeAreaDialog;
import cn.pelveno.flex_xn.jpeducation.view.ColorShades;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class HomeActivity extends BaseActivity  implements  AdapterView.OnItemClickListener {
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.rlMenu)
    RelativeLayout rlMenu;
    @BindView(R.id.lvMenu)
    ListView lvMenu;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.FL_content)
    FrameLayout FLContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rb_online_learn)
    RadioButton rbOnlineLearn;
    @BindView(R.id.rb_self_evaluation)
    RadioButton rbSelfEvaluation;
    @BindView(R.id.rg_bottom)
    RadioGroup rgBottom;
    @BindView(R.id.llContentMain)
    RelativeLayout llContentMain;
    private ColorShades mColorShades;
    /**
     * One fragment manager serves every transaction in this screen.
     */
    private FragmentManager mFragmentManager  = getSupportFragmentManager();
    /**
     * Each fragment is created on first selection and afterwards only shown or hidden, so its
     * state survives tab switches.
     */
    private Fragment mLearnFragment, mEvaluationFragment;
    private MyTitleBar.TextAction textAction;
    @BindView(R.id.user_headImage)
    ImageView userHeadImage;
    @BindView(R.id.login_name)
    TextView userName;
    @BindView(R.id.train_type)
    TextView trainType;
    @BindView(R.id.last_time)
    TextView lastTime;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this,getResources().getColor(R.color.purColor),0);
        lvMenu.setAdapter(new LvMenuAdapter(this));
        lvMenu.setOnItemClickListener(this);
        initDraw();
        // The online-learning tab is shown at start.
        initLearnFragment();

        // 如有必要，弹出切换城市的dialog
        if (ConfigUtils.isFirstRun(this)) {
            new ChangeAreaDialog(this, AreaUtil.getArea(this, 1),
                    checkArea -> AreaUtil.setArea(HomeActivity.this, checkArea))
                    .show();
        }
        // The first-run check above comes before running is called for this launch.
        ConfigUtils.running(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is refreshed on every resume, so it shows new data on return from login. When
        // UserId is empty the header is left alone; logging out resets it by hand in onItemClick.
        if (!UserInfo.getInstance().UserId.isEmpty()) {
            // If the photo cannot be loaded, Glide shows the handsomeboy drawable instead.
            Glide.with(this)
                    .load(UserInfo.getInstance().StuImg)
                    .apply(new RequestOptions().error(R.drawable.handsomeboy))
                    .into(userHeadImage);
            userName.setText(UserInfo.getInstance().userName);
            trainType.setText(String.format("%s%s",getApplicationContext().getResources().getString(R.string.teach_class),UserInfo.getInstance().trainType));
            lastTime.setText(String.format("%s%s",getApplicationContext().getResources().getString(R.string.prev_login),UserInfo.getInstance().lastTime));
        }
        mTvVersion.setText(String.format("版本：%s",VersionUtil.getVersionName(this)));
    }

    private void checkUpdate() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login started from the header (code 1), or with code 2, returning result 1 leads to the
        // subject screen chosen by CurrentStudySubject, 1 or 4.
        if ((requestCode == 1 || requestCode == 2) && resultCode == 1) {
            if (UserInfo.getInstance().CurrentStudySubject == 1) {
                Intent intent = new Intent(this,SubjectOneActivity.class);
                startActivityForResult(intent,1);
            } else if (UserInfo.getInstance().CurrentStudySubject == 4) {
                Intent intent = new Intent(this,SubjectFourActivity.class);
                startActivityForResult(intent,1);
            }
        }
    }

    private void initDraw() {
        mColorShades = new ColorShades();
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //设置content 跟随菜单侧滑
                int x = drawerView.getWidth();
                // The content slides with the drawer: at slideOffset 0.5 and a drawer width of 600
                // px it shifts 300 px.
                llContentMain.setTranslationX(slideOffset * x);

                //rlMenu设置 paddingLeft
                double d =  x*0.382* (1 - slideOffset);
                rlMenu.setPadding((int)d,0,0,0);
                mColorShades.setFromColor("#AFADEC")
                        .setToColor(getResources().getColor(R.color.lightblue))
                        .setShade(slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        //open
        if(!drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Time of the last back press that showed the exit toast. At 0, the first press is always more
     * than 2000 ms later.
     */
    private long firstTime=0;
    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a back press with the drawer shut counts toward
        // exiting.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }else{
            long secondTime = System.currentTimeMillis();
            // Two presses within 2000 ms exit. Presses at t and t+1500 finish the activity; at
            // t+2500 the toast shows again and a new window starts.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
            } else {
                finish();
            }
        }
    }

    /*---------------------添加Fragment------------------*/
    /**
     * 在线课程
     */
    private void initLearnFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mLearnFragment == null) {
            mLearnFragment = new LearnFragment();
            transaction.add(R.id.FL_content, mLearnFragment);
        }
        // Every fragment already in the manager is hidden and the chosen one is shown in the same
        // transaction, so only it is visible after the commit.
        hideFragment(transaction);
        transaction.show(mLearnFragment);
        transaction.commit();
        tvTitle.setText("在线学习");
    }

    /**
     * 自我评测
     */
    private void initEvaluationFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mEvaluationFragment == null) {
            mEvaluationFragment = new EvaluationFragment();
            transaction.add(R.id.FL_content, mEvaluationFragment);
        }
        hideFragment(transaction);
        transaction.show(mEvaluationFragment);
        transaction.commit();
        tvTitle.setText("自我测评");
    }

    /**
     * Fragment的隐藏
     *
     * @param transaction 事务处理对象
     */
    private void hideFragment(@NonNull FragmentTransaction transaction) {
        List<Fragment> fragments = mFragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }
    }

    @OnClick({R.id.ll_head, R.id.rb_online_learn, R.id.rb_self_evaluation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_head:
                // Tapping the header opens login only when no LoginId is set; otherwise the tap
                // does nothing.
                if (TextUtils.isEmpty(UserInfo.getInstance().LoginId)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent,1);
                }
                break;
            case R.id.rb_online_learn:
                initLearnFragment();
                break;
            case R.id.rb_self_evaluation:
                initEvaluationFragment();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The positions are the rows of LvMenuAdapter: 0 changes the password and 1 logs out.
        switch (position) {
            case 0:
                // Password change needs a LoginId; without one only a toast is shown.
                if (!UserInfo.getInstance().LoginId.isEmpty()) {
                    Intent intent = new Intent(this, ChangePSWActivity.class);
                    startActivity(intent);
                } else {
                    CommandUtils.toast("请先登录您的账号！");
                }
                break;
            case 1:
                userHeadImage.setImageResource(R.drawable.handsomeboy);
                // The singleton is cleared and the header is reset by hand, because onResume fills
                // the header only and never empties it.
                UserInfo.getInstance().clear();
                userName.setText("点击登录");
                trainType.setText(getResources().getString(R.string.teach_class));
                lastTime.setText(getResources().getString(R.string.prev_login));
                break;
        }
    }

}
