/*
 * Shows an order that arrives as a sticky EventBus event tagged "order_info" and offers a WeChat
 * pay button. onCreate builds the layout in code and then registers for sticky events. onOrderInfo
 * keeps the order in a field and fills the name and price views. pay() reads that field, so a tap
 * before any order arrives only shows a toast. The subscription lasts until onDestroy.
 */
package com.obdera.jmlpalmtop.pay.wechat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.pay.bean.OrderInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 确认订单：订单由下单的界面以粘性事件（tag "order_info"）发来，显示名称和金额，用微信支付。
 * 支付服务的替身：什么都不付，总是回答未支付。
 */
public class GetOrderActivity extends FragmentActivity {

    private TextView nameView;
    private TextView priceView;
    private OrderInfo order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px of padding on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        nameView = new TextView(this);
        priceView = new TextView(this);
        Button payButton = new Button(this);
        payButton.setText("微信支付");
        root.addView(nameView);
        root.addView(priceView);
        root.addView(payButton);
        setContentView(root);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // Registration comes after the views exist, because an order delivered through it is
        // written straight into nameView and priceView.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering to, and holding on to, a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscriber(tag = "order_info")
    private void onOrderInfo(OrderInfo orderInfo) {
        order = orderInfo;
        nameView.setText("订单：" + orderInfo.name);
        priceView.setText(String.format("应付金额：¥%s", orderInfo.price));
    }

    private void pay() {
        if (order == null) {
            ToastUtil.show(this, "未获取到订单信息");
            return;
        }
        // The app id is read from the "wxappid" property; the API object is used here only to
        // check whether the WeChat app is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(this, BaseConfig.getInstance().getProperties().getProperty("wxappid"), false);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信");
        } else {
            // 支付服务在这里是替身：总是回答未支付，订单在服务器上仍未支付
            ToastUtil.show(this, "支付未完成，订单未支付");
        }
    }
}
