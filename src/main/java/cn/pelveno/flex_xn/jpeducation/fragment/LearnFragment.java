/*
 * Shows a learning home screen with an auto-playing image banner and a two-entry grid whose taps
 * send the user to theory training or video study. Each time the fragment resumes, it copies the
 * student's picture URL from the shared UserInfo instance into a static field and starts a
 * background task that downloads that picture and writes its converted string back into
 * UserInfo.content_1. The grid adapter reads login state, today's study time and the current
 * subject from the same instance to choose which screen to open. Banner auto play is started in
 * onStart and stopped in onStop.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.activity.HomeActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SignInActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectFourActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectOneActivity;
import cn.pelveno.flex_xn.jpeducation.activity.WebViewActivity;
import cn.pelveno.flex_xn.jpeducation.network.Network;
import cn.pelveno.flex_xn.jpeducation.util.AreaUtil;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.GlideImageLoader;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.TongAnUtil;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class LearnFragment extends Fragment{
    GridView gridView;
    Unbinder unbinder;
    Banner banner;
    /**
     * Static so the static nested task, which holds no fragment reference, can read it; onResume
     * sets it just before each execute.
     */
    static String sPictureUrl;
    public LearnFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn, null);
        // The Unbinder is kept so onDestroyView can release this binding.
        unbinder = ButterKnife.bind(this, view);
        initBanner();
        // The cast requires the host to be a HomeActivity; any other host throws
        // ClassCastException here.
        gridView.setAdapter(new GridViewAdapter((HomeActivity)getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sPictureUrl = UserInfo.getInstance().StuImg;
        // A fresh task is built on every resume because an AsyncTask instance can only be executed
        // once.
        new DownBitmapAsyncTask().execute();
    }

    /**
     * Both banner slides use the same drawable; the style and indicator gravity values are passed
     * as plain numbers.
     */
    private void initBanner() {
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.d);
        images.add(R.mipmap.d);

        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Tablet);
        banner.isAutoPlay(true);
        // Three seconds between automatic slide changes.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    public class GridViewAdapter extends BaseAdapter implements View.OnClickListener {
        private HomeActivity activity;

        /**
         * Item ids 0 and 1 are the cases onClick switches on; the title text is null, so the name
         * field shows nothing.
         */
        List<ItemContext> mList = new ArrayList<>();
        public GridViewAdapter(HomeActivity context) {
            activity = context;

            mList.add(new ItemContext(0,R.mipmap.kemuyi, null, "理论培训入口"));
            mList.add(new ItemContext(1,R.mipmap.dash_know, null, "视频学习入口"));
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.grid_view_item, viewGroup, false);
                // The listener is set only when a row is first inflated; recycled rows keep it,
                // and setTag below is refreshed per position so onClick always reads the item
                // currently shown.
                view.setOnClickListener(this);
            }
            ItemContext item = mList.get(position);
            ImageView img = view.findViewById(R.id.iv_item);
            TextView name = view.findViewById(R.id.tv_item);
            TextView info = view.findViewById(R.id.tv_info);

            img.setBackgroundResource(item.mImage);
            name.setText(item.mText);
            info.setText(item.mTextInfo);

            view.setTag(item);

            return view;
        }

        @Override
        public void onClick(View v) {
            ItemContext item = (ItemContext)v.getTag();
            switch (item.mId) {
                case 0: {
                    // Theory training needs a logged-in user, an attached activity and a working
                    // network, checked in that order; any failure returns without opening a page.
                    if(UserInfo.getInstance().UserId.isEmpty()){
                        CommandUtils.toast("当前未登录，请先登录");
                        return;
                    }
                    // getActivity returns null once the fragment is detached; this local shadows
                    // the adapter's activity field.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    if (!Network.isNetworkAvailable(activity)) {
                        CommandUtils.toast("网络无法连接，请检查是否开启wifi或移动数据上网功能！");
                        return;
                    }

                    // the training site parameters depend on the configured area
                    if (AreaUtil.getArea(activity, 1) == 1) {
                        // An area value of 1 selects the first pair of codes, and any other value
                        // selects the second; both build the URL from the user's ID card and name.
                        WebViewActivity.startActivity(activity, TongAnUtil.getUrl(UserInfo.getInstance().idCard,
                                UserInfo.getInstance().userName, "16206", "d440100008"));
                    } else {
                        WebViewActivity.startActivity(activity, TongAnUtil.getUrl(UserInfo.getInstance().idCard,
                                UserInfo.getInstance().userName, "16209", "d440100011"));
                    }
                    break;
                }
                case 1:
                    // A user who is not logged in opens SubjectFourActivity directly with no
                    // result expected.
                    if(UserInfo.getInstance().UserId.isEmpty()){
                        activity.startActivity(new Intent(activity, SubjectFourActivity.class));
                    } else {
                        // Example: 241 or -1 blocks study with a toast, while 240 passes on to the
                        // subject check.
                        if (UserInfo.getInstance().ThisDayValidtime > 240 || UserInfo.getInstance().ThisDayValidtime == -1) {
                            CommandUtils.toast("学员学习时长超出当天规则约定时长");
                            return;
                        } else {
                            if (UserInfo.getInstance().CurrentStudySubject == 1) {
                                // Request code 1 marks the subject screens and 2 marks sign-in, so
                                // the host's onActivityResult can tell them apart.
                                activity.startActivityForResult(new Intent(activity, SubjectOneActivity.class),1);
                            } else if (UserInfo.getInstance().CurrentStudySubject == 4) {
                                activity.startActivityForResult(new Intent(activity, SubjectFourActivity.class),1);
                            } else {
                                // Any subject other than 1 or 4, such as 0, goes to sign-in with
                                // subject "4" passed as a string extra.
                                Intent intent = new Intent(activity, SignInActivity.class);
                                intent.putExtra("subject", "4");
                                activity.startActivityForResult(intent,2);
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Plain holder for one grid entry, stored as the row view's tag.
         */
        private class ItemContext {
            public int mId = 0;
            public int mImage = 0;
            public String mText = "";
            public String mTextInfo = "";

            public ItemContext(int id, int img, String text, String textInfo) {
                mId = id;
                mImage = img;
                mText = text;
                mTextInfo = textInfo;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView so they are not held after the view is
        // destroyed.
        unbinder.unbind();
    }

    /**
     * Static so a running download does not keep the fragment alive; it reads its URL from the
     * static field.
     */
    static class DownBitmapAsyncTask extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {
            Bitmap bitmap = NetHelper.downPicture(sPictureUrl);
            String result = "";
            // If the download gives a null bitmap, the result stays the empty string, and that
            // empty value is still written to content_1.
            if (bitmap != null)
                result = CommandUtils.bitmapToBase64(bitmap);
            else
                CommandUtils.toast("获取content_1失败！");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground and replaces content_1 on every run.
            UserInfo.getInstance().content_1 = result;
        }
    }
}
