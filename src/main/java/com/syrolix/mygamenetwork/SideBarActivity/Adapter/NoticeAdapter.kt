/*
 * Shows a fixed list of NoticeModel entries in a RecyclerView. Each holder inflates notice_layout
 * once and looks up its three text views. Each bind then fills those views from the entry at that
 * index, and the adapter never changes the list.
 */
package com.syrolix.mygamenetwork.SideBarActivity.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.SideBarActivity.Model.NoticeModel

class NoticeAdapter(private val noticelist: List<NoticeModel>) : RecyclerView.Adapter<NoticeAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notice_layout ,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val noticeModel = noticelist[position]
        holder.title.text =noticeModel.title
        holder.content.text =noticeModel.content
        // Date and time go into one view joined by a single space, so an empty time still leaves a
        // trailing space after the date.
        holder.date.text =noticeModel.notice_date +" "+ noticeModel.notice_time
    }

    override fun getItemCount(): Int {
        return noticelist.size
    }

    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val title = itemView.findViewById<TextView>(R.id.notice_title)
        val content = itemView.findViewById<TextView>(R.id.notice_content)
        val date = itemView.findViewById<TextView>(R.id.notice_date)
    }
}
