/*
 * Binds the profile screen layout, rooted in a ScrollView, to typed references for its views.
 * These are an admin section, six menu rows (backup, change password, check update, logout, logs,
 * user management) and four texts for full name, role, username and version. inflate builds the
 * view tree and hands its root to bind. bind looks up each of the eleven views by id and throws on
 * the first that is absent, so every reference on a returned instance is non-null.
 */
package com.webapp.wrapper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.webapp.wrapper.R;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout layoutAdmin;

  @NonNull
  public final LinearLayout menuBackup;

  @NonNull
  public final LinearLayout menuChangePassword;

  @NonNull
  public final LinearLayout menuCheckUpdate;

  @NonNull
  public final LinearLayout menuLogout;

  @NonNull
  public final LinearLayout menuLogs;

  @NonNull
  public final LinearLayout menuUserManage;

  @NonNull
  public final TextView tvFullName;

  @NonNull
  public final TextView tvRole;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvVersion;

  /**
   * Parameters follow the same order as the lookups in bind. Ten of the eleven views share a type
   * with others, so a swapped argument would compile yet bind the wrong row or text.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull LinearLayout layoutAdmin,
      @NonNull LinearLayout menuBackup, @NonNull LinearLayout menuChangePassword,
      @NonNull LinearLayout menuCheckUpdate, @NonNull LinearLayout menuLogout,
      @NonNull LinearLayout menuLogs, @NonNull LinearLayout menuUserManage,
      @NonNull TextView tvFullName, @NonNull TextView tvRole, @NonNull TextView tvUsername,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.layoutAdmin = layoutAdmin;
    this.menuBackup = menuBackup;
    this.menuChangePassword = menuChangePassword;
    this.menuCheckUpdate = menuCheckUpdate;
    this.menuLogout = menuLogout;
    this.menuLogs = menuLogs;
    this.menuUserManage = menuUserManage;
    this.tvFullName = tvFullName;
    this.tvRole = tvRole;
    this.tvUsername = tvUsername;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, and parent only supplies layout parameters. addView
    // attaches when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // The block is left by break as soon as a lookup returns null, and id then holds that lookup's
    // id. For example, a layout lacking both menuLogs and tvRole reports menuLogs, which is
    // checked first.
    missingId: {
      id = R.id.layoutAdmin;
      LinearLayout layoutAdmin = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdmin == null) {
        break missingId;
      }

      id = R.id.menuBackup;
      LinearLayout menuBackup = ViewBindings.findChildViewById(rootView, id);
      if (menuBackup == null) {
        break missingId;
      }

      id = R.id.menuChangePassword;
      LinearLayout menuChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (menuChangePassword == null) {
        break missingId;
      }

      id = R.id.menuCheckUpdate;
      LinearLayout menuCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (menuCheckUpdate == null) {
        break missingId;
      }

      id = R.id.menuLogout;
      LinearLayout menuLogout = ViewBindings.findChildViewById(rootView, id);
      if (menuLogout == null) {
        break missingId;
      }

      id = R.id.menuLogs;
      LinearLayout menuLogs = ViewBindings.findChildViewById(rootView, id);
      if (menuLogs == null) {
        break missingId;
      }

      id = R.id.menuUserManage;
      LinearLayout menuUserManage = ViewBindings.findChildViewById(rootView, id);
      if (menuUserManage == null) {
        break missingId;
      }

      id = R.id.tvFullName;
      TextView tvFullName = ViewBindings.findChildViewById(rootView, id);
      if (tvFullName == null) {
        break missingId;
      }

      id = R.id.tvRole;
      TextView tvRole = ViewBindings.findChildViewById(rootView, id);
      if (tvRole == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // All eleven lookups succeeded, and the root must be a ScrollView or the cast throws
      // ClassCastException.
      return new FragmentProfileBinding((ScrollView) rootView, layoutAdmin, menuBackup,
          menuChangePassword, menuCheckUpdate, menuLogout, menuLogs, menuUserManage, tvFullName,
          tvRole, tvUsername, tvVersion);
    }
    // Only reached via break, getResourceName turns the stored id into its package:type/name form
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
