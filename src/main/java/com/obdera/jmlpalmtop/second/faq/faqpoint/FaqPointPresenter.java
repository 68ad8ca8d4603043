/*
 * Carries out the question screen's network work with RxJava. Each request runs on the IO
 * scheduler and delivers its result on the main thread by calling one View2 method. Uploading
 * comes first, and its result is handed to the view, which then calls publishQuestion. All
 * subscriptions are collected so that unsubscribe can cancel whatever is still running.
 */
package com.obdera.jmlpalmtop.second.faq.faqpoint;

import android.content.Context;

import com.obdera.jmlpalmtop.second.api.BaseBean;
import com.obdera.jmlpalmtop.second.faq.model.FaqModel;
import com.obdera.jmlpalmtop.second.module.PointListBean;
import com.obdera.jmlpalmtop.second.util.UploadHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FaqPointPresenter implements FaqPointContract.Presenter {

    private Context context;

    private FaqPointContract.View2 view;
    private FaqModel faqApi;

    /**
     * Holds the load, upload and publish subscriptions so that unsubscribe can cancel them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public FaqPointPresenter(FaqPointContract.View2 view, Context context) {
        this.view = view;
        this.context = context;
        faqApi = new FaqModel();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear disposes the pending work but keeps the container usable, so later requests can
        // still be added.
        disposables.clear();
    }

    @Override
    public void uploadResources(final String title, final String content, List<String> imagePaths, String voicePath) {
        Disposable disposable = UploadHelper.upload(imagePaths, voicePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        // Whatever string the upload emits is appended straight to the typed text
                        // with no separator, and the result becomes the content that gets
                        // published.
                        view.onUploadFinished(content + url);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showUploadError("上传资源失败" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void publishQuestion(String title, String content, String hasvoice, String csID, String cwID, String firstid,String secondid) {
        Disposable disposable = faqApi
                .submitQuestion(title, content, hasvoice, firstid, secondid,csID, cwID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean response1) throws Exception {
                        // Only code 1 counts as success; any other code, or a thrown error, goes
                        // to showPublishError with the same message, which closes the screen.
                        if (response1.getCode() == 1) {
                            view.onPublishSuccess();
                        }else{
                            view.showPublishError("发布答疑失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showPublishError("发布答疑失败");
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void loadPoints(String csId, String cwId) {
        Disposable disposable = faqApi.getPointList(csId, cwId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PointListBean>() {
                    @Override
                    public void accept(PointListBean response) throws Exception {
                        // Only a response with code 1 is shown. Any other code and network errors
                        // both lead to showLoadError, which closes the screen.
                        if (response.getCode() == 1) {
                            view.showPointList(response);
                        }else{
                            view.showLoadError("发布界面初始化失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showLoadError("发布界面初始化失败");
                    }
                });
        disposables.add(disposable);
    }

}
