/*
 * A settings menu of four clickable rows that share one listener. findViews binds the rows and
 * setListeners attaches the listener. The feedback, log and about rows open other screens through
 * UIHelper. The row held in vEvaluate clears the image caches instead.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.view.View;

import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.common.UIHelper;
import com.androidquery.util.AQUtility;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends BaseNavigationActivity {

  private static final String TAG = SettingActivity.class.getSimpleName();

  private View vFeedBack;
  private View vEvaluate;
  private View vLog;
  private View vAbout;

  /**
   * The listener tells rows apart by reference to the fields set in findViews. A view that matches
   * none of them does nothing.
   */
  private View.OnClickListener listener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {

      if (v == vFeedBack) {
        // 意见反馈
        UIHelper.showConversation(SettingActivity.this);
      } else if (v == vEvaluate) {
        //清除缓存
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Both Universal Image Loader caches are cleared: memory first, then disk.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        // The AQuery cache is cleaned asynchronously, with zero for both size arguments. The toast
        // on the next line shows right away and does not wait for that clean to finish.
        AQUtility.cleanCacheAsync(SettingActivity.this, 0L, 0L);
        ToastUtils.showShort(SettingActivity.this, "缓存清除成功");
      } else if (v == vLog) {
        // 查看日志
        UIHelper.showSeeLog(SettingActivity.this);
      } else if (v == vAbout) {
        // 关于
        UIHelper.showAbout(SettingActivity.this);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void findViews() {
    super.findViews();

    setContentLayout(R.layout.activity_setting);
    setNavgationTitle("系统设置");
    setbtn_leftTittle("");
    setbtn_leftRes(R.drawable.nav_left_back);
    setBtnRightVisible(false);

    vFeedBack = findViewById(R.id.system_tv_feedback);
    vEvaluate = findViewById(R.id.system_tv_evaluate);
    vLog = findViewById(R.id.system_tv_log);
    vAbout = findViewById(R.id.system_tv_about);
  }

  @Override
  protected void init() {
    super.init();
  }

  @Override
  protected void setListeners() {
    super.setListeners();

    getbtn_left().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // The same listener instance is reused for every row, so a new row needs both a registration
    // here and a branch in the listener.
    vFeedBack.setOnClickListener(listener);
    vEvaluate.setOnClickListener(listener);
    vLog.setOnClickListener(listener);
    vAbout.setOnClickListener(listener);
  }

}
