/*
 * Shows one bill's photo in a page of the detail pager. newInstance puts the bill in the arguments
 * and keeps the tap listener in a field. onActivityCreated loads the bill's URL with Glide and
 * passes photo taps to that listener. rotatePhoto turns the picture a further 90 degrees.
 */
package com.obdera.jmlpalmtop.bill.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.bill.bean.BillDetailBean;
import com.obdera.jmlpalmtop.bill.view.photoview.OnViewTapListener;
import com.obdera.jmlpalmtop.bill.view.photoview.PhotoView;

/**
 * Description : 单张票据图片页面
 */

public class BillDetailFragment extends Fragment {
    /**
     * Set only by newInstance and not stored in the arguments, so a fragment recreated by the
     * system has null here, which the tap handler checks.
     */
    private OnBillTapListener listener;
    private PhotoView photoView;

    public static BillDetailFragment newInstance(BillDetailBean.Bill bill, OnBillTapListener listener) {
        BillDetailFragment detailFragment = new BillDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BillDetailBean", bill);
        detailFragment.setArguments(bundle);
        detailFragment.setListener(listener);
        return detailFragment;
    }

    private void setListener(OnBillTapListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_detail, container, false);
        photoView = (PhotoView) view.findViewById(R.id.imageview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BillDetailBean.Bill bill = (BillDetailBean.Bill) getArguments().getSerializable("BillDetailBean");
        // Glide ties the load to the host activity's lifecycle.
        Glide.with(getActivity()).load(bill.billURL).into(photoView);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
    }

    public void rotatePhoto() {
        // Adds to the current rotation; needs onCreateView to have run. Four calls bring the photo
        // back to upright.
        photoView.setRotationBy(90.0f);
    }

    public interface OnBillTapListener {
        void onTap();//点击事件
    }

}
