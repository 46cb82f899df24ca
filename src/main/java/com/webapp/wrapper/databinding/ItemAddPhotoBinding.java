/*
 * Binds the add-photo item layout to its single container, btnAddPhoto, a LinearLayout nested
 * inside a LinearLayout root. inflate builds the view and passes its root to bind, which looks the
 * container up by id and throws if it is absent.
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

import com.webapp.wrapper.R;

public final class ItemAddPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnAddPhoto;

  private ItemAddPhotoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnAddPhoto) {
    this.rootView = rootView;
    this.btnAddPhoto = btnAddPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here. Attaching happens through addView, which throws
    // if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_add_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAddPhoto;
      LinearLayout btnAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      // Reached only when btnAddPhoto was found, and the root must itself be a LinearLayout or the
      // cast throws.
      return new ItemAddPhotoBinding((LinearLayout) rootView, btnAddPhoto);
    }
    // With a single lookup, the reported name is always btnAddPhoto.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
