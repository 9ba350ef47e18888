/*
 * Connects RegisterSuccActivity to its layout. bind finds ten views in the source, stores each in
 * the matching target field and sends clicks on layLeft, tvSubmit and tvForget to the one
 * onViewClicked, which receives the clicked view. unbind nulls the same ten fields, after which
 * the activity no longer refers to the views.
 */
package com.quavidex.alicsmart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.alicsmart.R;

public class RegisterSuccActivity$$ViewBinder<T extends com.quavidex.alicsmart.activity.RegisterSuccActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    // Three of the views are looked up by a literal id number instead of an R.id name. The same
    // number is used for the lookup and for the cast, and it has to be a view id in the inflated
    // layout, or findRequiredView throws.
    view = finder.findRequiredView(source, 2131755200, "field 'layLeft' and method 'onViewClicked'");
    target.layLeft = finder.castView(view, 2131755200, "field 'layLeft'");
    // Each clickable view gets its own debouncing listener, and all of them call onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_ali_cover, "field 'imgAliCover'");
    target.imgAliCover = finder.castView(view, R.id.img_ali_cover, "field 'imgAliCover'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tv_username, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.tv_regist_succ, "field 'tvRegistSucc'");
    target.tvRegistSucc = finder.castView(view, R.id.tv_regist_succ, "field 'tvRegistSucc'");
    view = finder.findRequiredView(source, R.id.edt_pwd, "field 'edtPwd'");
    target.edtPwd = finder.castView(view, R.id.edt_pwd, "field 'edtPwd'");
    view = finder.findRequiredView(source, 2131755294, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = finder.castView(view, 2131755294, "field 'tvSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, 2131755255, "field 'tvForget' and method 'onViewClicked'");
    target.tvForget = finder.castView(view, 2131755255, "field 'tvForget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.imgLeft = null;
    target.layLeft = null;
    target.tvTitle = null;
    target.imgAliCover = null;
    target.tvUsername = null;
    target.tvRegistSucc = null;
    target.edtPwd = null;
    target.tvSubmit = null;
    target.tvForget = null;
    target.tvTip = null;
  }
}
