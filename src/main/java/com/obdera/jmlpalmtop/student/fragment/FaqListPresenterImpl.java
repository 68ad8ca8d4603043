/*
 * Fetches FAQ pages and submits FAQ actions through FaqRepository. Each request runs on the RxJava
 * io scheduler and delivers its result to the FaqListView on the Android main thread. Every
 * subscription is added to one CompositeDisposable, so unsubscribe cancels all pending requests.
 * After that call the disposed container disposes any subscription added later at once, so the
 * presenter cannot be reused.
 */
package com.obdera.jmlpalmtop.student.fragment;

import android.content.Context;

import com.obdera.jmlpalmtop.second.api.BaseBean;
import com.obdera.jmlpalmtop.second.faq.data.FaqRepository;
import com.obdera.jmlpalmtop.second.module.FaqListItemBean;
import com.obdera.frame.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class FaqListPresenterImpl implements FaqContract.FaqListPresenter {
    private FaqContract.FaqListView view;
    private Context context;
    /**
     * Holds every in-flight request so that unsubscribe can cancel them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private FaqRepository faqRepository;

    FaqListPresenterImpl(FaqContract.FaqListView view, Context context) {
        this.view = view;
        this.context = context;
        faqRepository = new FaqRepository();
    }

    @Override
    public void loadFaqList(final String bindID, final String productId, final String xueduanId, final int pageNum, final int pageSize) {
        // With no network the load is refused up front: a fixed message is reported and nothing is
        // subscribed. submitFaqAction has no such check.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。");
            return;
        }
        Disposable disposable = faqRepository.getFaqList(productId, pageNum, pageSize, bindID, xueduanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FaqListItemBean>() {
                    @Override
                    public void accept(FaqListItemBean faqListItemBean) throws Exception {
                        // A response code of 1 means success. Any other code is reported with a
                        // generic failure message rather than the server's own text.
                        if (faqListItemBean.getCode() == 1) {
                            view.onFaqListLoaded(faqListItemBean);

                        } else {
                            view.showError("数据获取失败！");

                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Throwable.getMessage can return null, so showError may receive null
                        // here.
                        view.showError(throwable.getMessage());
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void submitFaqAction(final String bindId) {
        Disposable disposable = faqRepository.submitFaq(bindId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        // On success the second argument is the submitted bindId. On failure the
                        // same parameter carries the server message or the exception text, so the
                        // view must read optionId according to isSuccess.
                        if (bean.getCode() == 1) {
                            view.onSubmitResult(true, bindId);
                        } else {
                            view.onSubmitResult(false, bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onSubmitResult(false, throwable.getMessage());
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        compositeDisposable.dispose();
    }

}
