/*
 * Binds the attachment grid item, a FrameLayout, to three ImageViews: the attachment image, a PDF
 * icon and a delete button. inflate builds the view tree and passes its root to bind, which finds
 * each image view by id and throws on the first one missing. The binding sets no images, listeners
 * or visibility itself; callers use the public fields for that.
 */
package com.webapp.wrapper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.webapp.wrapper.R;

public final class ItemAttachmentGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnDeleteAttachment;

  @NonNull
  public final ImageView imgAttachment;

  @NonNull
  public final ImageView imgPdfIcon;

  private ItemAttachmentGridBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnDeleteAttachment, @NonNull ImageView imgAttachment,
      @NonNull ImageView imgPdfIcon) {
    this.rootView = rootView;
    this.btnDeleteAttachment = btnDeleteAttachment;
    this.imgAttachment = imgAttachment;
    this.imgPdfIcon = imgPdfIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAttachmentGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAttachmentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, and parent only lends layout parameters. With
    // attachToParent true, addView attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_attachment_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAttachmentGridBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is btnDeleteAttachment, imgAttachment, imgPdfIcon. The first null stops the
    // search, and its id stays in id for the error message.
    missingId: {
      id = R.id.btnDeleteAttachment;
      ImageView btnDeleteAttachment = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAttachment == null) {
        break missingId;
      }

      id = R.id.imgAttachment;
      ImageView imgAttachment = ViewBindings.findChildViewById(rootView, id);
      if (imgAttachment == null) {
        break missingId;
      }

      id = R.id.imgPdfIcon;
      ImageView imgPdfIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgPdfIcon == null) {
        break missingId;
      }

      // The root must be a FrameLayout, and any other root type throws ClassCastException here.
      return new ItemAttachmentGridBinding((FrameLayout) rootView, btnDeleteAttachment,
          imgAttachment, imgPdfIcon);
    }
    // Resolves the id of the first missing image view to its resource name so the exception
    // message says which one is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
