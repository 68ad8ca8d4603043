/*
 * Shows a full-screen answer card for a homework's question parts and reports which card item the
 * user taps. The constructor inflates the layout, and bindViews wires an AnswerCardView to the
 * cardCallback delegate, which answers the view's queries from the parts list. Card items are
 * built lazily on the first getItem request by flattening every part's question arrays into one
 * array, so a card position counts across all parts. A tap forwards the position to the
 * CardItemListener and closes the popup, while the back button only closes it.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.exam.newexam.view.answercard.AnswerCardView;
import com.obdera.jmlpalmtop.exam.newexam.view.answercard.AnswerItemView;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡弹出窗口
 */
class AnswerCardPopup extends PopupWindow {
    /**
     * Shows the summed part scores only when the "isExam" setting is true; otherwise it is hidden.
     */
    private TextView totalScoreView;

    interface CardItemListener{
        void onCardItemSelected(int partIdx);
    }

    private CardItemListener listener;
    private List<QuesPart> parts;

    /**
     * Flat cache with one item per question across all parts; it stays null until getCardItem
     * first runs and is never rebuilt, so later changes to parts are not reflected.
     */
    private AnswerItemView.StatusAnswerItem[] cardItems;
    /**
     * Delegate the AnswerCardView queries; the positions passed to getItem and onItemClick are
     * flat indexes into cardItems, while partPos indexes parts.
     */
    private AnswerCardView.AnswerCardDelegate cardCallback = new AnswerCardView.AnswerCardDelegate() {
        @Override
        public AnswerItemView.AnswerItemData getItem(int position) {
            return getCardItem(position);
        }

        @Override
        public int getQuestionCount(int partPos) {
            return parts.get(partPos).getQuestionCount();
        }

        @Override
        public void onItemClick(int position) {
            // The listener must be non-null; it receives the flat position, and the popup is
            // dismissed right after.
            listener.onCardItemSelected(position);
            dismiss();
        }

        @Override
        public QuesPart getPart(int partPos) {
            return parts.get(partPos);
        }
    };

    AnswerCardPopup(Context context, List<QuesPart> parts, CardItemListener listener){
        super(context);
        this.parts = parts;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_homework_answer_card, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Applies the width and height just set to the popup.
        update();

        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.trans));
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);
        setFocusable(true);
        bindViews(contentView);
    }

    private void bindViews(View rootView){
        ImageView backBtn = (ImageView) rootView.findViewById(R.id.btn_back);

        //答题卡界面
        totalScoreView = (TextView) rootView.findViewById(R.id.tv_allScore);
        backBtn.setOnClickListener(backClickListener);

        AnswerCardView cardView = (AnswerCardView) rootView.findViewById(R.id.answer_card);
        cardCallback.attach(cardView);
        cardView.buildPanels(parts.size(), 4);
        if(AppSettings.getInstance().getBoolean("isExam",false)) {
            totalScoreView.setVisibility(View.VISIBLE);
            // Scores are summed as a float: parts scoring 10 and 5.5 give 15.5, which is then
            // passed through JsonUtils.formatDouble into the coloured HTML label.
            float totalScore = 0;
            for (int i = 0; i < parts.size(); i++) {
                QuesPart part = parts.get(i);
                totalScore += part.getScore();
            }
            String formatScoreStr = "总分：<font color= '#21c4ce'>%s分</font>";
            String txt = String.format(formatScoreStr, JsonUtils.formatDouble(totalScore));
            totalScoreView.setText(Html.fromHtml(txt));
        }else{
            totalScoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call resets the cached item's status to 0 before returning it, so any status set
     * earlier is overwritten on every fetch.
     */
    private AnswerItemView.StatusAnswerItem getCardItem(int position) {
        AnswerItemView.StatusAnswerItem cardItem;
        if(cardItems ==null){
            cardItems = buildCardItems();
        }
        cardItem = cardItems[position];
        cardItem.setStatus(0);
        return cardItem;
    }

    /**
     * itemCount is the sum of getQuestionCount over all parts, while cardList collects every
     * part's QuestionArray in order; items line up with parts only when each part's list size
     * equals its question count, and a shorter list makes cardList.get throw. With parts of 3 and
     * 2 questions the array has 5 entries, and position 3 is the first question of the second
     * part.
     */
    private AnswerItemView.StatusAnswerItem[] buildCardItems() {
        int itemCount = 0;
        List<QuestionArray> cardList = new ArrayList<>();
        for (QuesPart part : parts) {
            itemCount += part.getQuestionCount();
            List<QuestionArray> itemList = part.getQuestionArrays();
            cardList.addAll(itemList);
        }
        AnswerItemView.StatusAnswerItem[] items = new AnswerItemView.StatusAnswerItem[itemCount];
        for (int i = 0; i < items.length; ++i) {
            QuestionArray question = cardList.get(i);
            items[i] = new AnswerItemView.StatusAnswerItem(question);
        }
        return items;
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
