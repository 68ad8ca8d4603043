/*
 * Inflates faq_select_chapter and builds in code one hidden label-and-input row per field name,
 * appending them to faq_mode_layout in a fixed order. The same name is the key in both the rows
 * map and the inputs map, so each field's show, layout and value methods work by looking up one
 * string. The caller shows only the fields its question type needs and reads them back later.
 * setListeners hands clicks on the chapter text and the Next button to the activity.
 */
package com.obdera.jmlpalmtop.faq.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 提问前的填写页（布局 faq_select_chapter）：章节（点开章节弹窗）和答疑类型要的各项（页码、题号、节、Module、套、
 * Testlet、考点、知识点、组），各项默认隐藏，show* 显示；"下一步"与章节的点击交给界面（界面实现 View.OnClickListener）。
 */
public class ChapterSelectView {

    private final Activity activity;
    private final View view;
    private final TextView chapterText;
    private final LinearLayout modeLayout;
    /**
     * Both maps are filled only in the constructor, with the nine names; any other name gives
     * null, and the following show or input call then throws.
     */
    private final Map<String, LinearLayout> rows = new HashMap<String, LinearLayout>();
    private final Map<String, EditText> inputs = new HashMap<String, EditText>();

    public ChapterSelectView(Activity activity) {
        this.activity = activity;
        view = View.inflate(activity, R.layout.faq_select_chapter, null);
        chapterText = (TextView) view.findViewById(R.id.et_chapter);
        modeLayout = (LinearLayout) view.findViewById(R.id.faq_mode_layout);
        // The rows appear on screen in the order of this array.
        for (String mode : new String[]{"页码", "题号", "节", "Module", "套", "Testlet", "考点", "知识点", "组"}) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setVisibility(View.GONE);
            TextView label = new TextView(activity);
            label.setText(mode);
            // The label is fixed at 80dp, e.g. 160px at density 2, and the input takes the
            // remaining width through weight 1.
            row.addView(label, new LinearLayout.LayoutParams((int) (80 * activity.getResources().getDisplayMetrics().density),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            EditText input = new EditText(activity);
            input.setHint("请输入" + mode);
            row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            modeLayout.addView(row);
            rows.put(mode, row);
            inputs.put(mode, input);
        }
    }

    public View getView() {
        return view;
    }

    public void setListeners() {
        // Nothing is wired unless the activity implements OnClickListener, and it must tell the
        // chapter text and bt_next apart by id.
        if (activity instanceof View.OnClickListener) {
            chapterText.setOnClickListener((View.OnClickListener) activity);
            view.findViewById(R.id.bt_next).setOnClickListener((View.OnClickListener) activity);
        }
    }

    /** 章节弹窗靠着的视图 */
    public View getAnchorView() {
        // Returns the root view, the same object that getView returns.
        return view;
    }

    public void setChapterName(String name) {
        chapterText.setText(name);
    }

    public String getChapterName() {
        // Unlike the field inputs, the chapter name is not trimmed.
        return chapterText.getText().toString();
    }

    public View getChapterLayout() {
        // Looked up again on every call rather than cached; showChapter is the only method here
        // that changes its visibility.
        return view.findViewById(R.id.faq_chapter_layout);
    }

    public void showChapter() {
        getChapterLayout().setVisibility(View.VISIBLE);
    }

    private void show(String mode) {
        rows.get(mode).setVisibility(View.VISIBLE);
    }

    /**
     * Reads and trims the text whether or not the row is visible; a field left untouched gives an
     * empty string.
     */
    private String input(String mode) {
        return inputs.get(mode).getText().toString().trim();
    }

    public void showPageNum() {
        show("页码");
    }

    public View getPageLayout() {
        return rows.get("页码");
    }

    public String getPageNum() {
        return input("页码");
    }

    public void showQuestionNum() {
        show("题号");
    }

    public View getQuestionLayout() {
        return rows.get("题号");
    }

    public String getQuestionNum() {
        return input("题号");
    }

    public void showSection() {
        show("节");
    }

    public View getSectionLayout() {
        return rows.get("节");
    }

    public String getSectionNum() {
        return input("节");
    }

    public void showModule() {
        show("Module");
    }

    public View getModuleLayout() {
        return rows.get("Module");
    }

    public String getModuleNum() {
        return input("Module");
    }

    public void showSet() {
        show("套");
    }

    public View getSetLayout() {
        return rows.get("套");
    }

    public String getSetNum() {
        return input("套");
    }

    public void showTestlet() {
        show("Testlet");
    }

    public View getTestletLayout() {
        return rows.get("Testlet");
    }

    public String getTestletNum() {
        return input("Testlet");
    }

    public void showExamPoint() {
        show("考点");
    }

    public View getExamPointLayout() {
        return rows.get("考点");
    }

    public String getExamPoint() {
        return input("考点");
    }

    public void showKnowledgePoint() {
        show("知识点");
    }

    public View getKnowledgePointLayout() {
        return rows.get("知识点");
    }

    public String getKnowledgePointNum() {
        return input("知识点");
    }

    public void showGroup() {
        show("组");
    }

    public View getGroupLayout() {
        return rows.get("组");
    }

    public String getGroupNum() {
        return input("组");
    }
}
