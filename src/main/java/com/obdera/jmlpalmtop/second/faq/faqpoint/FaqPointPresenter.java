package com.obdera.jmlpalmtop.second.faq.faqpoint;

import android.content.Context;

import com.obdera.jmlpalmtop.second.api.BaseBean;
import com.obdera.jmlpalmtop.second.faq.model.FaqModel;
import com.obdera.jmlpalmtop.second.module.PointListBean;
import com.obdera.jmlpalmtop.second.util.UploadHelper;

import io.a.d.d_2;

import java.util.List;

/**
 * Each request's handle is added to disposables, which unsubscribe() also works on.
 */
public class FaqPointPresenter implements FaqPointContract.Presenter {

    private Context context;

    private FaqPointContract.View2 view;
    private FaqModel faqApi;

    private io.a.b.a_2 disposables = new io.a.b.a_2();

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
        disposables.a();
    }

    @Override
    public void uploadResources(final String title, final String content, List<String> imagePaths, String voicePath) {
        io.a.b.b_2 disposable = UploadHelper.upload(imagePaths, voicePath)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new d_2<String>() {
                    @Override
                    public void a(String url) throws Exception {
                        view.onUploadFinished(content + url);
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        view.showUploadError("上传资源失败" + throwable.getMessage());
                    }
                });
        disposables.a(disposable);
    }

    /**
     * submitQuestion takes the chapter and point ids before the course and category ids, unlike
     * this method's own parameter order. Keep that mapping when editing.
     */
    @Override
    public void publishQuestion(String title, String content, String hasvoice, String csID, String cwID, String firstid,String secondid) {
        io.a.b.b_2 disposable = faqApi
                .submitQuestion(title, content, hasvoice, firstid, secondid,csID, cwID)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new d_2<BaseBean>() {
                    @Override
                    public void a(BaseBean response1) throws Exception {
                        // Only code 1 counts as success. Any other code is reported just like a
                        // thrown error, with the same message.
                        if (response1.getCode() == 1) {
                            view.onPublishSuccess();
                        }else{
                            view.showPublishError("发布答疑失败");
                        }
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        view.showPublishError("发布答疑失败");
                    }
                });
        disposables.a(disposable);
    }

    @Override
    public void loadPoints(String csId, String cwId) {
        io.a.b.b_2 disposable = faqApi.getPointList(csId, cwId)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new d_2<PointListBean>() {
                    @Override
                    public void a(PointListBean response) throws Exception {
                        // Any code other than 1 reports a load error, and the activity then closes
                        // itself.
                        if (response.getCode() == 1) {
                            view.showPointList(response);
                        }else{
                            view.showLoadError("发布界面初始化失败");
                        }
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        view.showLoadError("发布界面初始化失败");
                    }
                });
        disposables.a(disposable);
    }

}
