/*
 * Builds a scrolling list of profile rows in code, then fetches the user's profile with the
 * PERSONAL_INFO call and writes each value into the TextView registered under its server field
 * name. Each editable row carries a PersonalInfo tag, and clicking it starts
 * PersonalModifyActivity for a result. The sex row instead opens a bottom sheet and saves the
 * choice itself through ProfileUpdater, then updates PageExtra and the label. Every row must exist
 * before loadInfo runs, because the answer fills only views already registered and tags already
 * set.
 */
package com.obdera.jmlpalmtop.phone.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obdera.frame.callback.Callback;
import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.PersonalModifyActivity;
import com.obdera.jmlpalmtop.phone.ui.widget.BottomActionDialog;
import com.obdera.jmlpalmtop.phone.ui.widget.PhotoPickerDialog;
import com.obdera.jmlpalmtop.phone.ui.widget.holder.ActionSheetHolder;
import com.obdera.jmlpalmtop.phone.util.ProfileUpdater;
import com.obdera.jmlpalmtop.phone.util.ServerCall;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料: the user's data as the server has it (PERSONAL_INFO), one row each. Editable rows open
 * PersonalModifyActivity; the avatar row the photo picker, the sex row a bottom sheet.
 */
public class PersonalInfoFragment extends Fragment {

    /**
     * Request code for the edit and password screens. The request is started on getActivity(), so
     * the result reaches the activity's onActivityResult with this code, not this fragment's.
     */
    public static final int REQUEST_MODIFY = 30;
    /**
     * Color shown in the avatar view before any picture is set, and used as Glide's placeholder
     * while one loads.
     */
    private static final int AVATAR_BACKGROUND = 0xffdddddd;

    private LinearLayout rowsLayout;
    private ImageView avatarView;
    /**
     * Maps each server field name to the TextView showing it. addRow adds an entry only when a key
     * is given, so the avatar and password rows are never written to. A repeated key would replace
     * the earlier view.
     */
    private final Map<String, TextView> valueViews = new HashMap<String, TextView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole page is built in code: a vertical LinearLayout inside a ScrollView, with rows
        // and gaps appended in the order below.
        ScrollView scrollView = new ScrollView(getActivity());
        rowsLayout = new LinearLayout(getActivity());
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rowsLayout);

        // The avatar row has no key, so no value text is filled; the item layout's image is shown
        // and its value text hidden.
        View avatarRow = addRow("头像", null);
        avatarView = (ImageView) avatarRow.findViewById(R.id.info_avatar);
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setImageDrawable(new ColorDrawable(AVATAR_BACKGROUND));
        avatarRow.findViewById(R.id.info_value).setVisibility(View.GONE);
        avatarRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoPickerDialog(getActivity()).show();
            }
        });
        addGap();
        // The account, school and class rows are read-only: their key lets loadInfo fill them, but
        // they have no click listener. INVISIBLE rather than GONE keeps the arrow's space in the
        // row.
        addRow("账号", "username").findViewById(R.id.info_arrow).setVisibility(View.INVISIBLE);
        // Each PersonalInfo carries the field code and input type that travel to the edit screen;
        // see the class comment for the codes.
        addEditRow(new PersonalInfo("昵称", "nickname", 48, 0));
        addEditRow(new PersonalInfo("真实姓名", "fullname", 17, 1));
        // The key makes loadInfo write the raw field first, but onSuccess then overwrites it with
        // 男 or 女 through setSexText.
        View sexRow = addRow("性别", "sex");
        sexRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSex();
            }
        });
        addEditRow(new PersonalInfo("手机号", "mobilePhone", 17, 2));
        addEditRow(new PersonalInfo("邮箱", "email", 17, 4));
        addEditRow(new PersonalInfo("个性签名", "sign", 80, 0));
        addGap();
        addRow("学校", "schoolName").findViewById(R.id.info_arrow).setVisibility(View.INVISIBLE);
        addRow("班级", "className").findViewById(R.id.info_arrow).setVisibility(View.INVISIBLE);
        addGap();
        // The password row opens the same activity with only the modifyPassword flag and no
        // personalInfo extra.
        addRow("修改密码", null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalModifyActivity.class);
                intent.putExtra("modifyPassword", true);
                getActivity().startActivityForResult(intent, REQUEST_MODIFY);
            }
        });
        // Must come after every row is added, since the answer only reaches views and tags that
        // already exist.
        loadInfo();
        return scrollView;
    }

    /**
     * A row: the label, the value shown under the server field name key (none when key is null).
     */
    private View addRow(String label, String key) {
        // Each call appends a freshly inflated row and then a 1 px divider, so rowsLayout's
        // children alternate row and divider, with gaps between groups. Dividers and gaps carry no
        // tag, so the tag loops skip them.
        View row = View.inflate(getActivity(), R.layout.personal_info_item, null);
        ((TextView) row.findViewById(R.id.info_label)).setText(label);
        if (key != null) {
            valueViews.put(key, (TextView) row.findViewById(R.id.info_value));
        }
        rowsLayout.addView(row);
        View line = new View(getActivity());
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        rowsLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return row;
    }

    /**
     * The tag and the listener share the same PersonalInfo instance. A value written into the tag
     * by loadInfo or updateInfo is therefore what the next click puts in the intent.
     */
    private void addEditRow(final PersonalInfo info) {
        View row = addRow(info.title, info.key);
        row.setTag(info);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalModifyActivity.class);
                intent.putExtra("personalInfo", info);
                getActivity().startActivityForResult(intent, REQUEST_MODIFY);
            }
        });
    }

    /**
     * A 10 dp blank spacer between groups, converted to pixels by DensityUtil.
     */
    private void addGap() {
        rowsLayout.addView(new View(getActivity()), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(10)));
    }

    private void loadInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        // uid and sid from PageExtra identify the signed-in user. The Answer is built with a
        // failure message for this request.
        new ServerCall(getActivity()).get("PERSONAL_INFO", params, new ServerCall.Answer("个人资料获取失败") {
            @Override
            protected void onSuccess(JSONObject json) {
                // optString returns "" for a missing field, so a field absent from the answer
                // clears its row instead of keeping older text.
                for (Map.Entry<String, TextView> entry : valueViews.entrySet()) {
                    entry.getValue().setText(json.optString(entry.getKey()));
                }
                // Any value other than "1", including a missing field, shows 女.
                setSexText("1".equals(json.optString("sex")));
                // Copies the answer into each editable row's PersonalInfo so the edit screen opens
                // with the current value.
                for (int i = 0; i < rowsLayout.getChildCount(); i++) {
                    Object tag = rowsLayout.getChildAt(i).getTag();
                    if (tag instanceof PersonalInfo) {
                        ((PersonalInfo) tag).value = json.optString(((PersonalInfo) tag).key);
                    }
                }
                // An empty or missing iconUrl leaves the placeholder in place (see showAvatar).
                showAvatar(json.optString("iconUrl"));
            }

            @Override
            protected boolean tellsUnreadable() {
                return false;
            }

            @Override
            protected boolean isWanted() {
                // isAdded() becomes false once the fragment is detached from its activity.
                return isAdded();
            }
        });
    }

    private void setSexText(boolean isMen) {
        // Relies on the sex row having been added under key "sex"; true shows 男.
        valueViews.get("sex").setText(isMen ? "男" : "女");
    }

    public void showAvatar(String iconUrl) {
        // A null or empty url does nothing and keeps the current picture. Glide.with(this) ties
        // the load to this fragment's lifecycle.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(this).load(iconUrl).placeholder(new ColorDrawable(AVATAR_BACKGROUND)).into(avatarView);
        }
    }

    public void showAvatar(Bitmap bitmap) {
        // Shows a picture already in memory directly, with no network load.
        avatarView.setImageBitmap(bitmap);
    }

    /**
     * Shows a value changed on PersonalModifyActivity.
     */
    public void updateInfo(PersonalInfo info) {
        // A null info or key is ignored.
        if (info == null || info.key == null) {
            return;
        }
        // A key with no registered view changes no text; the tag loop still runs and simply
        // matches nothing.
        TextView valueView = valueViews.get(info.key);
        if (valueView != null) {
            valueView.setText(info.value);
        }
        // Every tagged row with the same key takes the new value, so its next edit starts from it.
        for (int i = 0; i < rowsLayout.getChildCount(); i++) {
            Object tag = rowsLayout.getChildAt(i).getTag();
            if (tag instanceof PersonalInfo && info.key.equals(((PersonalInfo) tag).key)) {
                ((PersonalInfo) tag).value = info.value;
            }
        }
    }

    private void chooseSex() {
        // The sheet pre-checks the sex from PageExtra. A null item ends here without sending any
        // request.
        final BottomActionDialog dialog = new BottomActionDialog(getActivity());
        dialog.show();
        dialog.setOnConfirmListener(new BottomActionDialog.EmptyCallback<ActionSheetHolder.ActionSheetItem>() {
            @Override
            public void onSuccess(final ActionSheetHolder.ActionSheetItem item) {
                if (item == null) {
                    return;
                }
                // 18: sex, "1" man, "0" woman.
                ProfileUpdater.update(getActivity(), 18, new String[]{item.value},
                        new Callback<ProfileUpdater.UpdateResult>() {
                            @Override
                            public void onSuccess(ProfileUpdater.UpdateResult result) {
                                // The shown sex is read from the result ProfileUpdater returns,
                                // not from the chosen item. PageExtra is updated even after the
                                // fragment is gone; the label only while it is attached.
                                boolean isMen = "1".equals(result.values[0]);
                                PageExtra.setIsMen(isMen);
                                if (isAdded()) {
                                    setSexText(isMen);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onFailure(String message) {
                                // getActivity() is null after detach, so the toast is skipped
                                // then. An empty message falls back to 修改失败.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    Toast.makeText(activity, TextUtils.isEmpty(message) ? "修改失败" : message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }

    /**
     * One editable item of the personal data: its title, the server field it is stored under, the
     * current value, and the code that tells ModifyFragment how to edit it (17 with inputType 1
     * real name, 2 phone, 4 e-mail; 48 nickname; 80 signature).
     */
    public static class PersonalInfo implements Serializable {
        public String title;
        public String key;
        /**
         * Null until the loadInfo answer or updateInfo sets it. It is serialized into the intent
         * as it stands at click time.
         */
        public String value;
        public int fieldCode;
        public int inputType;

        public PersonalInfo(String title, String key, int fieldCode, int inputType) {
            this.title = title;
            this.key = key;
            this.fieldCode = fieldCode;
            this.inputType = inputType;
        }
    }
}
