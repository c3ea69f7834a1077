/*
 * Connects the terms screen's views. The constructor looks up the text view and the close button,
 * both required, and routes close clicks to onClickClose; unbind clears the view field and the
 * listener and throws on a second call.
 */
package app.renvovik.activities;

import android.view.View;
import android.widget.TextView;

import app.renvovik.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RenvovikTermsActivity_ViewBinding implements Unbinder {

    public RenvovikTermsActivity target;

    public View closeButton;

    public RenvovikTermsActivity_ViewBinding(RenvovikTermsActivity target, View view) {
        this.target = target;

        target.tv_terms_contents = Utils.findRequiredViewAsType(view, R.id.tv_terms_contents, "field 'tv_terms_contents'", TextView.class);
        closeButton = Utils.findRequiredView(view, R.id.btn_close, "method 'onClickClose'");
        // The debouncing listener drops clicks that arrive before the first one has been handled,
        // so a double tap closes the screen only once.
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClose();
            }
        });
    }

    @Override
    public void unbind() {
        RenvovikTermsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.tv_terms_contents = null;
        // Removing the listener drops the view's reference to the activity captured by the
        // anonymous class.
        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
