/*
 * Pops up from the bottom of the screen to let the user pick a quantity and any number of tastes
 * for one material, then records the choice for the caller to read. The constructor copies the
 * taste names and builds every view in prepareUI before configuring the window. The quantity field
 * drives refreshPriceView, and the taste buttons are spread six per page over a ViewPager with a
 * page indicator. When submit is pressed with a positive quantity, orderNumber, isAddShopCar and
 * selectTasteString are filled in and the window dismisses itself, so callers read those public
 * fields after dismissal.
 */
package com.cynonex.newktvorder.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.EvFramework.EvUIKit.view.EvButton;
import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.Taste;
import com.cynonex.newktvorder.widge.EvPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OrderTastePopupWindow extends PopupWindow {
    private static final String TAG = "OrderTastePopupWindow";
    private View mContentView;
    Context mContext;
    private TextView tvTittle;
    private LinearLayout llyPrice;
    private EvButton btn_reduce;
    private EvButton btn_add;
    private EvButton btn_shopcar;

    private TextView tvPrice;
    private TextView tvTotalMoney;
    private EditText edtNumber;
    private Material material;

    private RelativeLayout tasteRoot;
    private ViewPager viewPager;
    /**
     * Pages and taste buttons are kept in display order: button k sits on page k / 6 in slot k %
     * 6, so an arrButtons index matches the same arrTastes index.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    private ArrayList<EvButton> arrButtons = new ArrayList<EvButton>();
    private ArrayList<String> arrTastes = new ArrayList<String>();
    private EvPageIndicator pageIndicator;

    /**
     * Set from the quantity field when submit is pressed; it is meaningful only when isAddShopCar
     * is true.
     */
    public int orderNumber;

    /**
     * Stays false if the window closes any other way, such as a touch above the content.
     */
    public Boolean isAddShopCar = false;
    /**
     * After submit, holds the comma-joined names of the checked tastes in taste-list order.
     */
    public String selectTasteString = "";

    /**
     * lstTaste and selectTast must be non-null, because the first is iterated and the second is
     * measured and split in prepareUI.
     */
    public OrderTastePopupWindow(Activity context, Material aMaterial, List<Taste> lstTaste, String selectTast) {
        super(context);
        mContext = context;
        material = aMaterial;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.ppw_ordertaste, null);

        for (int i = 0; i < lstTaste.size(); i++) {
            arrTastes.add(lstTaste.get(i).getTasteName());
        }
        prepareUI(selectTast);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PushBottomAnimation);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // The keyboard starts hidden, and when it is shown the window resizes instead of being
        // covered.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are compared with the top of rlyt_content inside the content view. A
                // finger lifted above that line hides the keyboard and closes the window, and
                // returning true consumes every touch on the root.
                int height = mContentView.findViewById(R.id.rlyt_content).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        hideSoftInput();
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void prepareUI(String oldTaste) {
        llyPrice = (LinearLayout) mContentView.findViewById(R.id.ordertaste_lly_price);

        tvTittle = (TextView) mContentView.findViewById(R.id.tv_tittle);
        tvTittle.setText(material.getMaterialName());

        btn_reduce = (EvButton) mContentView.findViewById(R.id.btn_reduce);
        btn_reduce.setOnClickListener(selectButtonOnClick);
        btn_reduce.setIcon(mContext.getResources().getDrawable(R.drawable.ordertaste_reduce));

        btn_add = (EvButton) mContentView.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(selectButtonOnClick);
        btn_add.setIcon(mContext.getResources().getDrawable(R.drawable.ordertaste_add));

        btn_shopcar = (EvButton) mContentView.findViewById(R.id.btn_addtoshopcar);
        btn_shopcar.setOnClickListener(selectButtonOnClick);

        edtNumber = (EditText) mContentView.findViewById(R.id.edt_number);
        edtNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, the text is rewritten as the integer StringUtil.toInt parses
                // from it, so the field and the total agree.
                if (!edtNumber.hasFocus()) {
                    int relNumber = StringUtil.toInt(edtNumber.getText().toString());
                    edtNumber.setText("" + relNumber);
                    refreshPriceView();
                }
            }
        });

        edtNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EvLog.i(TAG, "关闭键盘");
                    // Clearing focus fires the focus listener above, which normalizes the text and
                    // refreshes the total. The text is then normalized again before the keyboard
                    // closes. Only Done returns true, so other actions keep their default
                    // handling.
                    edtNumber.clearFocus();
                    int relNumber = StringUtil.toInt(edtNumber.getText().toString());
                    edtNumber.setText("" + relNumber);
                    InputMethodManager imm =
                            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtNumber.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        // The quantity starts at 1. refreshPriceView needs tvPrice and tvTotalMoney, so it must
        // follow their lookups.
        edtNumber.setText("1");

        tvPrice = (TextView) mContentView.findViewById(R.id.tv_price);
        tvTotalMoney = (TextView) mContentView.findViewById(R.id.tv_totalmoney);
        refreshPriceView();
        //口味处理部分
        pageViews.clear();
        arrButtons.clear();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Ceiling division by six: 7 tastes give (7 + 5) / 6 = 2 pages and 12 buttons, of which
        // slots 7 to 11 stay hidden. No tastes give no pages.
        int pageCount = (arrTastes.size() + 5) / 6;
        for (int i = 0; i < pageCount; i++) {
            View tasteRoot = inflater.inflate(R.layout.layout_page_taste, null);
            EvButton taste1 = (EvButton) tasteRoot.findViewById(R.id.taste_one);
            EvButton taste2 = (EvButton) tasteRoot.findViewById(R.id.taste_two);
            EvButton taste3 = (EvButton) tasteRoot.findViewById(R.id.taste_three);
            EvButton taste4 = (EvButton) tasteRoot.findViewById(R.id.taste_four);
            EvButton taste5 = (EvButton) tasteRoot.findViewById(R.id.taste_five);
            EvButton taste6 = (EvButton) tasteRoot.findViewById(R.id.taste_six);
            // Every slot starts invisible, so unused slots on the last page keep their layout
            // space but show nothing.
            taste1.setVisibility(View.INVISIBLE);
            taste2.setVisibility(View.INVISIBLE);
            taste3.setVisibility(View.INVISIBLE);
            taste4.setVisibility(View.INVISIBLE);
            taste5.setVisibility(View.INVISIBLE);
            taste6.setVisibility(View.INVISIBLE);
            arrButtons.add(taste1);
            arrButtons.add(taste2);
            arrButtons.add(taste3);
            arrButtons.add(taste4);
            arrButtons.add(taste5);
            arrButtons.add(taste6);
            pageViews.add(tasteRoot);
        }
        EvLog.d("当前选择的口味为:" + oldTaste);
        // The previous selection is a comma-separated list of names, and a button is pre-checked
        // only on an exact match. For A,B, only tastes named exactly A or B start checked.
        List<String> arrSelectTaste = StringUtil.splitToList(",", oldTaste);
        EvLog.d("分割字符串数组:" + arrSelectTaste.size());
        for (int i = 0; i < arrTastes.size(); i++) {
            EvButton btn = arrButtons.get(i);
            btn.setVisibility(View.VISIBLE);
            // Taste buttons get tags from 1000 upward and no click listener, so they never reach
            // selectButtonOnClick. They are made checkable so their state can be read at submit.
            btn.setTag("" + (i + 1000));
            btn.setCheckable(true);
            String tasteName = arrTastes.get(i);
            btn.setText(tasteName);

            // An empty previous selection skips matching and leaves every taste unchecked.
            if (oldTaste.length() > 0) {
                for (int j = 0; j < arrSelectTaste.size(); j++) {
                    if (arrSelectTaste.get(j).equals(tasteName)) {
                        btn.setChecked(true);
                        break;
                    }
                }
            }

        }
        tasteRoot = (RelativeLayout) mContentView.findViewById(R.id.taste_root);

        viewPager = (ViewPager) tasteRoot.findViewById(R.id.taste_viewpager);
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the indicator in step with the swiped page. pageIndicator is assigned
                // below, before any page change can fire.
                pageIndicator.setCurrentPosition(arg0);
            }

        });

        pageIndicator = (EvPageIndicator) tasteRoot.findViewById(R.id.taste_pageindicator);
        pageIndicator.setPointDrable(R.drawable.bg_taste_indicator_select, R.drawable.bg_taste_indicator_not_select);
        // One indicator point per page.
        pageIndicator.setCount(pageViews.size());

        //没有口味时,隐藏ViewPage
        if (arrTastes.size() == 0) {
            // With no tastes, the whole pager area is removed from the layout instead of being
            // left blank.
            tasteRoot.setVisibility(View.GONE);
        } else {
            tasteRoot.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener selectButtonOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The minus, plus and submit buttons are told apart by their view tags, which must be
            // strings that parse as integers or parseInt throws.
            int tag = Integer.parseInt((String) v.getTag());
            if (tag == 101) {
                //减号处理
                int number = StringUtil.toInt(edtNumber.getText().toString());
                // The minus button stops at 1, so it never lowers the quantity to zero. The plus
                // button has no upper limit.
                if (number > 1) {
                    number--;
                    edtNumber.setText("" + number);
                    refreshPriceView();
                }
            } else if (tag == 102) {
                //加号处理
                int number = StringUtil.toInt(edtNumber.getText().toString());
                number++;
                edtNumber.setText("" + number);
                refreshPriceView();
            } else if (tag == 103) {
                orderNumber = StringUtil.toInt(edtNumber.getText().toString());
                // A zero or negative typed quantity shows a toast and leaves the window open.
                if (orderNumber > 0) {
                    isAddShopCar = true;
                    for (int i = 0; i < arrTastes.size(); i++) {
                        EvButton btnTaste = arrButtons.get(i);
                        if (btnTaste.isCheckable() && btnTaste.isChecked()) {
                            // Each checked name is followed by a comma. Checking A and C builds
                            // A,C followed by a comma, which the substring below removes.
                            selectTasteString += arrTastes.get(i) + ",";
                        }
                    }
                    if (selectTasteString.length() != 0) {
                        selectTasteString = selectTasteString.substring(0, selectTasteString.length() - 1);
                    }
                    EvLog.w("选择的口味:" + selectTasteString);
                    dismiss();
                } else {
                    ToastUtils.showShort(mContext.getApplicationContext(), "对不起，数量不能为0！");
                }
            }

        }
    };

    private void refreshPriceView() {
        // Recomputes both labels from the current field text. The unit label shows the price
        // string unchanged, while the total multiplies the integer quantity by the float price, so
        // quantity 2 at price 10 shows a total of 20.0.
        int selectNumber = StringUtil.toInt(edtNumber.getText().toString());
        float price = StringUtil.toFloat(material.getPrice());
        tvPrice.setText("单价 ￥" + material.getPrice() + "/" + material.getMaterialUnit());
        tvTotalMoney.setText("总价 ￥" + selectNumber * price);
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtNumber.getWindowToken(), 0);
    }

    /**
     * Serves the page views already built in prepareUI instead of creating new ones, adding and
     * removing the same view objects as the pager scrolls.
     */
    class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view itself, so an identity check is enough.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter reports a data
            // change.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    /**
     * 隐藏LlyPrice部分
     */
    public void hideLlyPrice() {
        // GONE takes the price row out of the layout, so it no longer takes up space.
        llyPrice.setVisibility(View.GONE);
    }

    /**
     * 设置提交按钮的提示文字
     */
    public void setSubmitText(String text) {
        // Only the label changes; the button still submits through its tag in selectButtonOnClick.
        btn_shopcar.setText(text);
    }
}
