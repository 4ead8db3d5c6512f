/*
 * Forwards a click on a lesson row to the holder's item listener. It passes action code 0, the row
 * view, the lesson item and the position, and ignores the click when no listener is set.
 */
package com.torbedor.k12.video.holder;

import android.view.View;

final class LessonItemClickListener implements View.OnClickListener {
	private LessonCatalogViewHolder holder;

	LessonItemClickListener(LessonCatalogViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		if (holder.itemClickListener != null) {
			holder.itemClickListener.onItemClick(0, holder.itemView, holder.lessonItem, holder.position);
		}
	}
}
