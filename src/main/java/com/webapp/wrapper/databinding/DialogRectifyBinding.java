/*
 * Binds the rectify dialog layout to typed references for its two text input fields, etRectifyDate
 * and etRectifyMethod. inflate builds the layout and passes its root to bind, which looks both
 * fields up by id and throws if either is missing.
 */
package com.webapp.wrapper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.webapp.wrapper.R;

public final class DialogRectifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etRectifyDate;

  @NonNull
  public final TextInputEditText etRectifyMethod;

  private DialogRectifyBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etRectifyDate, @NonNull TextInputEditText etRectifyMethod) {
    this.rootView = rootView;
    this.etRectifyDate = etRectifyDate;
    this.etRectifyMethod = etRectifyMethod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRectifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRectifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, and parent, if given, only supplies layout
    // parameters. addView below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rectify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRectifyBinding bind(@NonNull View rootView) {
    int id;
    // If etRectifyDate is missing, the break happens before id changes, so the message names
    // etRectifyDate even when etRectifyMethod is also missing.
    missingId: {
      id = R.id.etRectifyDate;
      TextInputEditText etRectifyDate = ViewBindings.findChildViewById(rootView, id);
      if (etRectifyDate == null) {
        break missingId;
      }

      id = R.id.etRectifyMethod;
      TextInputEditText etRectifyMethod = ViewBindings.findChildViewById(rootView, id);
      if (etRectifyMethod == null) {
        break missingId;
      }

      // Both fields were found, and the root must be a LinearLayout or the cast fails.
      return new DialogRectifyBinding((LinearLayout) rootView, etRectifyDate, etRectifyMethod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
