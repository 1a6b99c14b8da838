/*
 * Holds the views of one recharge card banner item. It has the card's name, number, type, balance
 * and organisation text over a background image, and no stored-state image.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.saas.qqinsoft.R

private class CardRechargeBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

	var imageBg: AppCompatImageView
	val cardName: AppCompatTextView
	val cardNo: AppCompatTextView
	val cardType: AppCompatTextView
	val cardBalance: AppCompatTextView
	val orgName: AppCompatTextView

	/**
	 * The lookups run once per holder. Each id must exist in the item layout, because a missing
	 * view fails the non-null assignment.
	 */
	init {

		imageBg = itemView.findViewById(R.id.image_bg)
		cardName = itemView.findViewById(R.id.text_card_name)
		cardNo = itemView.findViewById(R.id.text_card_no)
		cardType = itemView.findViewById(R.id.text_card_type)
		cardBalance = itemView.findViewById(R.id.text_balance)
		orgName = itemView.findViewById(R.id.text_org_name)

	}
}
