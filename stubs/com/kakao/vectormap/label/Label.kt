// Stand-in for the kakao vector map SDK's labels (com.kakao.vectormap.label: Label, LabelLayer,
// LabelManager, LabelOptions, LabelStyle(s), LabelTransition, Transition, TransformMethod; not
// served by any registry): a layer keeps the labels added by id, so getters and remove act on them.
package com.kakao.vectormap.label

import android.graphics.Bitmap
import com.kakao.vectormap.LatLng

enum class Transition { None }

enum class TransformMethod { AbsoluteRotation }

class LabelTransition private constructor(val enter: Transition, val exit: Transition) {
    companion object {
        @JvmStatic
        fun from(enter: Transition, exit: Transition) = LabelTransition(enter, exit)
    }
}

class LabelStyle private constructor(val bitmap: Bitmap) {
    var transition: LabelTransition? = null
        private set
    var anchorX = 0.5f
        private set
    var anchorY = 0.5f
        private set

    fun setIconTransition(transition: LabelTransition): LabelStyle = apply { this.transition = transition }

    fun setAnchorPoint(x: Float, y: Float): LabelStyle = apply { anchorX = x; anchorY = y }

    companion object {
        @JvmStatic
        fun from(bitmap: Bitmap) = LabelStyle(bitmap)
    }
}

class LabelStyles private constructor(val styles: Array<LabelStyle>) {
    companion object {
        @JvmStatic
        fun from(vararg styles: LabelStyle) = LabelStyles(arrayOf(*styles))
    }
}

class LabelOptions private constructor(var labelId: String, val position: LatLng) {
    var labelRank = 0L
        private set
    var labelStyles: LabelStyles? = null
        private set
    var transformMethod: TransformMethod? = null
        private set

    fun setRank(rank: Long): LabelOptions = apply { labelRank = rank }
    fun setStyles(styles: LabelStyles): LabelOptions = apply { labelStyles = styles }
    fun setTransform(method: TransformMethod): LabelOptions = apply { transformMethod = method }

    companion object {
        @JvmStatic
        fun from(labelId: String, position: LatLng) = LabelOptions(labelId, position)
    }
}

class Label internal constructor(val layer: LabelLayer, options: LabelOptions) {
    val labelId = options.labelId
    val rank = options.labelRank
    val transform = options.transformMethod
    var position: LatLng = options.position
        private set
    var styles: LabelStyles = options.labelStyles ?: LabelStyles.from()
        private set
    var isClickable = false
    /** radians */
    var rotation = 0f
        private set
    /** duration of the last move or rotation, ms */
    var lastDuration = 0
        private set

    fun rotateTo(angle: Float) = rotateTo(angle, 0)

    /**
     * The angle is set at once and the duration is only recorded in lastDuration in this stub,
     * unlike the SDK, which turns the label over that duration.
     */
    fun rotateTo(angle: Float, duration: Int) {
        rotation = angle
        lastDuration = duration
    }

    /**
     * The label jumps to the new position at once and the duration is only recorded, unlike the
     * SDK, which moves the label over that duration.
     */
    fun moveTo(position: LatLng, duration: Int) {
        this.position = position
        lastDuration = duration
    }

    fun changeStyles(styles: LabelStyles) {
        this.styles = styles
    }
}

class LabelLayer {
    private val labels = LinkedHashMap<String, Label>()

    fun addLabel(options: LabelOptions): Label? = Label(this, options).also { labels[it.labelId] = it }

    fun getLabel(labelId: String): Label? = labels[labelId]

    fun hasLabel(labelId: String): Boolean = labels.containsKey(labelId)

    fun remove(label: Label?) {
        if (label != null && labels[label.labelId] === label) labels.remove(label.labelId)
    }

    fun getAllLabels(): List<Label> = labels.values.toList()
}

class LabelManager {
    val layer: LabelLayer? = LabelLayer()
}
