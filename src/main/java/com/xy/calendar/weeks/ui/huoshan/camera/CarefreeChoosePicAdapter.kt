/*
 * Binds a multi-type picture list: type 1 rows load the item's url with Glide and show a select or
 * unselect icon, and type 2 rows are collapsed to zero height. Selection lives in two maps from
 * adapter position to Boolean. intentType 17 reads chooseTwoPicture, and any other value reads
 * chooseOnePicture. The setters and delete methods only edit these maps, so icons change only when
 * the caller has the affected rows bound again.
 */
package com.xy.calendar.weeks.ui.huoshan.camera

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.calendar.weeks.R

class CarefreeChoosePicAdapter(context: Context, data: MutableList<CarefreeChoosePicBean>?,intentType:Int) :
    BaseMultiItemQuickAdapter<CarefreeChoosePicBean, BaseViewHolder>(data) {

    /**
     * Starts at 3 but is always replaced in init by the constructor argument.
     */
    private var intentType = 3

    /**
     * Registers a layout for item types 1, 2 and 4. Clicks on the two child ids reach the base
     * adapter's child-click listener.
     */
    init {
        addItemType(1, R.layout.item_carefree_picutr_one_item)
        addItemType(2, R.layout.item_carefree_picutr_three_item)
        addItemType(4, R.layout.item_carefree_photo_item)
        addChildClickViewIds(R.id.iv_pic_item)
        addChildClickViewIds(R.id.rv_eidt_item)
        this.intentType = intentType
    }

    /**
     * Keyed by adapter position: true shows the select icon, while false or a missing key shows
     * the unselect icon.
     */
    val chooseTwoPicture: MutableMap<Int, Boolean> = mutableMapOf()
    val chooseOnePicture: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * After this every type 1 row binds as unselected, through the empty-map branch.
     */
    fun deleteAllChoosePicture() {
        chooseOnePicture.clear()
        chooseTwoPicture.clear()
    }
    fun setChooseOnePicture(position:Int, chooses:Boolean) {
        chooseOnePicture.put(position, chooses)
    }

    fun setChooseTwoPicture(position:Int, chooses:Boolean) {
        chooseTwoPicture.put(position, chooses)
    }

    /**
     * Removing a key renders the row the same as storing false.
     */
    fun deleteChooseTwoPicture(position:Int) {
        chooseTwoPicture.remove(position)
    }
    override fun convert(holder: BaseViewHolder, item: CarefreeChoosePicBean) {
        when (holder.itemViewType) {
            1 -> {
                val options = RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img)
                Glide.with(context).load(item.url).apply(options).into(holder.getView<ImageView>(R.id.iv_pic_item))
                // Image view looked up by a numeric resource id; it receives the selection icon.
                val selectIcon = holder.getView<ImageView>(2131296515)
                // Only intentType 17 uses chooseTwoPicture; every other value uses
                // chooseOnePicture.
                if (intentType == 17) {
                    if (chooseTwoPicture.size == 0) {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_carefree_unselect)).into(selectIcon)
                    } else {
                        // The check inside depends only on the holder's position, not on entry.
                        // With {0:true, 3:false}, the row at position 3 gets the unselect icon on
                        // both passes.
                        for (entry in chooseTwoPicture) {
                            if (chooseTwoPicture.containsKey(holder.adapterPosition)) {
                                // containsKey just passed and the map holds non-null Booleans, so
                                // the value is present.
                                if (chooseTwoPicture[holder.adapterPosition]!!){
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_carefree_select)).into(selectIcon)
                                }else{
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_carefree_unselect)).into(selectIcon)
                                }
                            }else{
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_carefree_unselect)).into(selectIcon)
                            }
                        }
                    }
                }else {
                    // Same logic as the intentType 17 branch, applied to chooseOnePicture.
                    if (chooseOnePicture.size == 0) {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_carefree_unselect)).into(selectIcon)
                    } else {
                        for (entry in chooseOnePicture) {
                            if (chooseOnePicture.containsKey(holder.adapterPosition)) {
                                if (chooseOnePicture[holder.adapterPosition]!!){
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_carefree_select)).into(selectIcon)
                                }else{
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_carefree_unselect)).into(selectIcon)
                                }
                            }else{
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_carefree_unselect)).into(selectIcon)
                            }
                        }
                    }
                }
            }
            // Type 2 rows stay in the data but take up no height on screen.
            2 -> {
                val frameLayout = holder.getView<FrameLayout>(R.id.layout)
                val layoutParams = frameLayout.layoutParams
                layoutParams.height = 0
                frameLayout.layoutParams = layoutParams
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density. With density 3.0 and 10 dp it returns 30.5f;
     * the +0.5f rounds to nearest if a caller truncates to Int.
     */
    fun dip2px(context: Context, dpValue: Int):Float {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f)
    }

}
