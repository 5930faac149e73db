package com.selrator.garladex.model

/**
 * A circle in screen pixels that the trail overlay leaves see-through.
 */
class OverlayCircle(val centerX: Float, val centerY: Float, val radius: Float)
