/*
 * Shows the terms text. After the layout and bindings are set up, loadTerms requests the terms
 * using the shared CommonParams and writes the content into tv_terms_contents, or the http_error
 * string when the body is null. A failed request stores the message and builds a ConfirmDialog,
 * and the close button simply acts as back.
 */
package app.renvovik.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.renvovik.R;
import app.common.ConfirmDialog;
import app.renvovik.listeners.BasePermissionActivity;
import app.network.ApiCallback;
import app.network.RetrofitClient;
import app.storage.CommonParams;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Map;

import retrofit2.Call;

public class RenvovikTermsActivity extends BasePermissionActivity {

    public ConfirmDialog errorDialog;
    public String errorMessage;

    @BindView(R.id.tv_terms_contents) public TextView tv_terms_contents;

    @OnClick(R.id.btn_close)
    public void onClickClose() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renvovik_terms);
        // Binding must happen before loadTerms so that tv_terms_contents exists when the callback
        // writes to it.
        ButterKnife.bind(this);

        setupButtons(this);
        loadTerms();
    }

    public void loadTerms() {
        Call<Map<String, Object>> call = RetrofitClient.getApiService().getTerms(CommonParams.getCommonParams());
        call.enqueue(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                Map<String,Object> result = (Map<String, Object>) data;
                if(result != null) {
                    // The content value is cast to CharSequence; a missing key passes null, which
                    // TextView shows as empty text.
                    tv_terms_contents.setText((CharSequence)result.get("content"));
                } else {
                    tv_terms_contents.setText(getResources().getString(R.string.http_error));
                }
            }

            @Override
            public void onFailure(Call call ,Throwable t) {
                errorMessage = t.getMessage();
                errorDialog = new ConfirmDialog(RenvovikTermsActivity.this, errorMessage);
            }
        });
    }
}
