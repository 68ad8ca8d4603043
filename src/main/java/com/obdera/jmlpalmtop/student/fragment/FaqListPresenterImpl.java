package com.obdera.jmlpalmtop.student.fragment;

import android.content.Context;

import com.obdera.jmlpalmtop.second.api.BaseBean;
import com.obdera.jmlpalmtop.second.faq.data.FaqRepository;
import com.obdera.jmlpalmtop.second.module.FaqListItemBean;
import com.obdera.simplelib.util.NetworkUtil;

/**
 * Loads and submits FAQ entries through FaqRepository and reports back on the view. Only code 1
 * counts as success.
 */
class FaqListPresenterImpl implements FaqContract.FaqListPresenter {
    private FaqContract.FaqListView view;
    private Context context;
    private io.a.b.a_2 compositeDisposable = new io.a.b.a_2();
    private FaqRepository faqRepository;

    FaqListPresenterImpl(FaqContract.FaqListView view, Context context) {
        this.view = view;
        this.context = context;
        faqRepository = new FaqRepository();
    }

    @Override
    public void loadFaqList(final String bindID, final String productId, final String xueduanId, final int pageNum, final int pageSize) {
        // Only loading checks the network first; submitFaqAction sends regardless.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。");
            return;
        }
        io.a.b.b_2 disposable = faqRepository.getFaqList(productId, pageNum, pageSize, bindID, xueduanId)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<FaqListItemBean>() {
                    @Override
                    public void a(FaqListItemBean faqListItemBean) throws Exception {
                        if (faqListItemBean.getCode() == 1) {
                            view.onFaqListLoaded(faqListItemBean);

                        } else {
                            view.showError("数据获取失败！");

                        }

                    }
                }, new io.a.d.d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        // getMessage() may be null, and that null then reaches showError.
                        view.showError(throwable.getMessage());
                    }
                });
        // Every subscription is added to compositeDisposable. After that only dispose() acts on
        // it, since onStop does nothing.
        compositeDisposable.a(disposable);
    }

    @Override
    public void submitFaqAction(final String bindId) {
        io.a.b.b_2 disposable = faqRepository.submitFaq(bindId)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<BaseBean>() {
                    @Override
                    public void a(BaseBean bean) throws Exception {
                        if (bean.getCode() == 1) {
                            // The second argument carries bindId on success but an error message
                            // on failure.
                            view.onSubmitResult(true, bindId);
                        } else {
                            view.onSubmitResult(false, bean.getMsg());
                        }
                    }
                }, new io.a.d.d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        view.onSubmitResult(false, throwable.getMessage());
                    }
                });
        compositeDisposable.a(disposable);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void dispose() {
        compositeDisposable.a();
    }

}
