/*
 * Pairs the FAQ presenter operations (loading a page of FAQ items and submitting an action for one
 * bind id) with the view callbacks that receive their results or errors.
 */
package com.obdera.jmlpalmtop.student.fragment;

import com.obdera.jmlpalmtop.second.base.BasePresenter;
import com.obdera.jmlpalmtop.second.module.FaqListItemBean;

class FaqContract {

    interface FaqListPresenter extends BasePresenter {

        void loadFaqList(String bindID, String productId, String xueduanId, int pageNum, int pageSize);

        void submitFaqAction(String bindId);

    }

    interface FaqListView {
        void showError(String error);

        void onFaqListLoaded(FaqListItemBean massageBean);

        void onSubmitResult(boolean isSuccess, String optionId);
    }
}
