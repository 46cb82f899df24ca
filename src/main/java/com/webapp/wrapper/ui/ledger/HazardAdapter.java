/*
 * Renders hazard ledger records as list rows. Each JSONObject supplies location, problem, date,
 * status, severity and deadline, which are bound into one ViewHolder's text views. Status and
 * severity pick background drawables, and the deadline appears only as a warning when it is
 * overdue or near. Tapping a row passes the record's id to the OnItemClickListener given at
 * construction; the adapter keeps no other state and never changes its list.
 */
package com.webapp.wrapper.ui.ledger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.webapp.wrapper.R;
import com.webapp.wrapper.util.DateUtils;

import java.util.List;

import org.json.JSONObject;

public class HazardAdapter extends RecyclerView.Adapter<HazardAdapter.ViewHolder> {

    /**
     * Records as supplied by the caller, read directly by position.
     */
    private final List<JSONObject> list;
    private final OnItemClickListener listener;

    /**
     * Receives the record's numeric id, or 0 when the record has none.
     */
    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    public HazardAdapter(List<JSONObject> list, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hazard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject item = list.get(position);
        try {
            String location = item.optString("location", "");
            String detailedLocation = item.optString("detailed_location", "");
            // The detailed location is appended only when present: location "A" with detail "B"
            // shows "A · B", and with no detail just "A".
            if (!detailedLocation.isEmpty()) {
                location += " · " + detailedLocation;
            }
            holder.tvLocation.setText(location);
            holder.tvProblem.setText(item.optString("problem", ""));
            holder.tvDate.setText(item.optString("date", ""));

            // 状态标签
            String status = item.optString("status", "");
            // Only the exact status 已整改 counts as done; any other value, including an empty one,
            // is shown as 未整改.
            if ("已整改".equals(status)) {
                holder.tvStatus.setText("已整改");
                holder.tvStatus.setBackgroundResource(R.drawable.bg_stat_done);
            } else {
                holder.tvStatus.setText("未整改");
                holder.tvStatus.setBackgroundResource(R.drawable.bg_stat_pending);
            }

            // 严重程度
            String severity = item.optString("severity", "一般");
            // A missing severity defaults to 一般. Three cases pick the background: 急需整改, 一般, and
            // anything else, each with its own drawable.
            holder.tvSeverity.setText(severity);
            if ("急需整改".equals(severity)) {
                holder.tvSeverity.setBackgroundResource(R.drawable.bg_stat_pending);
            } else if ("一般".equals(severity)) {
                holder.tvSeverity.setBackgroundResource(R.drawable.bg_stat_urgent);
            } else {
                holder.tvSeverity.setBackgroundResource(R.drawable.bg_stat_overdue);
            }

            // 截止日期：已整改时隐藏，超期或3天内预警显示
            String deadline = item.optString("deadline", "");
            // The deadline hint is skipped for rectified records and for records without a
            // deadline. Every branch below sets the visibility, so recycled rows never keep a
            // stale hint.
            if (!deadline.isEmpty() && !"已整改".equals(status)) {
                if (DateUtils.isOverdue(deadline)) {
                    holder.tvDeadline.setVisibility(View.VISIBLE);
                    holder.tvDeadline.setText("已超期 · 期限: " + deadline);
                    holder.tvDeadline.setTextColor(holder.itemView.getResources().getColor(R.color.overdue_color));
                } else {
                    // Reached only when DateUtils does not report the deadline overdue. A daysLeft
                    // of 2 gives "还剩 2 天 · 期限: " followed by the deadline, while 4 or more hides
                    // the hint.
                    int daysLeft = DateUtils.daysLeft(deadline);
                    if (daysLeft <= 3) {
                        holder.tvDeadline.setVisibility(View.VISIBLE);
                        holder.tvDeadline.setText("还剩 " + daysLeft + " 天 · 期限: " + deadline);
                        holder.tvDeadline.setTextColor(holder.itemView.getResources().getColor(R.color.severity_normal));
                    } else {
                        holder.tvDeadline.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.tvDeadline.setVisibility(View.GONE);
            }

            // Read once at bind time, so the click lambda captures the id rather than the adapter
            // position, which can shift after binding.
            int id = item.optInt("id", 0);
            holder.itemView.setOnClickListener(v -> {
                // The null check lets callers pass no listener, which leaves rows inert.
                if (listener != null) listener.onItemClick(id);
            });
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLocation, tvProblem, tvStatus, tvSeverity, tvDate, tvDeadline;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvProblem = itemView.findViewById(R.id.tvProblem);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvSeverity = itemView.findViewById(R.id.tvSeverity);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvDeadline = itemView.findViewById(R.id.tvDeadline);
        }
    }
}
