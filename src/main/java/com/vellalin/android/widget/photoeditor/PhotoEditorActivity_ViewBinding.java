/*
 * Connects PhotoEditorActivity to its layout: finds the back button and the editor view, assigns
 * them to the activity's fields, and sends clicks on the back, annotate, crop and done views to
 * onViewClicked. The four clicked views are kept so that unbind can detach their listeners and
 * clear the activity's fields, after which the binding cannot be used again.
 */
package com.vellalin.android.widget.photoeditor;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalin.android.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public class PhotoEditorActivity_ViewBinding implements Unbinder {
  private PhotoEditorActivity target;

  /**
   * Kept only so that unbind can remove the click listeners it set.
   */
  private View btnBackView;
  private View annotateView;
  private View cropView;
  private View doneView;

  public PhotoEditorActivity_ViewBinding(PhotoEditorActivity target) {
    // Uses the window's decor view as the root, so the whole window hierarchy is searched for the
    // ids.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoEditorActivity_ViewBinding(final PhotoEditorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when an id is absent; the description text
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", RelativeLayout.class);
    btnBackView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so a quick
    // double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.photoEditorView = Utils.findRequiredViewAsType(source, R.id.photoEditorView, "field 'photoEditorView'", PhotoEditorView.class);
    view = Utils.findRequiredView(source, R.id.btn_annotate, "method 'onViewClicked'");
    annotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_crop, "method 'onViewClicked'");
    cropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onViewClicked'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoEditorActivity target = this.target;
    // A second call to unbind fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.photoEditorView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
    annotateView.setOnClickListener(null);
    annotateView = null;
    cropView.setOnClickListener(null);
    cropView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
