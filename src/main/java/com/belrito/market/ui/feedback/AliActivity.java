package com.belrito.market.ui.feedback;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.market.R;

/**
 * The feedback screen: the user's feedback and an optional contact, sent through FeedbackAPI.
 */
public class AliActivity extends BaseActivity {

    private EditText mContent;
    private EditText mContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        mContent = (EditText) findViewById(R.id.edit_text);
        mContact = (EditText) findViewById(R.id.et_contact);
        findViewById(R.id.btn_add_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** An empty feedback is not sent; a sent one closes the screen. */
    private void send() {
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.feedback_empty);
            return;
        }
        FeedbackAPI.send(content, mContact.getText().toString().trim());
        ToastUtils.show(R.string.feedback_sent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
