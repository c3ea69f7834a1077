package app.renvovik.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.renvovik.R;

import app.renvovik.listeners.BasePermissionActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Shows one notice. Its title and content arrive as the "title" and "content" intent extras set by
 * RenvovikNotiActivity.
 */
public class RenvovikNotiContentActivity extends BasePermissionActivity {

    @BindView(R.id.tv_notice_title)
    public TextView tv_notice_title;

    @BindView(R.id.tv_notice_content)
    public TextView tv_notice_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renvovik_content);
        ButterKnife.bind(this);
        setupButtons(this);

        tv_notice_title.setText(getIntent().getStringExtra("title"));
        tv_notice_content.setText(getIntent().getStringExtra("content"));
    }
}
