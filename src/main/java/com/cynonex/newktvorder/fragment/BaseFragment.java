/*
 * Keeps at most one modal progress dialog per fragment. startModalProgressbar creates the dialog
 * on first use and then shows it, and stopModalProgressbar dismisses it and drops the reference so
 * the next start builds a new one. The int overload first turns a string resource ID into text,
 * and the no-argument overload passes null text.
 */
package com.cynonex.newktvorder.fragment;

import android.support.v4.app.Fragment;

import com.cynonex.EvFramework.EvUIKit.view.progress.EvProgressHUD;

/**
 * MainActivity中的多个Fragment类的基类，主要用于添加一些各个Fragment都共有的属性与方法
 */

public class BaseFragment extends Fragment{

    EvProgressHUD mModalProgress = null;

    // 加载框

    public void startModalProgressbar() {

        startModalProgressbar(null);
    }

    public void startModalProgressbar(int loadingText) {
        String sloadingText = getResources().getString(loadingText);
        startModalProgressbar(sloadingText);
    }

    public void startModalProgressbar(String loadingText) {
        // Once the dialog exists it keeps the text it was built with, so a later call with
        // different text only shows it again.
        if (mModalProgress == null) {
            mModalProgress = EvProgressHUD.show(this.getActivity(), loadingText, false, false, null);
        }
        mModalProgress.show();
    }

    public void stopModalProgressbar() {
        if (mModalProgress != null) {
            mModalProgress.dismiss();
            mModalProgress = null;
        }
    }



}
