/*
 * Renders each string of `hadithList` as HTML inside a card with a share button. Each new view
 * holder stores its view's context in `mContext`, which `onBindViewHolder` then reads for the card
 * colour. Sharing sends the action bar title and the plain text of the rendered entry to
 * `GlobalValues.share`.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import de.zalvenia.kerim.islamapp.GlobalValues
import de.zalvenia.kerim.islamapp.R

class PrayHadithListViewAdapter(val hadithList: List<String>) :
	RecyclerView.Adapter<PrayHadithListViewAdapter.MyViewHolder>() {

	/**
	 * Filled once in `init` with a copy of `hadithList`'s entries; binding and counting read
	 * `hadithList` itself.
	 */
	private val arraylist = ArrayList<String>()
	/**
	 * Set by each `MyViewHolder` init and read with `!!` in binding, which works because
	 * RecyclerView creates a holder before binding it.
	 */
	private var mContext: Context? = null

	init {
		arraylist.addAll(hadithList)
	}

	inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		init {
			mContext = view.context
		}

		var txt: AppCompatTextView =
			view.findViewById<AppCompatTextView>(R.id.pray_hadith_text)
		var share: ImageButton =
			view.findViewById<ImageButton>(R.id.pray_hadith_share)
		var cardView: CardView =
			view.findViewById<CardView>(R.id.card_view_pray_hadith)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
		val itemView: View =
			LayoutInflater.from(parent.context).inflate(R.layout.pray_hadith_list, parent, false)
		return MyViewHolder(itemView)
	}

	override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
		// Legacy mode renders the markup, so `"<b>x</b>"` appears as a bold x, and `toString()`
		// below yields just `"x"` for sharing.
		val fromHtml = HtmlCompat.fromHtml(hadithList[position], HtmlCompat.FROM_HTML_MODE_LEGACY)
		holder.txt.text = fromHtml
		val cardView = holder.cardView
		cardView.setCardBackgroundColor(ContextCompat.getColor(mContext!!, R.color.cardColorBackground))
		holder.share.setOnClickListener { view ->
			val titel: String = view.context.resources.getString(R.string.actionbar_hs_namaz).replace("\n", " ")
			GlobalValues.getInstance().share(view.context, titel, fromHtml.toString())
		}

	}


	override fun getItemCount(): Int {
		// The count follows `hadithList`, so an empty list shows no cards.
		return hadithList.size
	}


}
