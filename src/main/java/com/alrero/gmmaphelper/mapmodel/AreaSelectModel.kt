/*
 * Pairs a rectangular area with a flag telling whether it is a preview.
 */
package com.alrero.gmmaphelper.mapmodel

import android.graphics.Rect

data class AreaSelectModel(val area: Rect, val isPreview: Boolean)
