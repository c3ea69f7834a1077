/*
 * Binds RenvovikSetupActivity's two Switch fields and its version TextView from the layout. A
 * missing id or another view type throws during construction. Only fields are set, since the
 * activity attaches its own switch listeners after ButterKnife.bind. unbind sets the three fields
 * to null and throws if called twice.
 */
package app.renvovik.activities;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import app.renvovik.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RenvovikSetupActivity_ViewBinding implements Unbinder {
    public RenvovikSetupActivity target;

    public RenvovikSetupActivity_ViewBinding(RenvovikSetupActivity target, View source) {
        this.target = target;

        target.sb_vibration = Utils.findRequiredViewAsType(source, R.id.sb_vibration, "field 'sb_vibration'", Switch.class);
        target.sb_sound = Utils.findRequiredViewAsType(source, R.id.sb_sound, "field 'sb_sound'", Switch.class);
        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    }

    @Override
    public void unbind() {
        RenvovikSetupActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sb_vibration = null;
        target.sb_sound = null;
        target.tv_version = null;
    }
}
