/*
 * Fills seven view fields of RenvovikGenuineActivity from the inflated layout in one constructor
 * pass and attaches a click listener to the scan button view. The Utils lookups throw while the
 * binding is built if an id is missing or has the wrong view type, so the layout must hold every
 * id used here. The scan view is kept in its own field because unbind clears the activity's fields
 * first and still needs that view to detach the listener.
 */
package app.renvovik.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.renvovik.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds RenvovikGenuineActivity's layout views to its fields and routes scan button clicks to
 * onClickBtnOk. unbind reverses both.
 */
public class RenvovikGenuineActivity_ViewBinding implements Unbinder {
    public RenvovikGenuineActivity target;

    public View viewBtnScan;

    public RenvovikGenuineActivity_ViewBinding(RenvovikGenuineActivity target, View source) {
        this.target = target;

        View view;
        // The field name and the id differ here. The view with id iv_wholeImage must be a
        // RelativeLayout, or the cast fails at bind time.
        target.rl_wholeImage = Utils.findRequiredViewAsType(source, R.id.iv_wholeImage, "field 'rl_wholeImage'", RelativeLayout.class);
        target.tv_btn_msg = Utils.findRequiredViewAsType(source, R.id.tv_btn_msg, "field 'tv_btn_msg'", TextView.class);
        // One lookup serves both the llScan field and the click handler. The description names
        // both, so an error for a missing btn_scan reports each use.
        view = Utils.findRequiredView(source, R.id.btn_scan, "field 'llScan' and method 'onClickBtnOk'");
        target.llScan = Utils.castView(view, R.id.btn_scan, "field 'llScan'", LinearLayout.class);
        viewBtnScan = view;
        // The debouncing listener ignores clicks that arrive before the click in progress has
        // finished and its re-enable has run, so quick double taps call onClickBtnOk once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnOk();
            }
        });
        target.tv_result_msg = Utils.findRequiredViewAsType(source, R.id.tv_result_msg, "field 'tv_result_msg'", TextView.class);
        target.iv_genuine = Utils.findRequiredViewAsType(source, R.id.iv_genuine, "field 'iv_genuine'", ImageView.class);
        target.ll_genuine = Utils.findRequiredViewAsType(source, R.id.ll_genuine, "field 'll_genuine'", LinearLayout.class);
        target.iv_server = Utils.findRequiredViewAsType(source, R.id.iv_server, "field 'iv_server'", ImageView.class);
    }

    @Override
    public void unbind() {
        RenvovikGenuineActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_wholeImage = null;
        target.tv_btn_msg = null;
        target.llScan = null;
        target.tv_result_msg = null;
        target.iv_genuine = null;
        target.ll_genuine = null;
        target.iv_server = null;

        viewBtnScan.setOnClickListener(null);
        viewBtnScan = null;
    }
}
