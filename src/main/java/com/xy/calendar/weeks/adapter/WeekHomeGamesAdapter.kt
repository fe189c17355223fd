package com.xy.calendar.weeks.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.bean.BrainsBean

class WeekHomeGamesAdapter :
    BaseQuickAdapter<BrainsBean, BaseViewHolder>(R.layout.week_adapter_brain) {
    /**
     * NO_POSITION matches no adapter position, so every row starts with the 查看答案 prompt.
     */
    var mPosition = RecyclerView.NO_POSITION

    //点击位置
    fun addClick(position: Int) {
        // The row shown before goes back to the prompt.
        if (mPosition != RecyclerView.NO_POSITION) notifyItemChanged(mPosition)
        mPosition = position
        notifyItemChanged(position)
    }

    init {
        // Registers wave for child-click callbacks, so a click listener can pass the row position
        // to addClick.
        addChildClickViewIds(R.id.wave)

    }

    override fun convert(holder: BaseViewHolder, item: BrainsBean) {
        holder.apply {
            //列表显示
            setText(R.id.tv_content, item.content)
            // Holders are recycled, so every other row must reset to the prompt style.
            if (mPosition == adapterPosition) {
                //显示答案
                setText(R.id.wave, item.answer)
                //显示字体颜色
                setTextColorRes(R.id.wave, R.color.lottery2)
                //显示按钮背景
                setBackgroundResource(R.id.wave, R.drawable.gray_51)

            } else {
                //显示查看答案
                setText(R.id.wave, "查看答案")
                //显示字体颜色
                setTextColorRes(R.id.wave, R.color.base_text_gray)
                //显示按钮背景
                setBackgroundResource(R.id.wave, R.drawable.gray_gr)

            }
        }

    }
}
