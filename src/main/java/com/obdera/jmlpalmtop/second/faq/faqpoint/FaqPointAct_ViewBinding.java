/*
 * Connects FaqPointAct's annotated view fields to views found in a given root view. The
 * constructor looks up each id as a required view of the stated type, and unbind clears every
 * field. Both methods cover the same ten fields, and unbind may run only once per instance.
 */
package com.obdera.jmlpalmtop.second.faq.faqpoint;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.widget.MultiImageView;
import com.obdera.jmlpalmtop.second.faq.view.PointListLayout;

public class FaqPointAct_ViewBinding<T extends FaqPointAct> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails with an exception naming the field when an id is missing or the
   * view has the wrong type, so every bound view is present after construction.
   */
  public FaqPointAct_ViewBinding(T target, View source) {
    this.target = target;

    target.faqTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.faq_title, "field 'faqTitle'", EditText.class);
    target.faqContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.faq_content, "field 'faqContent'", EditText.class);
    target.multiImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.multi_image, "field 'multiImage'", MultiImageView.class);
    target.addImageBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addImageBtn'", ImageView.class);
    target.faqRecordArm = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.faq_record_arm, "field 'faqRecordArm'", ImageView.class);
    target.faqAskVoice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.faq_ask_voice, "field 'faqAskVoice'", ImageView.class);
    target.deleteVoiceBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.delete_voice_btn, "field 'deleteVoiceBtn'", ImageView.class);
    target.tvAudioTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_audio_time, "field 'tvAudioTime'", TextView.class);
    target.faqAskVoiceDistrict = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.faq_ask_voice_district, "field 'faqAskVoiceDistrict'", LinearLayout.class);
    target.pointList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.point_list, "field 'pointList'", PointListLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.faqTitle = null;
    target.faqContent = null;
    target.multiImage = null;
    target.addImageBtn = null;
    target.faqRecordArm = null;
    target.faqAskVoice = null;
    target.deleteVoiceBtn = null;
    target.tvAudioTime = null;
    target.faqAskVoiceDistrict = null;
    target.pointList = null;

    // Dropping the reference lets the activity be garbage collected after its views are released.
    this.target = null;
  }
}
