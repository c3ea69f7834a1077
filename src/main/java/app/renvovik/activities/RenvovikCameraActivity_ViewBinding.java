/*
 * Connects the camera screen's controls to RenvovikCameraActivity. Four image buttons each get a
 * field and a debounced click handler, while the mask view and the two text views get fields only.
 * Each view is looked up once in source, and the lookup throws if its id is missing, so the layout
 * must contain all seven. unbind nulls every field and detaches the four listeners, and calling it
 * a second time throws.
 */
package app.renvovik.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.renvovik.R;
import app.renvovik.views.CameraMaskView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RenvovikCameraActivity_ViewBinding implements Unbinder {
  public RenvovikCameraActivity target;

  public View ibLightView;

  public View ibVibrationView;

  public View ibSoundView;

  public View ibGuideView;

  public RenvovikCameraActivity_ViewBinding(final RenvovikCameraActivity target, View source) {
    this.target = target;

    View view;
    // The same View is cast into the activity field, kept in ibLightView for unbind and given the
    // click listener. The other three buttons repeat this order.
    view = Utils.findRequiredView(source, R.id.ib_light, "field 'ib_light' and method 'onClickFlash'");
    target.ib_light = Utils.castView(view, R.id.ib_light, "field 'ib_light'", ImageButton.class);
    ibLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFlash();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_vibration, "field 'ib_vibration' and method 'onClickVibration'");
    target.ib_vibration = Utils.castView(view, R.id.ib_vibration, "field 'ib_vibration'", ImageButton.class);
    ibVibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVibration();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_sound, "field 'ib_sound' and method 'onClickSound'");
    target.ib_sound = Utils.castView(view, R.id.ib_sound, "field 'ib_sound'", ImageButton.class);
    ibSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSound();
      }
    });
    // These three views take no clicks, so no reference to them is stored here for unbind.
    target.mCameraMask = Utils.findRequiredViewAsType(source, R.id.background_mask, "field 'mCameraMask'", CameraMaskView.class);
    target.tv_guide_msg = Utils.findRequiredViewAsType(source, R.id.tv_guide_msg, "field 'tv_guide_msg'", TextView.class);
    target.tv_focus_msg = Utils.findRequiredViewAsType(source, R.id.tv_focus_msg, "field 'tv_focus_msg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_guide, "field 'ib_guide' and method 'onClickGuide'");
    target.ib_guide = Utils.castView(view, R.id.ib_guide, "field 'ib_guide'", ImageButton.class);
    ibGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGuide();
      }
    });
  }

  @Override
  public void unbind() {
    RenvovikCameraActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_light = null;
    target.ib_vibration = null;
    target.ib_sound = null;
    target.mCameraMask = null;
    target.tv_guide_msg = null;
    target.tv_focus_msg = null;
    target.ib_guide = null;

    // Each anonymous listener holds the target activity, so it is detached before the view
    // reference is dropped.
    ibLightView.setOnClickListener(null);
    ibLightView = null;
    ibVibrationView.setOnClickListener(null);
    ibVibrationView = null;
    ibSoundView.setOnClickListener(null);
    ibSoundView = null;
    ibGuideView.setOnClickListener(null);
    ibGuideView = null;
  }
}
