/*
 * Connects RegisterActivity to its layout. bind looks up each required view by id, casts it into
 * the matching field, and attaches click forwarding to onViewClicked. unbind releases those
 * references again. The description strings passed with each lookup name the field and method in
 * the error ButterKnife raises when a required view is missing.
 */
package com.quavidex.alicsmart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.alicsmart.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup, so each listener must be attached right after its own
    // lookup and before the next one reassigns the local.
    View view;
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.lay_left, "field 'layLeft' and method 'onViewClicked'");
    target.layLeft = finder.castView(view, R.id.lay_left, "field 'layLeft'");
    // lay_left, tv_get_code and tv_submit get DebouncingOnClickListener wrappers, which drop rapid
    // repeat clicks before forwarding the view to onViewClicked, where its id selects the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.edt_phone, "field 'edtPhone'");
    target.edtPhone = finder.castView(view, R.id.edt_phone, "field 'edtPhone'");
    view = finder.findRequiredView(source, R.id.edt_pwd, "field 'edtPwd'");
    target.edtPwd = finder.castView(view, R.id.edt_pwd, "field 'edtPwd'");
    view = finder.findRequiredView(source, R.id.edt_pwd_check, "field 'edtPwdCheck'");
    target.edtPwdCheck = finder.castView(view, R.id.edt_pwd_check, "field 'edtPwdCheck'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.edt_check_code, "field 'edtCheckCode'");
    target.edtCheckCode = finder.castView(view, R.id.edt_check_code, "field 'edtCheckCode'");
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = finder.castView(view, R.id.tv_get_code, "field 'tvGetCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls all ten bound fields; RegisterActivity.TimeCount.onTick checks tvGetCode for null so
   * that it skips ticks arriving after this.
   */
  @Override public void unbind(T target) {
    target.imgLeft = null;
    target.layLeft = null;
    target.tvTitle = null;
    target.edtPhone = null;
    target.edtPwd = null;
    target.edtPwdCheck = null;
    target.tvTip = null;
    target.edtCheckCode = null;
    target.tvGetCode = null;
    target.tvSubmit = null;
  }
}
