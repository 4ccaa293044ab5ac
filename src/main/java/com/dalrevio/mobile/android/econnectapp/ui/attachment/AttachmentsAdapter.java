/*
 * Backs the attachment list. setAttachments replaces the adapter's own list, sorts it in reverse
 * natural order and rebinds every row. Each row shows a title, the creation time, a direction
 * icon, and either name with size or download progress. All view holders share one position
 * callback, which maps a tapped position back to its attachment and passes it to the listener the
 * activity set.
 */
package com.dalrevio.mobile.android.econnectapp.ui.attachment;

import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.model.attachment.DownloadState;
import com.dalrevio.mobile.android.econnectapp.model.attachment.LocalAttachment;
import com.dalrevio.mobile.android.econnectapp.callback.IntCallback;
import com.dalrevio.mobile.android.econnectapp.callback.ValueCallback;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;

public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.AttachmentsViewHolder> {

    /**
     * The adapter owns this list. setAttachments copies entries into it, so later changes to the
     * caller's list do not alter the rows.
     */
    private ArrayList<LocalAttachment> attachments = new ArrayList<>();
    private ValueCallback<LocalAttachment> listener;
    private ContextWrapper context;
    /**
     * Shared by every holder. A tap is dropped when no listener is set or when the position is
     * NO_POSITION, meaning the row is no longer tied to adapter data.
     */
    private IntCallback clickListener = new IntCallback() {

        @Override
        public void accept(int position) {
            if (listener != null && position != RecyclerView.NO_POSITION) listener.accept(attachments.get(position));
        }
    };

    public AttachmentsAdapter(ContextWrapper context) {
        this.context = context;
    }

    public void setAttachments(ArrayList<LocalAttachment> attachmentList) {
        attachments.clear();
        attachments.addAll(attachmentList);
        // Reverse natural ordering needs LocalAttachment to be Comparable, and the order set here
        // is the order in which rows appear.
        Collections.sort(attachments, Collections.reverseOrder());
        // The whole list is replaced, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public AttachmentsViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachments_list_item, parent, false);
        return new AttachmentsViewHolder(itemView, clickListener);
    }

    @Override
    public void onBindViewHolder(AttachmentsViewHolder holder, final int position) {

        final LocalAttachment attachment = attachments.get(position);
        holder.title.setText(attachment.Title);
        // CreationDate must not be null here. It is shown as day.month.year with 24-hour time.
        holder.date.setText(attachment.CreationDate.toString("dd.MM.yyyy HH:mm"));

        // Set icon
        holder.icon.setImageResource(attachment.InComing != null && attachment.InComing ? R.drawable.ic_attachment_in : R.drawable.ic_attachment_out);

        // Download progress
        if (attachment.downloadState == null || attachment.downloadState == DownloadState.Success) {
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadState.setText(MessageFormat.format("{0} - {1}", attachment.FileName, Formatter.formatFileSize(context, attachment.size)));
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(attachment.downloadProgress);
            holder.downloadState.setText(MessageFormat.format("{0} - {1} - {2} - {3} % ", attachment.FileName, Formatter.formatFileSize(context, attachment.size), attachment.downloadState, attachment.downloadProgress));
        }

    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public void setListener(ValueCallback<LocalAttachment> listener) {
        this.listener = listener;
    }

    /**
     * Binds its views once at creation. It reports taps as the current adapter position, which can
     * differ from the position it was bound with if the list changed in between.
     */
    public static class AttachmentsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tvTitle)
        TextView title;
        @BindView(R.id.tvDatetime)
        TextView date;
        @BindView(R.id.textViewDownloadState)
        TextView downloadState;
        @BindView(R.id.llDownloadState)
        LinearLayout downloadStateBox;
        @BindView(R.id.progressDownload)
        ProgressBar progressBar;
        @BindView(R.id.ivIcon)
        ImageView icon;
        private IntCallback listener;

        public AttachmentsViewHolder(View itemView, IntCallback listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.accept(getAdapterPosition());
            }
        }
    }
}
