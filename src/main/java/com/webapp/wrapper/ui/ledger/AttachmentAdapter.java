/*
 * Shows a ledger record's attachments as grid cells. Each JSONObject in the list supplies a
 * filename, which ApiClient turns into a URL. PDFs get a fixed icon, other files are loaded as
 * images through Glide, and tapping any cell passes the URL to an ACTION_VIEW intent. The list is
 * only read, and the delete-button flag is fixed per adapter instance, so it applies to every cell
 * alike.
 */
package com.webapp.wrapper.ui.ledger;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.webapp.wrapper.R;
import com.webapp.wrapper.network.ApiClient;

import java.util.List;

import org.json.JSONObject;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {

    /**
     * Rows as handed over by the caller; getItemCount and onBindViewHolder read it directly, so it
     * must not change without a matching notify call.
     */
    private final List<JSONObject> list;
    private final ApiClient apiClient;
    /**
     * When true, every bound cell shows its delete button; when false, the button's visibility is
     * left as the layout inflated it.
     */
    private final boolean canDelete;

    public AttachmentAdapter(List<JSONObject> list, ApiClient apiClient, boolean canDelete) {
        this.list = list;
        this.apiClient = apiClient;
        this.canDelete = canDelete;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attachment_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject attachment = list.get(position);
        try {
            String filename = attachment.optString("filename", "");
            String originalName = attachment.optString("original_name", filename);
            String url = apiClient.getAttachmentUrl(filename);

            // Type is judged only by the extension, ignoring case: "Scan.PDF" counts as a PDF,
            // while a PDF stored without that suffix is loaded as an image.
            boolean isPdf = filename.toLowerCase().endsWith(".pdf");

            // Both branches set both images' visibility because holders are recycled, and a cell
            // that last showed a PDF may be rebound to a photo.
            if (isPdf) {
                holder.imgAttachment.setVisibility(View.GONE);
                holder.imgPdfIcon.setVisibility(View.VISIBLE);

                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The context comes from an item view and need not be an Activity; this flag
                    // lets startActivity run from such a context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    holder.itemView.getContext().startActivity(intent);
                });
            } else {
                holder.imgPdfIcon.setVisibility(View.GONE);
                holder.imgAttachment.setVisibility(View.VISIBLE);

                // The placeholder covers both the loading time and a failed load, so a bad URL
                // leaves the placeholder in the cell rather than an empty cell.
                Glide.with(holder.itemView.getContext())
                        .load(url)
                        .placeholder(R.drawable.bg_photo_placeholder)
                        .error(R.drawable.bg_photo_placeholder)
                        .into(holder.imgAttachment);

                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    holder.itemView.getContext().startActivity(intent);
                });
            }

            if (canDelete) {
                holder.btnDeleteAttachment.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAttachment, imgPdfIcon, btnDeleteAttachment;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgAttachment = itemView.findViewById(R.id.imgAttachment);
            imgPdfIcon = itemView.findViewById(R.id.imgPdfIcon);
            btnDeleteAttachment = itemView.findViewById(R.id.btnDeleteAttachment);
        }
    }
}
