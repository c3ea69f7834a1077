/*
 * Wires RenvovikAgreeActivity's three views and its close button click to the activity, and clears
 * them again on unbind. Each lookup throws if its id is missing from source. The click goes
 * through DebouncingOnClickListener, which filters taps made in quick succession before they reach
 * onClickClose.
 */
package app.renvovik.activities;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import app.renvovik.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RenvovikAgreeActivity_ViewBinding implements Unbinder {
  public RenvovikAgreeActivity target;

  public View btnCloseView;

  public RenvovikAgreeActivity_ViewBinding(final RenvovikAgreeActivity target, View source) {
    this.target = target;

    View view;
    target.tv_terms_contents = Utils.findRequiredViewAsType(source, R.id.tv_terms_contents, "field 'tv_terms_contents'", TextView.class);
    target.sb_agree = Utils.findRequiredViewAsType(source, R.id.sb_agree, "field 'sb_agree'", Switch.class);
    target.tv_agree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'tv_agree'", TextView.class);
    // The close button gets no field on the activity, so the view is kept here for unbind to
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    RenvovikAgreeActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_terms_contents = null;
    target.sb_agree = null;
    target.tv_agree = null;

    // The listener is removed because the anonymous listener keeps a reference to the activity.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
