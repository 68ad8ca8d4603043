/*
 * Shows one bill per page using BillDetailFragment and keeps a position-to-fragment map of the
 * live pages, so callers can reach a page directly. instantiateItem and destroyItem keep the map
 * in step with the pager. setData, together with POSITION_NONE, makes every page rebuild from the
 * new list.
 */
package com.obdera.jmlpalmtop.bill.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obdera.jmlpalmtop.bill.bean.BillDetailBean;
import com.obdera.jmlpalmtop.bill.ui.BillDetailFragment;

import java.util.List;

/**
 * Description : 票据图片的翻页适配器，一页一张票据（BillDetailFragment）；
 * setData 换了列表后所有页重建，getFragment 取某一位置当前的页
 */

public class BillDetailPageAdapter extends FragmentStatePagerAdapter {
    private List<BillDetailBean.Bill> bills;
    private final FragmentListenerProvider provider;
    /**
     * Holds only pages between instantiateItem and destroyItem, so getFragment returns null for
     * any other position.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public BillDetailPageAdapter(FragmentManager fm, List<BillDetailBean.Bill> bills, FragmentListenerProvider provider) {
        super(fm);
        this.bills = bills;
        this.provider = provider;
    }

    public void setData(List<BillDetailBean.Bill> bills) {
        this.bills = bills;
        notifyDataSetChanged();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // A listener is requested from the provider each time a page is built, so every page gets
        // whatever the provider returns at that moment.
        return BillDetailFragment.newInstance(bills.get(position), provider.getListener());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment it already holds instead of calling getItem.
        // Recording it here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed here so getFragment stops returning the page once the pager releases it.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 列表变了（整理走一张）时每页都重建，免得留着旧票据
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return bills == null ? 0 : bills.size();
    }

    public interface FragmentListenerProvider {
        BillDetailFragment.OnBillTapListener getListener();
    }
}
