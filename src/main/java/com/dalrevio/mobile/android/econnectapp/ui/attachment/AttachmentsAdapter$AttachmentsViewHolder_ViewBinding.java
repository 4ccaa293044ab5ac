/*
 * Fills the view fields of one AttachmentsViewHolder from its row view, looking each view up by id
 * with the expected widget type. unbind sets every field back to null and drops the holder, so a
 * second unbind throws IllegalStateException.
 */
package com.dalrevio.mobile.android.econnectapp.ui.attachment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrevio.mobile.android.econnectapp.R;

public class AttachmentsAdapter$AttachmentsViewHolder_ViewBinding implements Unbinder {
	private AttachmentsAdapter.AttachmentsViewHolder target;

	public AttachmentsAdapter$AttachmentsViewHolder_ViewBinding(AttachmentsAdapter.AttachmentsViewHolder target, View source) {
		this.target = target;

		// Each lookup is required, so a row layout that lacks one of these ids fails when the
		// holder is created, not later while a row is bound.
		target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
		target.date = Utils.findRequiredViewAsType(source, R.id.tvDatetime, "field 'date'", TextView.class);
		target.downloadState = Utils.findRequiredViewAsType(source, R.id.textViewDownloadState, "field 'downloadState'", TextView.class);
		target.downloadStateBox = Utils.findRequiredViewAsType(source, R.id.llDownloadState, "field 'downloadStateBox'", LinearLayout.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressDownload, "field 'progressBar'", ProgressBar.class);
		target.icon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'icon'", ImageView.class);
	}

	@Override
	public void unbind() {
		AttachmentsAdapter.AttachmentsViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.date = null;
		target.downloadState = null;
		target.downloadStateBox = null;
		target.progressBar = null;
		target.icon = null;
	}
}
