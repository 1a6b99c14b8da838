/*
 * The adapter kit: list adapters built from a row layout and a bind block, multi-type lists,
 * pagers of fragments, and the small helpers that put them on their views.
 */
package com.torvivo.www.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.torvivo.www.R

/** A row holder that knows its item while it is being bound. */
class EasyHolder<T>(view: View) : BaseViewHolder(view) {
    private var bound: Any? = null

    @Suppress("UNCHECKED_CAST")
    val item: T get() = bound as T

    internal fun bind(item: T) {
        bound = item
    }

    /** Runs the block on the row's item. */
    fun onHasItem(block: T.() -> Unit) = block(item)

    /** A tap on the row runs the block on this holder, with the item of that moment. */
    fun onItemClick(block: EasyHolder<T>.() -> Unit) {
        itemView.setOnClickListener { block(this) }
    }

    fun setClick(id: Int, block: () -> Unit) {
        getView<View>(id).setOnClickListener { block() }
    }

    /** A tap on a view of the row; the block gets the row's position. */
    fun setOnItemClick(id: Int, block: (Int) -> Unit) {
        getView<View>(id).setOnClickListener { block(bindingAdapterPosition) }
    }

    fun setSelected(id: Int, selected: Boolean): EasyHolder<T> {
        getView<View>(id).isSelected = selected
        return this
    }

    /** Sets the text, showing it disabled when unable. */
    fun setText(id: Int, text: CharSequence?, unable: Boolean): EasyHolder<T> {
        setText(id, text)
        getView<TextView>(id).isEnabled = !unable
        return this
    }
}

/** A list adapter of one row layout; the block binds each row, an empty layout shows for no rows. */
fun <T> adapterCreate(
    @LayoutRes layout: Int,
    data: List<T>? = null,
    @LayoutRes layoutEmpty: Int? = null,
    block: EasyHolder<T>.() -> Unit = {}
): BaseQuickAdapter<T, EasyHolder<T>> = object : BaseQuickAdapter<T, EasyHolder<T>>(layout, data?.toMutableList()) {
    override fun convert(holder: EasyHolder<T>, item: T) {
        holder.bind(item)
        block(holder)
    }

    // The empty layout is inflated in the list, so it is set once the adapter is attached to one.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        layoutEmpty?.let { setEmptyView(it) }
    }
}

/** A list of several row layouts, chosen by the items' itemType. */
fun <T : MultiItemEntity> multiItemAdapterCreate(
    layouts: Array<Pair<Int, Int>>,
    data: MutableList<T>? = null,
    block: EasyHolder<T>.() -> Unit = {}
): BaseQuickAdapter<T, EasyHolder<T>> = object : BaseMultiItemQuickAdapter<T, EasyHolder<T>>(data) {
    init {
        layouts.forEach { (type, layout) -> addItemType(type, layout) }
    }

    override fun convert(holder: EasyHolder<T>, item: T) {
        holder.bind(item)
        block(holder)
    }
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.withRecyclerView(recyclerView: RecyclerView): BaseQuickAdapter<T, VH> {
    if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    recyclerView.adapter = this
    return this
}

fun RecyclerView.withGrid(span: Int): RecyclerView {
    layoutManager = GridLayoutManager(context, span)
    return this
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.withEmptyLayout(@LayoutRes layout: Int): BaseQuickAdapter<T, VH> {
    setEmptyView(layout)
    return this
}

/** Adds a header row from a layout; the block gets its view. */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.withHeaderLayout(@LayoutRes layout: Int, block: (View) -> Unit = {}): BaseQuickAdapter<T, VH> {
    val parent = recyclerViewOrNull
    val view = LayoutInflater.from(parent?.context ?: CommonContext.get()).inflate(layout, parent, false)
    addHeaderView(view)
    block(view)
    return this
}

/** A page of a paged list arrived: the first page replaces the rows, later pages add to them. */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.loadResult(
    isLoadMore: Boolean,
    items: List<T>?,
    size: Int,
    refresh: SmartRefreshLayout?,
    more: SmartRefreshLayout? = null,
    pageSize: Int = 20
) {
    if (isLoadMore) addData(items.orEmpty()) else setList(items)
    refresh?.finishRefresh()
    more?.finishLoadMore(0, true, size < pageSize)
}

/** A pager adapter over the given fragments. */
fun FragmentActivity.adapterViewPager(vararg fragments: Fragment): FragmentStateAdapter = adapterViewPager(fragments.toList())

fun FragmentActivity.adapterViewPager(fragments: List<Fragment>): FragmentStateAdapter = object : FragmentStateAdapter(this) {
    override fun getItemCount() = fragments.size
    override fun createFragment(position: Int) = fragments[position]
}

fun Fragment.adapterViewPager(fragments: List<Fragment>): FragmentStateAdapter = object : FragmentStateAdapter(this) {
    override fun getItemCount() = fragments.size
    override fun createFragment(position: Int) = fragments[position]
}

/** Puts the adapter on the pager, and names the tabs after the given titles. */
fun FragmentStateAdapter.withViewPager(pager: ViewPager2, tab: TabLayout? = null, titles: List<String>? = null): FragmentStateAdapter {
    pager.adapter = this
    tab?.let { TabLayoutMediator(it, pager) { t, position -> t.text = titles?.getOrNull(position) ?: "" }.attach() }
    return this
}

fun TabLayout.withViewPager(pager: ViewPager2, titles: Array<String>): TabLayout {
    TabLayoutMediator(this, pager) { t, position -> t.text = titles.getOrNull(position) }.attach()
    return this
}

fun ViewPager2.setOnPageChange(block: (Int) -> Unit): ViewPager2 {
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = block(position)
    })
    return this
}

/** An icon with a name and what a tap does: the tiles of the home and manage grids. */
class IconModel(@DrawableRes val icon: Int, val name: String, val click: () -> Unit)

fun adapterIconVertical(vararg icons: IconModel): BaseQuickAdapter<IconModel, EasyHolder<IconModel>> =
    adapterCreate(R.layout.item_icon_vertical, icons.toList()) {
        onHasItem {
            setImageResource(R.id.item_icon, icon)
            setText(R.id.item_name, name)
        }
        onItemClick { item.click() }
    }

/** A RecyclerView inside a ViewPager2 that keeps its own horizontal drags. */
class RecyclerViewAtViewPager2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}

/** A row given to a click handler: its holder, with the item and its position. */
typealias ItemModel<T> = EasyHolder<T>

/** A row of a paged list of sections: a section's title or one of its rows. */
interface SectionModel {
    fun isTitle(): Boolean
}
