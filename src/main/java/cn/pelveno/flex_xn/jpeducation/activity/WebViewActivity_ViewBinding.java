/*
 * Binds WebViewActivity's web view, title text, title layout and restart text. Clicks on the
 * restart text and on tv_back go to the same onViewClicked, which receives the clicked view.
 * tv_back has no field on the target and is reachable only through view2131296610. That field and
 * view2131296566, which holds the restart text, are kept so unbind can detach their listeners.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    private View view2131296566;
    private View view2131296610;

    public WebViewActivity_ViewBinding(WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * All ids must resolve under source with the stated types, or the lookup throws naming the
     * missing field or method.
     */
    public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
        this.target = target;

        View view;
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_restart, "field 'mTvRestart' and method 'onViewClicked'");
        target.mTvRestart = Utils.castView(view, R.id.tv_restart, "field 'mTvRestart'", TextView.class);
        view2131296566 = view;
        // Debounced, so a double tap on restart reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLayoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mLayoutTitle'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
        view2131296610 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // Guards against a double unbind; without it the second call would dereference the
        // already-nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.mTvTitle = null;
        target.mTvRestart = null;
        target.mLayoutTitle = null;

        // Listener removal comes after the fields are nulled; both views hold the anonymous
        // listener until then.
        view2131296566.setOnClickListener(null);
        view2131296566 = null;
        view2131296610.setOnClickListener(null);
        view2131296610 = null;
    }
}
