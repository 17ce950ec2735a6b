/*
 * Shows a login form with user-name and password fields and hands the entered values to a
 * registered OnLoginListener. The views exist only after onCreate runs initView, so setLoginName
 * must be called after the dialog has been shown. Both buttons hide the soft keyboard for both
 * fields and dismiss the dialog, but only the login button then reports the trimmed text.
 */
package com.cynonex.newktvorder.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cynonex.newktvorder.R;

public class LoginDialog extends Dialog {
    private OnLoginListener mOnLoginListener = null;
    private Button btnLogin;
    private Button btnCancel;
    private EditText edtUserName;
    private EditText edtPassword;
    /**
     * Kept so the button handlers can look up the input method service.
     */
    Context context;

    public interface OnLoginListener {
        public void login(String userName, String password);
    }

    public LoginDialog(Context pContext) {
        super(pContext);
        this.context = pContext;
    }

    public LoginDialog(Context pContext, int theme) {
        super(pContext, theme);
        this.context = pContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_login);
        // A touch outside the dialog also closes it, without calling the listener.
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        edtUserName = (EditText) findViewById(R.id.login_edtusername);
        edtPassword = (EditText) findViewById(R.id.login_edtpsw);
        btnLogin = (Button) findViewById(R.id.login_btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // 关闭软键盘
                imm.hideSoftInputFromWindow(edtUserName.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
                // Dismissal happens before the callback. With no listener set, the entered values
                // are simply dropped.
                dismiss();
                if (mOnLoginListener != null) {
                    mOnLoginListener.login(edtUserName.getText().toString().trim(),
                            edtPassword.getText().toString().trim());
                }
            }
        });

        btnCancel = (Button) findViewById(R.id.login_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // 关闭软键盘
                imm.hideSoftInputFromWindow(edtUserName.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
                dismiss();
            }
        });

    }

    /**
     * 设置用户名，用户名始终不可编辑
     */
    public void setLoginName(String userName, Boolean editAble) {
        // Making the field unfocusable keeps the user from typing into it while the preset name
        // still shows.
        edtUserName.setText(userName);
        edtUserName.setFocusable(false);
    }

    /**
     * Replaces any earlier listener. Passing null makes the login button behave like the cancel
     * button.
     */
    public void SetOnLoginListener(OnLoginListener onLoginListener) {
        this.mOnLoginListener = onLoginListener;
    }

}
