/*
 * Holds the views of one card banner item in a trade layout. This is the plain banner's set of
 * views plus the card number and balance text.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.saas.qqinsoft.R

private class CardBannerTradeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

	var imageBg: AppCompatImageView

	val cardName: AppCompatTextView
	val cardType: AppCompatTextView
	val cardNo: AppCompatTextView
	val cardBalance: AppCompatTextView
	val orgName: AppCompatTextView

	val imageStored: AppCompatImageView

	/**
	 * All seven views are looked up once when the holder is built. A layout that lacks any of
	 * these ids makes the non-null assignment throw right away.
	 */
	init {
		imageBg = itemView.findViewById(R.id.image_bg)
		cardName = itemView.findViewById(R.id.text_card_name)
		cardType = itemView.findViewById(R.id.text_card_type)
		cardNo = itemView.findViewById(R.id.text_card_no)
		cardBalance = itemView.findViewById(R.id.text_balance)
		orgName = itemView.findViewById(R.id.text_org_name)

		imageStored = itemView.findViewById(R.id.image_stored)
	}
}
