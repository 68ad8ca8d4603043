/*
 * Sets out the two sides of the question screen: the view callbacks the presenter calls and the
 * requests the activity makes.
 */
package com.obdera.jmlpalmtop.second.faq.faqpoint;

import com.obdera.jmlpalmtop.second.base.BasePresenter;
import com.obdera.jmlpalmtop.second.module.PointListBean;

import java.util.List;

public class FaqPointContract {

    interface View2 {
        void showPointList(PointListBean pointList);

        void showLoadError(String msg);

        /**
         * Gets the typed text with the uploaded resource string appended, ready for publishing.
         */
        void onUploadFinished(String content);

        void showUploadError(String msg);

        void showPublishError(String msg);

        void onPublishSuccess();
    }

    interface Presenter extends BasePresenter {

        void uploadResources(String title, String content, List<String> imagePaths, String voicePath);

        void publishQuestion(String title, String content, String hasVoice, String courseId, String categoryId, String chapter, String point);

        void loadPoints(String courseId, String cwId);
    }
}
