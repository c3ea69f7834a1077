/*
 * Binds the two TextView fields of RenvovikNotiContentActivity from the layout. Either id missing,
 * or bound to another view type, throws during construction. unbind sets both fields back to null
 * and throws if the binding was already cleared. No listeners are attached, so there is nothing
 * else to undo.
 */
package app.renvovik.activities;

import android.view.View;
import android.widget.TextView;

import app.renvovik.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RenvovikNotiContentActivity_ViewBinding implements Unbinder {
    public RenvovikNotiContentActivity target;

    public RenvovikNotiContentActivity_ViewBinding(RenvovikNotiContentActivity target, View source) {
        this.target = target;

        target.tv_notice_title = Utils.findRequiredViewAsType(source, R.id.tv_notice_title, "field 'tv_notice_title'", TextView.class);
        target.tv_notice_content = Utils.findRequiredViewAsType(source, R.id.tv_notice_content, "field 'tv_notice_content'", TextView.class);
    }

    @Override
    public void unbind() {
        RenvovikNotiContentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_notice_title = null;
        target.tv_notice_content = null;
    }
}
