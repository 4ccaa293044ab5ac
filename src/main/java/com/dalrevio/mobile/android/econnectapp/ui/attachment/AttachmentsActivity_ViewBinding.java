/*
 * Connects AttachmentsActivity to its layout. The constructor looks up the RecyclerView by id and
 * stores it in the activity's recyclerView field. unbind clears that field and drops the activity.
 * It may run only once: a second call throws IllegalStateException.
 */
package com.dalrevio.mobile.android.econnectapp.ui.attachment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrevio.mobile.android.econnectapp.R;

public class AttachmentsActivity_ViewBinding implements Unbinder {
	private AttachmentsActivity target;

	public AttachmentsActivity_ViewBinding(AttachmentsActivity target, View source) {
		this.target = target;

		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		AttachmentsActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
	}
}
