/*
 * Binds the home screen layout, whose root is a SwipeRefreshLayout, to typed references for its
 * views. These are four status cards with their count texts, the greeting, notification,
 * empty-state and recent-hazards areas, a progress bar and a view-all link. inflate builds the
 * view tree and passes the root to bind, which looks each child up by id in a fixed order and
 * throws on the first one absent. The swipe-refresh reference is not searched for: it is the root
 * itself, so swipeRefresh and getRoot return the same object.
 */
package com.webapp.wrapper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.webapp.wrapper.R;

/**
 * Holds sixteen public view references plus the root, each set once in the constructor and never
 * reassigned.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout cardDone;

  @NonNull
  public final LinearLayout cardOverdue;

  @NonNull
  public final LinearLayout cardPending;

  @NonNull
  public final LinearLayout cardUrgent;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutNotification;

  @NonNull
  public final LinearLayout layoutRecentHazards;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Always the same instance as rootView, taken from the cast root rather than found by id.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvDoneCount;

  @NonNull
  public final TextView tvGreeting;

  @NonNull
  public final TextView tvNotification;

  @NonNull
  public final TextView tvOverdueCount;

  @NonNull
  public final TextView tvPendingCount;

  @NonNull
  public final TextView tvUrgentCount;

  @NonNull
  public final TextView tvViewAll;

  /**
   * Takes the root and sixteen views in the order bind passes them. Many arguments share a type,
   * so swapping two of the same type would still compile but wire a field to the wrong view.
   */
  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout cardDone, @NonNull LinearLayout cardOverdue,
      @NonNull LinearLayout cardPending, @NonNull LinearLayout cardUrgent,
      @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutNotification,
      @NonNull LinearLayout layoutRecentHazards, @NonNull ProgressBar progressBar,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvDoneCount,
      @NonNull TextView tvGreeting, @NonNull TextView tvNotification,
      @NonNull TextView tvOverdueCount, @NonNull TextView tvPendingCount,
      @NonNull TextView tvUrgentCount, @NonNull TextView tvViewAll) {
    this.rootView = rootView;
    this.cardDone = cardDone;
    this.cardOverdue = cardOverdue;
    this.cardPending = cardPending;
    this.cardUrgent = cardUrgent;
    this.layoutEmpty = layoutEmpty;
    this.layoutNotification = layoutNotification;
    this.layoutRecentHazards = layoutRecentHazards;
    this.progressBar = progressBar;
    this.swipeRefresh = swipeRefresh;
    this.tvDoneCount = tvDoneCount;
    this.tvGreeting = tvGreeting;
    this.tvNotification = tvNotification;
    this.tvOverdueCount = tvOverdueCount;
    this.tvPendingCount = tvPendingCount;
    this.tvUrgentCount = tvUrgentCount;
    this.tvViewAll = tvViewAll;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, and parent only supplies layout parameters. When
    // attachToParent is true, addView does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup overwrites id before searching, so at a break id holds the first missing view
    // in this order. For example, if both cardPending and tvGreeting are absent, only cardPending
    // is reported.
    missingId: {
      id = R.id.cardDone;
      LinearLayout cardDone = ViewBindings.findChildViewById(rootView, id);
      if (cardDone == null) {
        break missingId;
      }

      id = R.id.cardOverdue;
      LinearLayout cardOverdue = ViewBindings.findChildViewById(rootView, id);
      if (cardOverdue == null) {
        break missingId;
      }

      id = R.id.cardPending;
      LinearLayout cardPending = ViewBindings.findChildViewById(rootView, id);
      if (cardPending == null) {
        break missingId;
      }

      id = R.id.cardUrgent;
      LinearLayout cardUrgent = ViewBindings.findChildViewById(rootView, id);
      if (cardUrgent == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutNotification;
      LinearLayout layoutNotification = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotification == null) {
        break missingId;
      }

      id = R.id.layoutRecentHazards;
      LinearLayout layoutRecentHazards = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecentHazards == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // There is no lookup or null check here because the root is cast directly. A root that is
      // not a SwipeRefreshLayout throws ClassCastException at this line, before any text view is
      // checked.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tvDoneCount;
      TextView tvDoneCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDoneCount == null) {
        break missingId;
      }

      id = R.id.tvGreeting;
      TextView tvGreeting = ViewBindings.findChildViewById(rootView, id);
      if (tvGreeting == null) {
        break missingId;
      }

      id = R.id.tvNotification;
      TextView tvNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvNotification == null) {
        break missingId;
      }

      id = R.id.tvOverdueCount;
      TextView tvOverdueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOverdueCount == null) {
        break missingId;
      }

      id = R.id.tvPendingCount;
      TextView tvPendingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingCount == null) {
        break missingId;
      }

      id = R.id.tvUrgentCount;
      TextView tvUrgentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUrgentCount == null) {
        break missingId;
      }

      id = R.id.tvViewAll;
      TextView tvViewAll = ViewBindings.findChildViewById(rootView, id);
      if (tvViewAll == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so it and swipeRefresh end up as one instance.
      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, cardDone, cardOverdue,
          cardPending, cardUrgent, layoutEmpty, layoutNotification, layoutRecentHazards, progressBar,
          swipeRefresh, tvDoneCount, tvGreeting, tvNotification, tvOverdueCount, tvPendingCount,
          tvUrgentCount, tvViewAll);
    }
    // Reached only through a break, this resolves the numeric id left in id to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
