/*
 * Lets the user ping a typed host and watch the output line by line. The test button toggles: when
 * idle it starts a NetPing task with the host and a count, which defaults to 4 when the size field
 * is blank. When a ping is running, the same button cancels the task and kills its process.
 * NetPing runs the system ping command in the background and publishes each output line to the
 * text view; on completion it resets the button and the flag and scrolls to the end. The blPinging
 * flag and localNetPing are shared between the click handler and the task's UI-thread callbacks.
 */
package com.cynonex.newktvorder.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetTestActivity extends BaseNavigationActivity {

    private static final String TAG = NetTestActivity.class.getSimpleName();

    private ScrollView scrollView;

    private TextView tvText;

    private EditText edtIP;

    private EditText edtSize;

    private Button btnTest;

    /**
     * Holds the latest task so that a stop click can cancel it and kill its process; a new task
     * replaces it on each start.
     */
    private NetPing localNetPing = null;

    /**
     * True from a start click until onPostExecute or a stop click sets it back to false.
     */
    private Boolean blPinging = false;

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
        // The layout is set before the lookups below, since findViewById finds nothing until it is
        // in place.
        this.setContentLayout(R.layout.activity_nettest);
        this.setNavgationTitle("网络测试");
        this.setbtn_leftTittle("");
        this.setbtn_leftRes(R.drawable.nav_left_back);
        // The right button labelled "清空" empties the output text view.
        this.setbtn_rightTittle("清空");

        scrollView = (ScrollView) findViewById(R.id.nettest_slv_scrollview);
        tvText = (TextView) findViewById(R.id.nettest_tv_text);
        edtIP = (EditText) findViewById(R.id.nettest_edt_ip);
        edtSize = (EditText) findViewById(R.id.nettest_edt_size);
        btnTest = (Button) findViewById(R.id.nettest_btn_test);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // 关闭
        getbtn_left().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NetTestActivity.this.finish();
            }
        });

        // 清空
        getbtn_right().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvText.setText("");
            }
        });

        btnTest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 开启一个新的线程
                String[] params = new String[2];
                if (blPinging) { // 如果已经在Ping中，取消操作
                    if (localNetPing != null) {
                        localNetPing.cancel(true);
                        // The ping itself is ended too, or the serial executor holds the next
                        // test until it finishes.
                        if (localNetPing.p != null) {
                            localNetPing.p.destroy();
                        }
                        btnTest.setText("测试");
                        blPinging = false;
                    }
                } else {
                    // With an empty IP field only a toast appears, and no task or state change
                    // happens.
                    if (!edtIP.getText().toString().equals("")) {
                        String size = "4";
                        if (!edtSize.getText().toString().equals("")) {
                            size = edtSize.getText().toString();
                        }

                        btnTest.setText("停止");
                        params[0] = edtIP.getText().toString(); // 输入的IP
                        params[1] = size; // ping次数
                        tvText.setText("pinging " + edtIP.getText().toString() + "\n");
                        localNetPing = new NetPing();
                        localNetPing.execute(params);

                        blPinging = true;
                    } else {
                        ToastUtils.showShort(NetTestActivity.this, "请输入服务器IP地址");
                    }
                }

            }
        });

    }

    // 进行网络PING操作.并动态更新输出测试信息
    private class NetPing extends AsyncTask<String, String, String> {

        /**
         * Kept in a field so the click handler can destroy the running process from the UI thread.
         */
        private Process p;

        /**
         * Lines are published one by one so output appears while ping is still running. An
         * IOException is printed and thrown on, so the caller reports it.
         */
        private void ping(String cmd) throws IOException {

            try {
                // The single command string is split on whitespace into program and arguments by
                // exec.
                p = Runtime.getRuntime().exec(cmd);
                BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()),
                        8192);

                String nextIn;
                // readLine returns null once the output stream ends, which happens when ping exits
                // or the process is destroyed.
                while ((nextIn = in.readLine()) != null) {
                    publishProgress(nextIn);
                }

                in.close();
                p.destroy();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }

        @Override
        protected String doInBackground(String... params) {
            String error = null;
            String host = params[0];
            try {
                // A non-numeric count throws NumberFormatException, which the catch turns into an
                // error string and a toast; a count of 0 or less returns null, so the button
                // resets with no toast.
                int count = Integer.parseInt(params[1]);
                if (count <= 0) {
                    return null;
                }

                String cmd = "ping -c " + count + " " + host;
                ping(cmd);

            } catch (Exception e) {
                String str = "Error: " + e.getMessage();
                EvLog.i("NetworkPing App:" + str);
                error = str;
            }
            return error;
        }

        @Override
        protected void onPostExecute(String ex) {
            // Runs only for a task that was not cancelled, so after a stop click the click handler
            // has already reset the button and the flag itself.
            if (ex != null) {
                ToastUtils.showShort(NetTestActivity.this, "ping包出现错误，请重新ping!");
            }

            btnTest.setText("测试");
            blPinging = false;
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(0, tvText.getBottom());
                }
            });
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // String.valueOf turns a null line into the text "null" instead of throwing.
            String s = String.valueOf(values[0]) + "\n";

            tvText.append(s);

            // The scroll is posted, so the text's bottom is read after the appended line has been
            // laid out.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(0, tvText.getBottom());
                }
            });
        }
    }

}
