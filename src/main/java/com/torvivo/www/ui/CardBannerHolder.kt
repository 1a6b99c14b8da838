/*
 * Holds the views of one card banner item, so binding code can set them without searching the
 * layout again.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.saas.qqinsoft.R

private class CardBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

	var imageBg: AppCompatImageView

	val cardName: AppCompatTextView
	val cardType: AppCompatTextView
	var orgName: AppCompatTextView

	val imageStored: AppCompatImageView

	/**
	 * Every id comes from the imported R class. The item layout must contain all five, or the
	 * non-null assignment throws when the holder is created.
	 */
	init {
		imageBg = itemView.findViewById(R.id.image_bg)
		cardName = itemView.findViewById(R.id.text_card_name)
		cardType = itemView.findViewById(R.id.text_card_type)
		orgName = itemView.findViewById(R.id.text_org_name)

		imageStored = itemView.findViewById(R.id.image_stored)
	}
}
