/*
 * RecyclerView adapter for the live comment list. Incoming messages build up in one list that is
 * trimmed when it grows long. Each row is drawn in one of three styles chosen by message type, and
 * the row's bubble background takes one of three colors that setColors can replace. Neither
 * addMessages nor setColors notifies the adapter, so the list redraws only when the caller
 * notifies it.
 */
package com.dortefen.live.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.live.R
import com.dortefen.live.model.ChatMessage
import com.dortefen.live.utils.AvatarDisplayUtils

class LiveCommentRvAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds rows in display order. addMessages may swap it for a new trimmed copy, so references
     * to the old list go stale.
     */
    private var messages: MutableList<ChatMessage>? = ArrayList()
    private var highlightColor: Int = 0
    private var plainColor: Int = 0
    private var messageColor: Int = 0


    init {
        highlightColor = Color.parseColor(DEFAULT_HIGHLIGHT_COLOR)
        plainColor = Color.parseColor(DEFAULT_PLAIN_COLOR)
        messageColor = Color.parseColor(DEFAULT_MESSAGE_COLOR)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItem(viewHolder as LiveCommentViewHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCommentViewHolder(viewGroup, viewType)
    }

    /**
     * All three parses share one try block, so an invalid hex stops the colors after it. A bad
     * messageHex leaves highlight and plain unchanged as well. Null or empty arguments keep the
     * current color.
     */
    fun setColors(messageHex: String?, highlightHex: String?, plainHex: String?) {
        try {
            if (!messageHex.isNullOrEmpty()) {
                messageColor = Color.parseColor(messageHex)
            }
            if (!highlightHex.isNullOrEmpty()) {
                highlightColor = Color.parseColor(highlightHex)
            }
            if (!plainHex.isNullOrEmpty()) {
                plainColor = Color.parseColor(plainHex)
            }
        } catch (e: Exception) {
            // invalid color strings are ignored
        }
    }

    /**
     * Once the list passes 200 items, only the newest 100 are kept. Example: 150 held plus 60
     * added gives 210, and items 110 to 209 remain. Null or empty input changes nothing.
     */
    fun addMessages(messages: List<ChatMessage>?) {
        if (messages != null && !messages.isEmpty()) {
            this.messages?.addAll(messages)
            val size = this.messages?.size ?: 0
            if (size > 200) {
                this.messages = this.messages?.subList(size - 100, size)?.toMutableList()
            }
        }
    }

    fun clearData() {
        this.messages?.clear()
    }

    fun createCommentViewHolder(viewGroup: ViewGroup, viewType: Int): LiveCommentViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.live_item_comment_layout, viewGroup, false)
        return LiveCommentViewHolder(view)
    }

    /**
     * Types 3 and 4 share the system style, 1 is plain and 2 is a user message. Any other type
     * binds nothing, so a recycled holder keeps its earlier content. A position past the list end
     * makes get throw.
     */
    fun bindItem(viewHolder: LiveCommentViewHolder, position: Int) {
        val chatMessage = messages?.get(position)
        chatMessage?.let {
            if (chatMessage.message.messageType == 3) {
                bindSystemMessage(viewHolder, chatMessage)
            } else if (chatMessage.message.messageType == 4) {
                bindSystemMessage(viewHolder, chatMessage)
            } else if (chatMessage.message.messageType == 1) {
                bindPlainMessage(viewHolder, chatMessage)
            } else if (chatMessage.message.messageType == 2) {
                bindUserMessage(viewHolder, chatMessage)
            }
        }
    }

    /**
     * Shows "name content" in white on the highlight color. An empty sender name falls back to the
     * default_user_name string.
     */
    private fun bindSystemMessage(holder: LiveCommentViewHolder,
                                  chatMessage: ChatMessage) {
        holder.avatar.visibility = View.VISIBLE
        AvatarDisplayUtils.displayAvatar(holder.avatar, chatMessage.sender.avatarUrl)
        val userName = if (!TextUtils.isEmpty(chatMessage.sender.userName)) chatMessage.sender.userName else mContext.getString(R.string.default_user_name)
        holder.messageText.text = String.format("%s %s", userName, chatMessage.message.messageContent)
        holder.messageText.setTextColor(Color.parseColor("#FFFFFF"))
        // The row background must be a GradientDrawable, or this cast throws.
        val gradientDrawable = holder.messageText.background as GradientDrawable
        gradientDrawable.setColor(highlightColor)
    }

    private fun bindPlainMessage(holder: LiveCommentViewHolder,
                                 chatMessage: ChatMessage) {
        holder.avatar.visibility = View.GONE
        holder.messageText.text = chatMessage.message.messageContent
        holder.messageText.setTextColor(Color.parseColor("#106ABC"))
        val gradientDrawable = holder.messageText.background as GradientDrawable
        gradientDrawable.setColor(plainColor)
    }

    /**
     * Colors the name and ": " grey and the content black. Example: "Ann" and "hi" give "Ann: hi",
     * with a grey span over 0 to 5 and a black span over 5 to 7. When the content is empty, the
     * second span is empty too.
     */
    private fun bindUserMessage(holder: LiveCommentViewHolder,
                                chatMessage: ChatMessage) {
        holder.avatar.visibility = View.VISIBLE
        AvatarDisplayUtils.displayAvatar(holder.avatar, chatMessage.sender.avatarUrl)
        val ssb = SpannableStringBuilder()
        val userName = if (!TextUtils.isEmpty(chatMessage.sender.userName)) chatMessage.sender.userName else mContext.getString(R.string.default_user_name)
        ssb.append(userName).append(": ")
        var end = ssb.length
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#666A6D")), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!TextUtils.isEmpty(chatMessage.message.messageContent)) {
            ssb.append(chatMessage.message.messageContent)
        }
        val start = end
        end = ssb.length
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.messageText.text = ssb
        holder.messageText.setTextColor(Color.parseColor("#000000"))
        val gradientDrawable = holder.messageText.background as GradientDrawable
        gradientDrawable.setColor(messageColor)
    }

    override fun getItemCount(): Int {
        return messages?.size ?: 0
    }

    /**
     * Ids follow position, so an item's id changes when addMessages trims the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The item layout must contain both ids, or the !! throws when the holder is created.
     */
    class LiveCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: WubaDraweeView = itemView.findViewById<WubaDraweeView>(R.id.live_comment_avatar)!!
        val messageText: TextView = itemView.findViewById<TextView>(R.id.live_comment_item)!!
    }

    /**
     * Defaults in #AARRGGBB form, parsed once in init.
     */
    companion object {
        private const val DEFAULT_HIGHLIGHT_COLOR = "#FF4C97EF"
        private const val DEFAULT_PLAIN_COLOR = "#80FFFFFF"
        private const val DEFAULT_MESSAGE_COLOR = "#CCFFFFFF"
    }
}
