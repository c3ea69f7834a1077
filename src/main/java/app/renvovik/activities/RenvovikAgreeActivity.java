/*
 * Shows the terms fetched from the server and requires the user to accept them before moving on to
 * the splash screen. onCreate binds the views, starts loadTerms and makes the agree switch recolor
 * its label. When the close button is tapped with the switch on, acceptTerms is sent and the
 * onData reply opens the splash screen. With the switch off, the tap shows a dialog asking the
 * user to agree instead. If the terms fail to load, a dialog appears whose OK button finishes the
 * activity, and errorMessage keeps the text of the latest failure.
 */
package app.renvovik.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.ConfirmDialog;
import app.network.ApiCallback;
import app.network.RetrofitClient;
import app.renvovik.R;
import app.renvovik.listeners.AgreeClickListener;
import app.renvovik.listeners.BasePermissionActivity;
import app.storage.CommonParams;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Map;

import retrofit2.Call;

public class RenvovikAgreeActivity extends BasePermissionActivity {

    @BindView(R.id.tv_terms_contents) public TextView tv_terms_contents;
    @BindView(R.id.sb_agree) public Switch sb_agree;
    @BindView(R.id.tv_agree) public TextView tv_agree;

    /**
     * Replaced by a new ConfirmDialog, built with the failure text, each time acceptTerms fails.
     */
    public ConfirmDialog errorDialog;
    public String errorMessage ;

    /**
     * The dialog can't be cancelled with back or by touching outside it, so OK, which finishes
     * this activity, is the only way out. loadTerms uses it when the terms can't be fetched.
     */
    public final void showMessageDialog(String message)
    {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);
        builder.setTitle(builder.getContext().getText(R.string.app_name));
        builder.setIcon(R.drawable.renvovik_logo02);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @OnClick(R.id.btn_close)
    public void onClickClose() {
        // The local switch state alone decides whether acceptance is sent to the server.
        if(sb_agree.isChecked()) {

            RetrofitClient.getApiService().acceptTerms(CommonParams.getCommonParams()).enqueue(new ApiCallback() {
                @Override
                public void onData(Object e) {
                    // The acceptance reply is handled in onData, while loadTerms handles its reply
                    // in onSuccess. Which of the two runs is decided by ApiCallback.
                    openSplashScreen();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    RenvovikAgreeActivity.this.errorMessage = t.getMessage();
                    errorDialog = new ConfirmDialog(RenvovikAgreeActivity.this, errorMessage);
                }

                @Override
                public void onSuccess(Object e) {
                }
            });
        } else {
            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setIcon(R.drawable.renvovik_logo02);
            builder.setMessage(getResources().getString(R.string.terms_dialog_msg));
            builder.setCancelable(false);
            // AgreeClickListener receives this activity so that its OK handler can act on it.
            builder.setPositiveButton(getResources().getString(R.string.button_ok), new AgreeClickListener(this));
            builder.create().show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renvovik_agree_terms);
        ButterKnife.bind(this);
        setupButtons(this);

        // Only starts the request. The reply arrives later and fills tv_terms_contents, or shows
        // the error dialog.
        loadTerms();

        // Sets the color for the unchecked state, so the label looks the same as it does after the
        // switch is turned off.
        tv_agree.setTextColor((getResources().getColor(R.color.accept_btn)));

        sb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( isChecked ) {
                    tv_agree.setTextColor((getResources().getColor(R.color.event_color)));
                } else {
                    tv_agree.setTextColor((getResources().getColor(R.color.accept_btn)));
                }
            }
        });
    }

    public void openSplashScreen() {
        Intent intent = new Intent(this, RenvovikSplashActivity.class);
        startActivity(intent);
        // finish removes the terms screen, so back from the splash screen does not return to it.
        finish();
    }

    public void loadTerms() {
        RetrofitClient.getApiService().getTerms(CommonParams.getCommonParams()).enqueue(new ApiCallback() {
            @Override
            public void onSuccess(Object e) {
                // Unchecked cast. The reply is expected to be a map whose content key holds the
                // terms text, and a null reply shows the http_error string instead.
                Map<String, String> map = (Map<String, String>) e;
                if( map != null) {
                    tv_terms_contents.setText(map.get("content"));
                } else {
                    tv_terms_contents.setText(getResources().getString(R.string.http_error));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                RenvovikAgreeActivity.this.errorMessage = t.getMessage();
                showMessageDialog(errorMessage);
            }
        });
    }
}
