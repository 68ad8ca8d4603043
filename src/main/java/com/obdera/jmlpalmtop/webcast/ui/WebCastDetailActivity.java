/*
 * Shows one live course's name, teacher, start time, HTML intro and an action button, loading the
 * detail through DetailPresenter with the courseID and liveRankID from the intent. The detail
 * reloads on every onResume, on the title's right-hand 刷新 button and after onPayFinished.
 * onDetailLoaded stores the result in liveDetail and labels the button from liveStatus, isBuy and
 * isFree. A click re-reads the same fields and either opens WebCastChapterActivity, adds a free
 * course, starts an order or asks for room info. Every callback shown except onPayFinished
 * dismisses the loading dialog.
 */
package com.obdera.jmlpalmtop.webcast.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.pay.bean.OrderInfo;
import com.obdera.jmlpalmtop.pay.wechat.GetOrderActivity;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;
import com.obdera.jmlpalmtop.webcast.bean.LiveDetailBean;
import com.obdera.jmlpalmtop.webcast.bean.LiveRoomInfoBean;
import com.obdera.webcast.activity.Welcome;
import com.obdera.webcast.consts.Global;
import com.obdera.webcastgb.util.CcLiveUtil;

import org.simple.eventbus.EventBus;

/**
 * 描述：直播详情
 */
public class WebCastDetailActivity extends BaseUIFragmentActivity implements DetailPresenter.DetailCallback {

    private TextView nameView;
    private TextView timeView;
    private TextView teacherView;
    private TextView priceView;
    private WebView introWebView;

    private DetailPresenter presenter;

    /**
     * Null until the first detail arrives and again after a null response; the click handler
     * guards on it.
     */
    private LiveDetailBean liveDetail;
    private String courseId;
    private String liveRankId;
    /**
     * Passed unchanged to the chapter list when liveStatus is 1.
     */
    private String cwareId;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_detail_web_cast, null);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("详情");
        titleBar.setRightText("刷新");
        presenter = new DetailPresenter();
        courseId = getIntent().getStringExtra("courseID");
        liveRankId = getIntent().getStringExtra("liveRankID");
        cwareId = getIntent().getStringExtra("cwareID");
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        teacherView = (TextView) findViewById(R.id.tv_teacher);
        introWebView = (WebView) findViewById(R.id.tv_desc);
        priceView = (TextView) findViewById(R.id.tv_price);

        //收费相关界面
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(liveDetail==null){
                    ToastUtil.show(WebCastDetailActivity.this,"暂未获取到数据");
                    return;
                }
                // Status 1 goes straight to the chapter list for replay; statuses 0, 2 and 3 go
                // through onPriceClick; any other status ignores the click.
                switch (liveDetail.liveStatus) {
                    case 0:
                    case 2:
                    case 3:
                        onPriceClick();//添加直播 立即购买 直播未开始
                        break;
                    case 1:
                        Intent intent = new Intent(WebCastDetailActivity.this, WebCastChapterActivity.class);
                        intent.putExtra("cwareID", cwareId);
                        intent.putExtra("cwName", liveDetail.cwName);
                        intent.putExtra("courseID", courseId);
                        startActivity(intent);//进入课程开始观看
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than once refreshes the state each time the screen comes back to the
        // front, for example after returning from the order screen.
        LoadingDialogUtil.show(this, "加载中。。。");
        loadDetail();
    }

    /**
     * 收费相关界面点击时的二级分支
     */
    private void onPriceClick() {
        // Trace: isBuy 0 with isFree 1 adds the free course, and isBuy 0 with any other isFree
        // buys it; once bought, status 2 only shows a toast, while statuses 0 and 3 enter the live
        // room.
        if (liveDetail.isBuy == 0) {//还没购买
            if (liveDetail.isFree == 1) {//免费
                addFreeLive();
            } else {
                buyLive();
            }
        } else {//已经购买过
            if (liveDetail.liveStatus == 2) {//直播还没开始
                ToastUtil.show(this, "直播未开始");
            } else {//直播中或者直播完成
                enterLive();
            }
        }
    }

    private void addFreeLive() {
        LoadingDialogUtil.show(this, "加载中。。。");
        presenter.addFreeLive(this, courseId);
    }

    private void enterLive() {
        LoadingDialogUtil.show(this, "加载中。。。");
        presenter.enterLive(this, liveDetail.liveCourseID, liveDetail.roomID);
    }

    private void buyLive() {
        LoadingDialogUtil.show(this, "加载中。。。");
        presenter.buyLive(this, courseId);
    }


    /**
     * Shows no dialog itself; onResume and onTitleRightClick show it, and onDetailLoaded dismisses
     * it.
     */
    private void loadDetail() {
        presenter.loadDetail(this, courseId, liveRankId);
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        LoadingDialogUtil.show(this);
        loadDetail();
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    @Override
    public void onDetailLoaded(LiveDetailBean detailBean) {
        LoadingDialogUtil.dismiss(this);

        // Stored before the null check, so a null response also clears the previous detail.
        liveDetail = detailBean;
        if (detailBean == null) return;

        nameView.setText(detailBean.liveName);
        teacherView.setText("主讲老师：" + detailBean.teacherName);
        timeView.setText("开播时间：" + detailBean.liveTime);

        if (detailBean.liveIntro != null) {
            // A null base URL renders the intro string itself as UTF-8 HTML.
            introWebView.loadDataWithBaseURL(null, detailBean.liveIntro, "text/html", "UTF-8", null);
            introWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView arg0, String arg1) {
                    super.onPageFinished(arg0, arg1);
                    // Measuring with UNSPECIFIED specs lets the WebView pick its own size for the
                    // finished page.
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    //重新测量
                    introWebView.measure(w, h);
                }
            });
            introWebView.getSettings().setLoadsImagesAutomatically(true);
            introWebView.getSettings().setJavaScriptEnabled(true);
            introWebView.requestFocus();
        }

        // The labels mirror the click routing: status 3 when bought reads 进入直播, status 0 when
        // unbought with price 99 reads 立即购买（¥99）, and status 0 when bought sets no label.
        switch (detailBean.liveStatus) {
            case 0:
                if (detailBean.isBuy == 0) {//还没购买
                    if (detailBean.isFree == 1) {//免费
                        priceView.setText("添加直播");
                    } else {
                        String strPrice = String.format("立即购买（¥%s）", detailBean.price);
                        priceView.setText(strPrice);
                    }
                }
                break;
            case 1:
                priceView.setText("观看回放");//跳转到章节列表
                break;
            case 2:
                if (detailBean.isBuy == 0) {//还没购买
                    if (detailBean.isFree == 1) {//免费
                        priceView.setText("添加直播");
                    } else {
                        String strPrice = String.format("立即购买（¥%s）", detailBean.price);
                        priceView.setText(strPrice);
                    }
                } else {
                    priceView.setText("直播未开始");
                }
                break;
            case 3:
                if (detailBean.isBuy == 0) {//还没购买
                    if (detailBean.isFree == 1) {//免费
                        priceView.setText("添加直播");
                    } else {
                        String strPrice = String.format("立即购买（¥%s）", detailBean.price);
                        priceView.setText(strPrice);
                    }
                } else {
                    priceView.setText("进入直播");
                }
                break;
        }

    }

    @Override
    public void onOrderCreated(OrderInfo orderInfo) {
        LoadingDialogUtil.dismiss(this);
        // The order does not travel in the intent; it follows as a sticky EventBus post tagged
        // order_info, which a subscriber that registers after the post still receives.
        Intent intent = new Intent(this, GetOrderActivity.class);
        intent.putExtra("webcast", true);
        startActivity(intent);
        EventBus.getDefault().postSticky(orderInfo, "order_info");
    }

    @Override
    public void onPayFinished() {
        // Re-reads the detail so the button reflects the purchase state after payment.
        loadDetail();
    }

    /**
     * 房间信息加载完成
     */
    @Override
    public void onRoomInfoLoaded(LiveRoomInfoBean roomInfo) {
        LoadingDialogUtil.dismiss(this);
        // For the cc platform the room's cc ids open the live view through CcLiveUtil; any other
        // platform has the session fields copied into Global's static fields before Welcome is
        // started.
        if ("cc".equals(roomInfo.room.platformCode)) {
            CcLiveUtil.openLive(this, roomInfo.room.cc.roomID, roomInfo.room.cc.userID, PageExtra.getUid(),
                    liveDetail.liveIntro, roomInfo.room.getStartTime(), liveDetail.liveCourseID);
        } else {
            Intent intent = new Intent(this, Welcome.class);
            Global.sid = PageExtra.getSid();
            Global.userId = PageExtra.getUid();
            Global.userName = PageExtra.getUserName();
            Global.userNick = PageExtra.getUserName();
            Global.domain = PageExtra.getdomain();
            Global.course_code = liveDetail.liveCourseID;
            startActivity(intent);
        }
    }

    @Override
    public void onLoadFailed(String msg) {
        LoadingDialogUtil.dismiss(this);
        ToastUtil.show(this,msg);
    }
}
