/*
 * Shows a company's bills for one month as a swipeable pager of photos, with a horizontal category
 * menu for filing the current bill or browsing bills already filed in a category. requestBills
 * asks the presenter to load, and onBillsLoaded parses the JSON, rebuilds the menu and picks the
 * bill list by categoryIndex. It then feeds both adapters, and refreshViews sets the counter and
 * the empty state. A menu tap confirms the choice and calls reclassify, whose success removes the
 * bill locally. A long press switches categoryIndex and reloads, and back or the left bar returns
 * to the unfiled list. bills, menus, categoryIndex and menuPosition are shared by the callbacks.
 */
package com.obdera.jmlpalmtop.bill.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.golessons.util.GsonParser;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.bill.util.BillUtils;
import com.obdera.jmlpalmtop.bill.adapter.BillDetailPageAdapter;
import com.obdera.jmlpalmtop.bill.adapter.BillMenuAdapter;
import com.obdera.jmlpalmtop.bill.adapter.MenuViewHolder;
import com.obdera.jmlpalmtop.bill.bean.BillDetailBean;
import com.obdera.jmlpalmtop.bill.bean.BillMenuBean;
import com.obdera.jmlpalmtop.bill.bean.CompanyListBean;
import com.obdera.jmlpalmtop.bill.view.BillTipDialog;
import com.obdera.jmlpalmtop.bill.view.ConfirmDialog;
import com.obdera.jmlpalmtop.faq.widget.ViewPagerFixed;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 票据详情页面，可将票据整理到各类别
 */

public class BillDetailActivity extends BaseUIFragmentActivity implements BillDetailPresenter.BillDetailView {
    private TextView barLeft, barTitle, barTime, barNum,fixView, emptyDesc, markView;
    private ImageView barImage, changeImage;
    private LinearLayout emptyLayout, markLayout;
    private ViewPagerFixed viewPager;
    private RecyclerView recyclerView;
    private BillDetailPresenter presenter = new BillDetailPresenter();
    private CompanyListBean.Company company;
    private BillDetailBean billDetail;
    private List<BillDetailBean.Bill> bills;
    private BillDetailPageAdapter pageAdapter;
    private BillMenuAdapter<BillMenuBean> menuAdapter;
    private List<BillMenuBean> menus;
    private GsonParser gson = new GsonParser();
    /**
     * Drives the "last page" toast: a drag sets it false and settling sets it true, so idle with
     * false means the drag moved nowhere, for example pushing past the last page. Idle then sets
     * it true so the toast is not repeated.
     */
    private boolean isScrolling;
    /**
     * -1 means the unfiled list is shown; otherwise it is the position in menus that was
     * long-pressed, read back in onBillsLoaded before menus is rebuilt.
     */
    private int categoryIndex = -1;//区分所在类别
    /**
     * The menu position confirmed in the tap dialog; onReclassified uses it to raise that item's
     * count.
     */
    private int menuPosition;//标记类别改变的位置
    /**
     * Set by the tap confirm handler just before reclassifyBill sends them.
     */
    private String billId, categoryId;
    private RelativeLayout topLayout, bottomLayout;
    /**
     * A tap on a photo closes the note panel and toggles both bars, using the bottom bar's
     * visibility to decide.
     */
    public BillDetailFragment.OnBillTapListener tapListener = new BillDetailFragment.OnBillTapListener() {
        @Override
        public void onTap() {
            if (markLayout.isShown()) {
                markLayout.setVisibility(View.GONE);
            }
            if (bottomLayout.isShown()) {
                animateBars(false);
            } else {
                animateBars(true);
            }
        }
    };

    @Override
    protected View createContentView() {
        //设置常亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The screen is kept on for as long as this window is shown.
        return LayoutInflater.from(this).inflate(R.layout.activity_bill_detail, null);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        // requestBills dereferences company at once, and initView reads its name and date, so the
        // "Company" extra must be present and set before the views are built.
        company = (CompanyListBean.Company) getIntent().getSerializableExtra("Company");
        // The tip keeps appearing on each visit until the user confirms it with the box checked,
        // which stores the flag.
        if (!AppSettings.getInstance().getBoolean("BillDetailTipDialog", false)){
            new BillTipDialog(this, R.style.MyDialogStyle, new BillTipDialog.OnTipConfirmListener() {
                @Override
                public void onConfirm(boolean isCheck) {
                    if (!isCheck){
                        return;
                    }
                    AppSettings.getInstance().putBoolean("BillDetailTipDialog",true);
                }
            }).show();
        }
        requestBills();
    }

    private void requestBills() {
        // The loading dialog is dismissed by whichever presenter callback arrives: loaded or
        // error.
        LoadingDialogUtil.show(this);
        presenter.loadBills(this, company.companyID, company.year, company.month);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        barLeft = (TextView) findViewById(R.id.bar_left);
        barTitle = (TextView) findViewById(R.id.bar_title);
        fixView = (TextView) findViewById(R.id.tv_fix);
        barTitle.setText(company.companyName);
        barTime = (TextView) findViewById(R.id.bar_time);
        barTime.setText(company.year + "-" + company.month);
        barNum = (TextView) findViewById(R.id.bar_num);
        markView = (TextView) findViewById(R.id.tv_mark);
        barImage = (ImageView) findViewById(R.id.bar_image);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_empty);
        markLayout = (LinearLayout) findViewById(R.id.linear_mark);
        emptyDesc = (TextView) findViewById(R.id.empty_desc);
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        changeImage = (ImageView) findViewById(R.id.image_change);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        topLayout = (RelativeLayout) findViewById(R.id.real_top);
        bottomLayout = (RelativeLayout) findViewById(R.id.real_bottom);
        barLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: inside a category it reloads and returns to the
                // unfiled list, otherwise it closes.
                if (categoryIndex != -1) {
                    requestBills();
                    categoryIndex = -1;
                } else {
                    finish();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // bills must be the list currently given to pageAdapter, or positions would point
                // to the wrong bill.
                BillDetailBean.Bill bill = bills.get(position);
                if (!TextUtils.isEmpty(bill.billMark)) {
                    markView.setText("  " + bill.billMark);
                } else {
                    markView.setText("票据未添加备注");
                }
                // Only category mode shows "n/total"; unfiled mode keeps the total count set by
                // refreshViews.
                if (categoryIndex != -1) {
                    barNum.setText((position + 1) + "/" + bills.size());
                    fixView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:   //0 静止状态
                        // Warns only when idle on the last page after a drag that did not settle,
                        // i.e. the user tried to go past the end.
                        if (viewPager.getCurrentItem() == (pageAdapter.getCount() - 1) && !isScrolling) {
                            ToastUtil.show(BillDetailActivity.this, "已是最后一张");
                        }
                        isScrolling = true;
                        break;

                    case ViewPager.SCROLL_STATE_DRAGGING:   //1 拖动状态
                        isScrolling = false;
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        isScrolling = true;
                        break;
                }
            }
        });
        barImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in the current bill's note before toggling, so the panel always matches
                // the page on screen.
                BillDetailBean.Bill bill = bills.get(viewPager.getCurrentItem());
                if (!TextUtils.isEmpty(bill.billMark)) {
                    markView.setText("  " + bill.billMark);
                } else {
                    markView.setText("票据未添加备注");
                }
                if (markLayout.isShown()) {
                    markLayout.setVisibility(View.GONE);
                } else {
                    markLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BillDetailFragment) pageAdapter.getFragment(viewPager.getCurrentItem())).rotatePhoto();
            }
        });
    }

    private void reclassifyBill() {
        LoadingDialogUtil.show(this);
        presenter.reclassify(this, billId, categoryId);
    }

    @Override
    public void onBillsLoaded(String result) {
        LoadingDialogUtil.dismiss();
        billDetail = gson.parse(result, BillDetailBean.class);
        String categoryName = null;
        // The name is read from the old menus before buildMenu replaces it, because categoryIndex
        // refers to positions in that earlier list.
        if (categoryIndex != -1) {
            categoryName = menus.get(categoryIndex).name;
        } else {
            categoryName = null;
        }
        buildMenu();
        // Drops the browsed category from the menu, so only other categories are offered as
        // targets.
        if (categoryIndex != -1) {
            for (int i = 0; i < menus.size(); i++) {
                if (menus.get(i).name.equals(categoryName)) {
                    menus.remove(i);
                    break;
                }
            }
            menuAdapter.setData(menus);
        }
        if (categoryIndex != -1) {
            barLeft.setText(categoryName + "类");
            int index = -1;
            // Maps the category name to its list; for example "工资" gives 8, which selects
            // salaryList. An unknown name leaves index at -1, no case matches, and bills keeps its
            // previous value.
            switch (categoryName) {
                case "销售":
                    index = 0;
                    break;
                case "采购":
                    index = 1;
                    break;
                case "费用":
                    index = 2;
                    break;
                case "收款":
                    index = 3;
                    break;
                case "付款":
                    index = 4;
                    break;
                case "转账":
                    index = 5;
                    break;
                case "月末事项":
                    index = 6;
                    break;
                case "成本":
                    index = 7;
                    break;
                case "工资":
                    index = 8;
                    break;
                default:
                    break;
            }
            switch (index) {
                case 0:
                    bills = billDetail.saleList;
                    break;
                case 1:
                    bills = billDetail.buyList;
                    break;
                case 2:
                    bills = billDetail.costList;
                    break;
                case 3:
                    bills = billDetail.accountList;
                    break;
                case 4:
                    bills = billDetail.payList;
                    break;
                case 5:
                    bills = billDetail.tranList;
                    break;
                case 6:
                    bills = billDetail.monthList;
                    break;
                case 7:
                    bills = billDetail.primeList;
                    break;
                case 8:
                    bills = billDetail.salaryList;
                    break;
            }
        } else {
            bills = billDetail.noPlanList;
            barLeft.setText("未整理");
        }
        // The menu adapter and its horizontal layout manager are created on the first load only;
        // later loads just swap in the new menus.
        if (menuAdapter == null) {
            menuAdapter = new BillMenuAdapter<BillMenuBean>(this, menus, R.layout.item_bill_menu) {
                @Override
                public void convert(MenuViewHolder holder, BillMenuBean menu, int position, boolean isScrolling) {
                    ImageView imageView = (ImageView) holder.getView(R.id.image);
                    TextView numView = (TextView) holder.getView(R.id.num);
                    TextView menuName = (TextView) holder.getView(R.id.tv_name);
                    // INVISIBLE rather than GONE hides a zero count while keeping the badge's
                    // space in the item layout.
                    if (menu.num == 0) {
                        numView.setVisibility(View.INVISIBLE);
                    } else {
                        numView.setVisibility(View.VISIBLE);
                        numView.setText(menu.num + "");
                    }
                    menuName.setText(menu.name);
                    imageView.setImageDrawable(getResources().getDrawable(menu.picUrl));
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(menuAdapter);
        } else {
            menuAdapter.setData(menus);
        }
        if (pageAdapter == null) {
            // Created once with a provider, so every fragment the adapter builds gets the same
            // tapListener.
            pageAdapter = new BillDetailPageAdapter(getSupportFragmentManager(), bills, new BillDetailPageAdapter.FragmentListenerProvider() {
                @Override
                public BillDetailFragment.OnBillTapListener getListener() {
                    return tapListener;
                }
            });
            viewPager.setAdapter(pageAdapter);
        } else {
            pageAdapter.setData(bills);
        }
        refreshViews();
        // Runs after each load, once menuAdapter is sure to exist, setting both listeners again.
        setupMenuListeners();
    }

    private void setupMenuListeners() {
        menuAdapter.setOnMenuClickListener(new BillMenuAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(RecyclerView parent, View view, final int position) {
                // A tap does nothing when no bill is on screen to file.
                if (bills != null && bills.size() > 0) {
                    menuPosition = position;
                    String message = "";
                    if (categoryIndex == -1) {
                        message = "整理到  " + menus.get(position).name + "类";
                    } else {
                        message = "重新整理到  " + menus.get(position).name + "类";
                    }
                    final ConfirmDialog dialog = new ConfirmDialog(BillDetailActivity.this);
                    dialog.show();
                    ConfirmDialog.ConfirmDialogViews views = dialog.getViews();
                    views.messageText.setText(message);
                    views.confirmButton.setText("确定");
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            BillMenuBean bean = menus.get(position);
                            // The server category id comes from the bean, not the menu position;
                            // for example "成本" sits at position 6 but has id 9.
                            categoryId = "" + bean.id;
                            // The bill is the page current at the moment of confirming, not at the
                            // moment of the tap.
                            billId = bills.get(viewPager.getCurrentItem()).billID;
                            reclassifyBill();
                        }
                    });
                    dialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                }
            }
        });
        menuAdapter.setOnMenuLongClickListener(new BillMenuAdapter.OnMenuLongClickListener() {
            @Override
            public boolean onMenuLongClick(RecyclerView parent, View view, final int position) {
                BillUtils.launchSelector(BillDetailActivity.this, 100);
                String message = "查看已整理到" + menus.get(position).name + "类的票据";
                final ConfirmDialog dialog = new ConfirmDialog(BillDetailActivity.this);
                dialog.show();
                ConfirmDialog.ConfirmDialogViews views = dialog.getViews();
                views.messageText.setText(message);
                views.confirmButton.setText("确定");
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // categoryIndex changes only on confirm; onBillsLoaded then shows that
                        // category's bills.
                        categoryIndex = position;
                        requestBills();
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(false);
                return false;
            }
        });
    }

    @Override
    public void onReclassified(String result) {
        LoadingDialogUtil.dismiss();
        // Updates locally instead of reloading. For example, with 5 unfiled bills, filing the 3rd
        // into "采购" (count 2) leaves 4 pages, and "采购" shows 3.
        bills.remove(viewPager.getCurrentItem());
        pageAdapter.setData(bills);
        refreshViews();
        menus.get(menuPosition).num += 1;
        menuAdapter.setData(menus);
    }

    private void refreshViews() {
        // An empty or missing list hides the counter and both image buttons. The empty text
        // depends on the mode: all filed in unfiled mode, none in a category.
        if (bills == null || bills.size() == 0) {
            barNum.setVisibility(View.GONE);
            barImage.setVisibility(View.GONE);
            changeImage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            if (categoryIndex == -1) {
                emptyDesc.setText("票据已全部整理！");
            } else {
                emptyDesc.setText("无票据");
            }
        } else {
            barNum.setVisibility(View.VISIBLE);
            barImage.setVisibility(View.VISIBLE);
            changeImage.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        if (categoryIndex == -1) {
            barNum.setText("未整理" + (bills == null ? 0 : bills.size()) + "张");
            fixView.setVisibility(View.GONE);
        } else {
            if (bills != null) {
                // The position shown is the pager's current item plus one, for example "1/4" right
                // after a reload.
                barNum.setText((viewPager.getCurrentItem() + 1) + "/" + bills.size());
                fixView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBillsError(String error) {
        LoadingDialogUtil.dismiss();
        ToastUtil.show(this, error);
    }

    @Override
    public void onReclassifyError(String error) {
        LoadingDialogUtil.dismiss();
        ToastUtil.show(this, error);
    }

    /**
     * 构建菜单
     */
    private void buildMenu() {
        // Items use server ids 1–6, 9, 10, then 7 in this order, so "月末事项" (id 7) comes last.
        // primeList and salaryList may be null and then count 0; the other lists are read without
        // a null check.
        menus = new ArrayList<>();
        menus.add(new BillMenuBean(1, billDetail.saleList.size(), R.drawable.bill_normal_1, "销售"));
        menus.add(new BillMenuBean(2, billDetail.buyList.size(), R.drawable.bill_normal_2, "采购"));
        menus.add(new BillMenuBean(3, billDetail.costList.size(), R.drawable.bill_normal_3, "费用"));
        menus.add(new BillMenuBean(4, billDetail.accountList.size(), R.drawable.bill_normal_4, "收款"));
        menus.add(new BillMenuBean(5, billDetail.payList.size(), R.drawable.bill_normal_5, "付款"));
        menus.add(new BillMenuBean(6, billDetail.tranList.size(), R.drawable.bill_normal_6, "转账"));
        if (billDetail.primeList != null) {
            menus.add(new BillMenuBean(9, billDetail.primeList.size(), R.drawable.bill_normal_8, "成本"));
        } else {
            menus.add(new BillMenuBean(9, 0, R.drawable.bill_normal_8, "成本"));
        }
        if (billDetail.salaryList != null) {
            menus.add(new BillMenuBean(10, billDetail.salaryList.size(), R.drawable.bill_normal_9, "工资"));
        } else {
            menus.add(new BillMenuBean(10, 0, R.drawable.bill_normal_9, "工资"));
        }
        menus.add(new BillMenuBean(7, billDetail.monthList.size(), R.drawable.bill_normal_7, "月末事项"));
    }

    /**
     * Showing makes the bars visible and slides them in from their own height off-screen (top from
     * -height, bottom from +height) to 0. Hiding starts the slide-out and then sets both bars GONE
     * straight away.
     */
    private void animateBars(boolean showBar) {
        if (showBar) {
            bottomLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            topLayout.startAnimation(createSlideAnimation(0, 0, -1 * topLayout.getHeight(), 0, true));
            bottomLayout.startAnimation(createSlideAnimation(0, 0, bottomLayout.getHeight(), 0, true));
        } else {
            topLayout.startAnimation(createSlideAnimation(0, 0, 0, -1 * topLayout.getHeight(), false));
            bottomLayout.startAnimation(createSlideAnimation(0, 0, 0, bottomLayout.getHeight(), false));
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Offsets are absolute pixels over 300 ms; fillAfter keeps the view at the end offset once the
     * animation stops.
     */
    private TranslateAnimation createSlideAnimation(float x1, float x2, float y1, float y2, boolean fillAfter) {
        TranslateAnimation animation = new TranslateAnimation(x1, x2, y1, y2);
        animation.setFillAfter(fillAfter);
        animation.setDuration(300);
        return animation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillUtils.release();
        pageAdapter = null;
    }

    @Override
    public void onBackPressed() {
        // Inside a category, back reloads and returns to the unfiled list instead of closing.
        if (categoryIndex != -1) {
            requestBills();
            categoryIndex = -1;
        } else {
            finish();
        }
    }
}
