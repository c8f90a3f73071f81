/*
 * Feeds an auto-scrolling image slider from a list of ImageSliderModel entries. Each page inflates
 * slider_item, and on binding Picasso loads that entry's banner into the page's myimage view.
 */
package com.syrolix.mygamenetwork.Game.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.syrolix.mygamenetwork.Game.Model.ImageSliderModel
import com.syrolix.mygamenetwork.R
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso

class ImageSliderAdapter(var sliderimgList:ArrayList<ImageSliderModel>) :
    SliderViewAdapter<ImageSliderAdapter.SliderViewHolder>() {
    override fun getCount(): Int {
        // The slider shows one page per list entry, read fresh from the public sliderimgList on
        // each call.
        return sliderimgList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?): SliderViewHolder {
        val inflate: View =
            LayoutInflater.from(parent!!.context).inflate(R.layout.slider_item, null)

        return SliderViewHolder(inflate)
    }

    override fun onBindViewHolder(viewHolder: SliderViewHolder?, position: Int) {

        val sliderLayoutItem: ImageSliderModel = sliderimgList.get(position)

        // Only banner is read here; redirect_link is not used by this adapter.
        Picasso.get().load(sliderLayoutItem.banner).into(viewHolder?.imageViewBackground)

    }

    class SliderViewHolder(itemView: View?) : SliderViewAdapter.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so rebinding a page skips the view search.
         */
        val imageViewBackground: ImageView? = itemView?.findViewById(R.id.myimage)

    }
}
