/*
 * One slider entry: the banner Picasso loads, plus a redirect link.
 */
package com.syrolix.mygamenetwork.Game.Model

class ImageSliderModel (val banner:String,val redirect_link:String)
