/*
 * Connects SecurityPasswordActivity to its layout. The constructor looks up each annotated view in
 * source by id and stores it in the activity's field. For the ten digit keys, delete and back, it
 * also attaches a click listener that forwards to the activity's onClick. References to these
 * twelve clickable views are kept here so that unbind can detach their listeners. unbind clears
 * every field that was set and may be called only once; a second call throws
 * IllegalStateException.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class SecurityPasswordActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null, and a null value marks the
   * bindings as already cleared.
   */
  private SecurityPasswordActivity target;

  /**
   * Clickable views are kept only so that unbind can remove the listeners set in the constructor.
   */
  private View auBtn5View;

  private View auBtn4View;

  private View auBtn6View;

  private View auBtn2View;

  private View auBtn1View;

  private View auBtn3View;

  private View auBtn8View;

  private View auBtn7View;

  private View auBtn9View;

  private View auBtn0View;

  private View auBtnBackView;

  private View auBtnDeleteView;

  /**
   * Must run on the UI thread. Each findRequiredView call throws if the id is missing from source,
   * and the quoted description goes into the error message. The AsType and castView calls also
   * fail when the view is not of the declared class, so a layout change that drops or retypes a
   * view fails at binding time.
   */
  @UiThread
  public SecurityPasswordActivity_ViewBinding(SecurityPasswordActivity target, View source) {
    this.target = target;

    // Reused for each clickable view before it is cast, stored and given its listener.
    View view;
    target.auTvTitle = Utils.findRequiredViewAsType(source, R.id.au_tv_title, "field 'auTvTitle'", TextView.class);
    target.auTvTishi = Utils.findRequiredViewAsType(source, R.id.au_tv_tishi, "field 'auTvTishi'", TextView.class);
    // auReferPwd and auReferBtn are bound as plain View, so no type check is made for them.
    target.auReferPwd = Utils.findRequiredView(source, R.id.au_refer_pwd, "field 'auReferPwd'");
    target.auIvPwd3 = Utils.findRequiredViewAsType(source, R.id.au_iv_pwd3, "field 'auIvPwd3'", ImageView.class);
    target.auIvPwd2 = Utils.findRequiredViewAsType(source, R.id.au_iv_pwd2, "field 'auIvPwd2'", ImageView.class);
    target.auIvPwd1 = Utils.findRequiredViewAsType(source, R.id.au_iv_pwd1, "field 'auIvPwd1'", ImageView.class);
    target.auIvPwd4 = Utils.findRequiredViewAsType(source, R.id.au_iv_pwd4, "field 'auIvPwd4'", ImageView.class);
    target.auIvPwd5 = Utils.findRequiredViewAsType(source, R.id.au_iv_pwd5, "field 'auIvPwd5'", ImageView.class);
    target.auIvPwd6 = Utils.findRequiredViewAsType(source, R.id.au_iv_pwd6, "field 'auIvPwd6'", ImageView.class);
    target.auReferBtn = Utils.findRequiredView(source, R.id.au_refer_btn, "field 'auReferBtn'");
    // Each key follows the same four steps: find the view, cast it into the activity's Button
    // field, keep it for unbind and attach the listener.
    view = Utils.findRequiredView(source, R.id.au_btn_5, "field 'auBtn5' and method 'onClick'");
    target.auBtn5 = Utils.castView(view, R.id.au_btn_5, "field 'auBtn5'", Button.class);
    auBtn5View = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has reset its
    // shared flag, so two very quick taps, on this key or another, add only one digit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on so that onClick can pick the key by its id.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.au_btn_4, "field 'auBtn4' and method 'onClick'");
    target.auBtn4 = Utils.castView(view, R.id.au_btn_4, "field 'auBtn4'", Button.class);
    auBtn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.au_btn_6, "field 'auBtn6' and method 'onClick'");
    target.auBtn6 = Utils.castView(view, R.id.au_btn_6, "field 'auBtn6'", Button.class);
    auBtn6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.au_btn_2, "field 'auBtn2' and method 'onClick'");
    target.auBtn2 = Utils.castView(view, R.id.au_btn_2, "field 'auBtn2'", Button.class);
    auBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.au_btn_1, "field 'auBtn1' and method 'onClick'");
    target.auBtn1 = Utils.castView(view, R.id.au_btn_1, "field 'auBtn1'", Button.class);
    auBtn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.au_btn_3, "field 'auBtn3' and method 'onClick'");
    target.auBtn3 = Utils.castView(view, R.id.au_btn_3, "field 'auBtn3'", Button.class);
    auBtn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.au_btn_8, "field 'auBtn8' and method 'onClick'");
    target.auBtn8 = Utils.castView(view, R.id.au_btn_8, "field 'auBtn8'", Button.class);
    auBtn8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.au_btn_7, "field 'auBtn7' and method 'onClick'");
    target.auBtn7 = Utils.castView(view, R.id.au_btn_7, "field 'auBtn7'", Button.class);
    auBtn7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.au_btn_9, "field 'auBtn9' and method 'onClick'");
    target.auBtn9 = Utils.castView(view, R.id.au_btn_9, "field 'auBtn9'", Button.class);
    auBtn9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.au_btn_0, "field 'auBtn0' and method 'onClick'");
    target.auBtn0 = Utils.castView(view, R.id.au_btn_0, "field 'auBtn0'", Button.class);
    auBtn0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Delete and back get the same forwarding listener as the digits; the codes 10 and 11 chosen
    // in onClick tell them apart later.
    view = Utils.findRequiredView(source, R.id.au_btn_delete, "field 'auBtnDelete' and method 'onClick'");
    target.auBtnDelete = Utils.castView(view, R.id.au_btn_delete, "field 'auBtnDelete'", Button.class);
    auBtnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.au_btn_back, "field 'auBtnBack' and method 'onClick'");
    target.auBtnBack = Utils.castView(view, R.id.au_btn_back, "field 'auBtnBack'", Button.class);
    auBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Clears all bindings so the activity no longer holds its views. The target field is nulled
   * first, so a repeated call finds null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    SecurityPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of a view field from the activity fails with NullPointerException.
    target.auTvTitle = null;
    target.auTvTishi = null;
    target.auReferPwd = null;
    target.auIvPwd3 = null;
    target.auIvPwd2 = null;
    target.auIvPwd1 = null;
    target.auIvPwd4 = null;
    target.auIvPwd5 = null;
    target.auIvPwd6 = null;
    target.auReferBtn = null;
    target.auBtn5 = null;
    target.auBtn4 = null;
    target.auBtn6 = null;
    target.auBtn2 = null;
    target.auBtn1 = null;
    target.auBtn3 = null;
    target.auBtn8 = null;
    target.auBtn7 = null;
    target.auBtn9 = null;
    target.auBtn0 = null;
    target.auBtnDelete = null;
    target.auBtnBack = null;

    // Each listener is removed before its view reference is dropped, so no later click on that
    // view reaches the activity.
    auBtn5View.setOnClickListener(null);
    auBtn5View = null;
    auBtn4View.setOnClickListener(null);
    auBtn4View = null;
    auBtn6View.setOnClickListener(null);
    auBtn6View = null;
    auBtn2View.setOnClickListener(null);
    auBtn2View = null;
    auBtn1View.setOnClickListener(null);
    auBtn1View = null;
    auBtn3View.setOnClickListener(null);
    auBtn3View = null;
    auBtn8View.setOnClickListener(null);
    auBtn8View = null;
    auBtn7View.setOnClickListener(null);
    auBtn7View = null;
    auBtn9View.setOnClickListener(null);
    auBtn9View = null;
    auBtn0View.setOnClickListener(null);
    auBtn0View = null;
    auBtnDeleteView.setOnClickListener(null);
    auBtnDeleteView = null;
    // The back key is the last view released, after which this object holds no view references.
    auBtnBackView.setOnClickListener(null);
    auBtnBackView = null;
  }
}
