package de.zalvenia.kerim.islamapp

import android.graphics.Paint

/**
 * Handler message id for updating the time periodically in interactive mode.
 */
private const val MSG_UPDATE_TIME = 0

/**
 * Update rate in milliseconds for interactive mode.
 */
private const val INTERACTIVE_UPDATE_RATE_MS = 1000
/* Dimensions */
private const val CENTER_GAP_AND_CIRCLE_RADIUS = 4f

/**
 * These are file-private, so the same names can repeat in other files of this package.
 */
private const val HOUR_STROKE_WIDTH = 5f
private const val MINUTE_STROKE_WIDTH = 3f
private const val SECOND_TICK_STROKE_WIDTH = 2f

private const val SHADOW_RADIUS = 6f

/* Paint objects */
private lateinit var vP: Paint

/**
 * Reading any of these before it is assigned throws UninitializedPropertyAccessException.
 */
private lateinit var w_mT: Paint

private lateinit var w_nT: Paint

private lateinit var w_vT: Paint
