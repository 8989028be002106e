/*
 * Draws an analog watch face: a background bitmap, twelve tick marks, hour, minute and second
 * hands, the date, weekday and a 12-hour clock as text, and three status strings worked out from
 * time-of-day strings kept in the "wear" shared preferences. The Engine sets up paints and the
 * background in onCreate, sizes the hands and scales the bitmap in onSurfaceChanged, and repaints
 * in onDraw. While the face is visible and not in ambient mode, a Handler message loop calls
 * invalidate once per second. Each repaint calls time(), which compares the current HH:mm against
 * the stored strings and writes whichVakit, vakitText and vakitElapsedTime for drawWatchFace to
 * print.
 */
package de.zalvenia.kerim.islamapp

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.wearable.watchface.CanvasWatchFaceService
import android.support.wearable.watchface.WatchFaceService
import android.support.wearable.watchface.WatchFaceStyle
import android.view.SurfaceHolder
import android.widget.Toast

import androidx.palette.graphics.Palette

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.cos
import kotlin.math.sin

/**
 * File-level paints for the four text lines. They are created in initializeWatchFace and
 * force-unwrapped in drawWatchFace and onInterruptionFilterChanged, so initializeWatchFace must
 * run before either of those. Because they are top-level, any later Engine that calls
 * initializeWatchFace replaces them for every Engine.
 */
var w_nT: Paint? = null
var w_mT: Paint? = null
var w_vT: Paint? = null
var vP: Paint? = null


class MyWatchFaceSecond : CanvasWatchFaceService() {

    override fun onCreateEngine(): Engine = Engine()

    /**
     * Drives the per-second redraw. It holds the Engine only through a WeakReference, so a queued
     * message does not keep an Engine alive. If the Engine has been collected, the message is
     * dropped. It binds to the looper of the thread that builds the Engine and fails with an NPE
     * if that thread has no looper.
     */
    private class EngineHandler(reference: Engine) : Handler(Looper.myLooper()!!) {
        private val weakReference: WeakReference<Engine> = WeakReference(reference)

        override fun handleMessage(msg: Message) {
            val engine = weakReference.get()
            if (engine != null) {
                when (msg.what) {
                    MSG_UPDATE_TIME -> engine.handleUpdateTimeMessage()
                }
            }
        }
    }

    /**
     * One watch-face instance. Drawing state lives in its fields and is mutated from onDraw, the
     * timer handler, the time-zone receiver and the framework callbacks.
     */
    inner class Engine : CanvasWatchFaceService.Engine() {
        /**
         * Set to the current time at the top of each onDraw. Only the hand rotations read it.
         */
        lateinit var mCalendar: Calendar
        /**
         * Guards registerReceiver and unregisterReceiver. Unregistering a receiver that was never
         * registered throws IllegalArgumentException, and registering twice would deliver each
         * broadcast twice.
         */
        private var registeredTimeZoneReceiver = false
        /**
         * True while the interruption filter is INTERRUPTION_FILTER_NONE. updateWatchHandStyle
         * reads it to reapply the dimmed alpha after it resets colors.
         */
        private var muteMode: Boolean = false
        private var centerX: Float = 0F
        private var centerY: Float = 0F
        private var secondHandLength: Float = 0F
        private var hourHandLength: Float = 0F
        private var minuteHandLength: Float = 0F
        /**
         * These three strings are written only by time() and printed by drawWatchFace. "-" is the
         * placeholder, and drawWatchFace also swaps an empty value for "-" before drawing it.
         */
        private var whichVakit = "-"
        private var vakitElapsedTime = "-"
        private var vakitText = "-"

        /**
         * Zero until initializeWatchFace sets white, red and black. The async Palette callback may
         * then replace them with colors taken from the background.
         */
        private var watchHandColor: Int = 0
        private var watchHandHighlightColor: Int = 0
        private var watchHandShadowColor: Int = 0

        private lateinit var hourHandPaint: Paint
        private lateinit var minuteHandPaint: Paint
        private lateinit var secondHandPaint: Paint
        private lateinit var tickAndCirclePaint: Paint

        private lateinit var backgroundPaint: Paint
        private lateinit var backgroundBitmap: Bitmap
        /**
         * Desaturated copy of the scaled background, used only in ambient mode. It is built only
         * when neither low-bit ambient nor burn-in protection is active, and drawBackground reads
         * it only under the same condition.
         */
        private lateinit var grayBackgroundBitmap: Bitmap

        private var ambient: Boolean = false
        /**
         * Filled from the framework properties bundle in onPropertiesChanged. A key that is
         * missing counts as false.
         */
        private var lowBitAmbient: Boolean = false
        private var burnInProtection: Boolean = false
        private val updateTimeHandler = EngineHandler(this)
        /**
         * Time-zone broadcasts re-point the calendar and both formatters to the new default zone,
         * then request a redraw. Without this, dayTime and colorTime would keep formatting in the
         * old zone.
         */
        private val timeZoneReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                mCalendar.timeZone = TimeZone.getDefault()
                sdf.timeZone = TimeZone.getDefault()
                df.timeZone = TimeZone.getDefault()
                invalidate()
            }
        }
        /**
         * Produces the dd.MM.yyyy string that time() compares for exact equality with the stored
         * "tarih" value.
         */
        private val sdf = SimpleDateFormat("dd.MM.yyyy")
        /**
         * The HH:mm formatter. colorTime uses it to produce the current time, and time() uses it
         * to parse every stored value. Parsing a bare HH:mm yields a Date on the epoch day, so
         * subtracting two parsed values gives just the time-of-day difference.
         */
        private val df = SimpleDateFormat("HH:mm")

        /**
         * initializeBackground must run before initializeWatchFace. initializeWatchFace then
         * overwrites the three colors with the defaults, and the Palette callback, when it
         * arrives, overwrites them again.
         */
        override fun onCreate(holder: SurfaceHolder) {
            super.onCreate(holder)

            setWatchFaceStyle(
                    WatchFaceStyle.Builder(this@MyWatchFaceSecond)
                            .setAcceptsTapEvents(true)
                            .build())

            mCalendar = Calendar.getInstance()

            initializeBackground()
            initializeWatchFace()
        }

        @SuppressLint("NewApi")
        private fun initializeBackground() {
            backgroundPaint = Paint().apply {
                color = Color.BLACK
            }
            backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.bg)
            // generate runs asynchronously and then calls updateWatchHandStyle, which needs the
            // hand paints, so the callback depends on initializeWatchFace having built them first.
            // A null palette leaves the default colors unchanged.
            Palette.from(backgroundBitmap).generate { palette ->
                if (palette != null) {
                    watchHandHighlightColor = palette.getVibrantColor(Color.RED)
                    watchHandColor = palette.getLightVibrantColor(Color.WHITE)
                    watchHandShadowColor = palette.getDarkMutedColor(Color.BLACK)
                    updateWatchHandStyle()
                }
            }
        }

        @SuppressLint("NewApi")
        private fun initializeWatchFace() {

            // Default colors used until the palette result arrives. Every paint below is built
            // with these values.
            watchHandColor = Color.WHITE
            watchHandHighlightColor = Color.RED
            watchHandShadowColor = Color.BLACK
            hourHandPaint = Paint().apply {
                color = watchHandColor
                strokeWidth = 5.0f
                isAntiAlias = true
                strokeCap = Paint.Cap.ROUND
                setShadowLayer(
                        SHADOW_RADIUS, 0F, 0F, watchHandShadowColor)
            }
            minuteHandPaint = Paint().apply {
                color = watchHandColor
                strokeWidth = 3.0f
                isAntiAlias = true
                strokeCap = Paint.Cap.ROUND
                setShadowLayer(
                        SHADOW_RADIUS, 0F, 0F, watchHandShadowColor)
            }
            secondHandPaint = Paint().apply {
                color = watchHandHighlightColor
                strokeWidth = 2.0f
                isAntiAlias = true
                strokeCap = Paint.Cap.ROUND
                setShadowLayer(
                        SHADOW_RADIUS, 0F, 0F, watchHandShadowColor)
            }
            tickAndCirclePaint = Paint().apply {
                color = watchHandColor
                strokeWidth = 2.0f
                isAntiAlias = true
                style = Paint.Style.STROKE
                setShadowLayer(
                        SHADOW_RADIUS, 0F, 0F, watchHandShadowColor)
            }
            // The w_nT paint draws the whichVakit text and the date, w_mT the weekday and clock,
            // w_vT the vakitText line, and vP the countdown. All four are white and bold with the
            // shared shadow, and none of them is touched by updateWatchHandStyle.
            w_nT = Paint().apply {
                color = Color.WHITE
                typeface = Typeface.DEFAULT_BOLD
                isAntiAlias = true
                setShadowLayer(
                        SHADOW_RADIUS, 0F, 0F, watchHandShadowColor
                )
                textSize = 22F
            }
            w_mT = Paint().apply {
                color = Color.WHITE
                typeface = Typeface.DEFAULT_BOLD
                isAntiAlias = true
                setShadowLayer(
                        SHADOW_RADIUS, 0F, 0F, watchHandShadowColor)
                textSize = 22F
            }
            w_vT = Paint().apply {
                color = Color.WHITE
                typeface = Typeface.DEFAULT_BOLD
                isAntiAlias = true
                setShadowLayer(
                        SHADOW_RADIUS, 0F, 0F, watchHandShadowColor)
                textSize = 20F
            }

            vP = Paint().apply {
                color = Color.WHITE
                typeface = Typeface.DEFAULT_BOLD
                isAntiAlias = true
                setShadowLayer(
                        SHADOW_RADIUS, 0F, 0F, watchHandShadowColor
                )
                textSize = 20F
            }

        }

        override fun onDestroy() {
            // A pending MSG_UPDATE_TIME is removed first, so the handler does not call invalidate
            // on an engine that is being torn down.
            updateTimeHandler.removeMessages(MSG_UPDATE_TIME)
            super.onDestroy()
        }

        override fun onPropertiesChanged(properties: Bundle) {
            super.onPropertiesChanged(properties)
            lowBitAmbient = properties.getBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false)
            burnInProtection = properties.getBoolean(WatchFaceService.PROPERTY_BURN_IN_PROTECTION,
                    false)
        }

        /**
         * While the per-second timer is stopped, as in ambient mode, this tick is the only thing
         * that triggers a redraw.
         */
        override fun onTimeTick() {
            super.onTimeTick()
            invalidate()
        }

        /**
         * Restyles the paints for the new mode, then restarts or stops the timer.
         * shouldTimerBeRunning is false in ambient mode, so only the tick redraws there.
         */
        override fun onAmbientModeChanged(inAmbientMode: Boolean) {
            super.onAmbientModeChanged(inAmbientMode)
            ambient = inAmbientMode
            updateWatchHandStyle()
            updateTimer()
        }

        /**
         * In ambient mode the hands and ticks become white, aliased and unshadowed. Otherwise the
         * palette-derived colors, anti-aliasing and shadow return.
         */
        private fun updateWatchHandStyle() {
            if (ambient) {

                hourHandPaint.color = Color.WHITE
                minuteHandPaint.color = Color.WHITE
                secondHandPaint.color = Color.WHITE
                tickAndCirclePaint.color = Color.WHITE

                hourHandPaint.isAntiAlias = false
                minuteHandPaint.isAntiAlias = false
                secondHandPaint.isAntiAlias = false
                tickAndCirclePaint.isAntiAlias = false

                hourHandPaint.clearShadowLayer()
                minuteHandPaint.clearShadowLayer()
                secondHandPaint.clearShadowLayer()
                tickAndCirclePaint.clearShadowLayer()

            } else {
                hourHandPaint.color = watchHandColor
                minuteHandPaint.color = watchHandColor
                secondHandPaint.color = watchHandHighlightColor
                tickAndCirclePaint.color = watchHandColor

                hourHandPaint.isAntiAlias = true
                minuteHandPaint.isAntiAlias = true
                secondHandPaint.isAntiAlias = true
                tickAndCirclePaint.isAntiAlias = true

                hourHandPaint.setShadowLayer(SHADOW_RADIUS, 0F, 0F, watchHandShadowColor)
                minuteHandPaint.setShadowLayer(SHADOW_RADIUS, 0F, 0F, watchHandShadowColor)
                secondHandPaint.setShadowLayer(SHADOW_RADIUS, 0F, 0F, watchHandShadowColor)
                tickAndCirclePaint.setShadowLayer(SHADOW_RADIUS, 0F, 0F, watchHandShadowColor)
            }
            // Assigning a color also sets the paint's alpha, so the dimming from
            // onInterruptionFilterChanged is applied again here. When not muted, the alpha comes
            // back from the colors assigned above. The tick paint and text paints are not dimmed
            // here.
            if (muteMode) {
                hourHandPaint.alpha = 100
                minuteHandPaint.alpha = 100
                secondHandPaint.alpha = 80
            }
        }

        override fun onInterruptionFilterChanged(interruptionFilter: Int) {
            super.onInterruptionFilterChanged(interruptionFilter)
            // Only INTERRUPTION_FILTER_NONE counts as mute. Other filter values restore full
            // alpha.
            val inMuteMode = interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE

            // Acts only on a real change. It dims the hands to alpha 100 (80 for the second hand)
            // and the four text paints to 100, or restores all of them to 255.
            if (muteMode != inMuteMode) {
                muteMode = inMuteMode
                hourHandPaint.alpha = if (inMuteMode) 100 else 255
                minuteHandPaint.alpha = if (inMuteMode) 100 else 255
                secondHandPaint.alpha = if (inMuteMode) 80 else 255
                vP!!.alpha = if (inMuteMode) 100 else 255
                w_nT!!.alpha = if (inMuteMode) 100 else 255
                w_mT!!.alpha = if (inMuteMode) 100 else 255
                w_vT!!.alpha = if (inMuteMode) 100 else 255
                invalidate()
            }
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            // All drawing is placed relative to this center. Hand lengths derive from centerX
            // alone, which assumes a width no larger than the height.
            centerX = width / 2f
            centerY = height / 2f

            // For example, a 400-pixel-wide surface gives centerX 200 and hand lengths of 175, 150
            // and 100.
            secondHandLength = centerX * 0.875f
            minuteHandLength = centerX * 0.75f
            hourHandLength = centerX * 0.5f

            // The bitmap is scaled uniformly so its width matches the surface. For example, a
            // 200×250 bitmap on a 400-pixel surface gives a scale of 2 and a 400×500 result. A
            // later call with the same width finds a scale of 1.
            val scale: Float = width.toFloat() / backgroundBitmap.width.toFloat()

            backgroundBitmap = Bitmap.createScaledBitmap(
                    backgroundBitmap,
                    (backgroundBitmap.width * scale).toInt(),
                    (backgroundBitmap.height * scale).toInt(), true
            )

            // The gray copy is made from the already-scaled bitmap, so it matches the surface size
            // too.
            if (!burnInProtection && !lowBitAmbient) {
                initGrayBackgroundBitmap()
            }
        }

        private fun initGrayBackgroundBitmap() {
            grayBackgroundBitmap = Bitmap.createBitmap(
                    backgroundBitmap.width,
                    backgroundBitmap.height,
                    Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(grayBackgroundBitmap)
            val grayPaint = Paint()
            val colorMatrix = ColorMatrix()
            // Saturation 0 makes the color matrix turn every pixel into a gray value when the
            // bitmap is drawn through grayPaint.
            colorMatrix.setSaturation(0f)
            val filter = ColorMatrixColorFilter(colorMatrix)
            grayPaint.colorFilter = filter
            canvas.drawBitmap(backgroundBitmap, 0F, 0F, grayPaint)


        }
        @SuppressLint("ShowToast")
        override fun onTapCommand(tapType: Int, x: Int, y: Int, eventTime: Long) {
            when (tapType) {
                // Only a completed tap shows the toast. Every tap type still reaches invalidate
                // below.
                WatchFaceService.TAP_TYPE_TAP -> {
                    // The user has completed the tap gesture.
                    Toast.makeText(applicationContext, R.string.message, Toast.LENGTH_SHORT).show()
                }
            }
            invalidate()
        }

        override fun onDraw(canvas: Canvas, bounds: Rect) {
            // The calendar is refreshed before drawing, so all hand angles in this frame come from
            // one instant.
            val now = System.currentTimeMillis()
            mCalendar.timeInMillis = now

            drawBackground(canvas)
            drawWatchFace(canvas)
        }

        private fun drawBackground(canvas: Canvas) {
            // Pure black in ambient mode when low-bit or burn-in protection is on, the gray copy
            // in plain ambient mode, and the color bitmap in interactive mode.
            if (ambient && (lowBitAmbient || burnInProtection)) {
                canvas.drawColor(Color.BLACK)
            } else if (ambient) {
                canvas.drawBitmap(grayBackgroundBitmap, 0F, 0F, backgroundPaint)

            } else {
                canvas.drawBitmap(backgroundBitmap, 0F, 0F, backgroundPaint)
            }
        }

        private fun drawWatchFace(canvas: Canvas) {
            // Ticks run from 10 pixels inside the edge out to radius centerX. Angle 0 points
            // straight up because y uses -cos.
            val innerTickRadius = centerX - 10
            val outerTickRadius = centerX
            // Each pass draws one tick at a 30° step. For example, index 3 gives π/2, so the tick
            // lies horizontally to the right of the center.
            for (tickIndex in 0..11) {
                val tickRot = (tickIndex * Math.PI * 2.0 / 12).toFloat()
                val innerX = sin(tickRot.toDouble()).toFloat() * innerTickRadius
                val innerY = (-cos(tickRot.toDouble())).toFloat() * innerTickRadius
                val outerX = sin(tickRot.toDouble()).toFloat() * outerTickRadius
                val outerY = (-cos(tickRot.toDouble())).toFloat() * outerTickRadius
                canvas.drawLine(centerX + innerX, centerY + innerY,
                        centerX + outerX, centerY + outerY, tickAndCirclePaint)
                // Everything besides the ticks is drawn once, on the last loop pass, after all
                // twelve ticks are down.
                if (tickIndex == 11) {
                    // Milliseconds are folded in so the second hand moves smoothly. For example,
                    // 12 s and 500 ms gives 12.5 s, or 75°.
                    val seconds = mCalendar.get(Calendar.SECOND) + mCalendar.get(Calendar.MILLISECOND) / 1000f
                    val secondHandRotation = seconds * 6f
                    val minuteHandRotation = mCalendar.get(Calendar.MINUTE) * 6f
                    // The hour hand moves half a degree per minute on top of 30° per hour. At 3:30
                    // that is 15 + 90 = 105°. Calendar.HOUR is 0–11, so noon is 0.
                    val hourHandRotation = mCalendar.get(Calendar.MINUTE) / 2f + mCalendar.get(Calendar.HOUR) * 30
                    // The preferences are re-read on every frame, so stored updates show up on the
                    // next redraw. A missing key reads as "".
                    val preferences: SharedPreferences = getSharedPreferences("wear", Context.MODE_PRIVATE)
                    val tarih: String? = preferences.getString("tarih", "")
                    val imsak: String? = preferences.getString("imsak", "")
                    val gunes: String? = preferences.getString("gunes", "")
                    val ogle: String? = preferences.getString("ogle", "")
                    val ikindi: String? = preferences.getString("ikindi", "")
                    val aksam: String? = preferences.getString("aksam", "")
                    val yatsi: String? = preferences.getString("yatsi", "")

                    //Zaman formatlama
                    val today: Calendar = Calendar.getInstance()
                    // These formatters use Turkish names. "EEE" gives the short weekday name, and
                    // "hh:mm:ss" is a 12-hour clock with no AM/PM marker. They format a separate
                    // Calendar taken now, not mCalendar.
                    val dayFormat = SimpleDateFormat("dd MMMM", Locale("tr", "TR"))
                    val monthFormat = SimpleDateFormat("EEE", Locale("tr", "TR"))
                    val hourFormat = SimpleDateFormat("hh:mm:ss", Locale("tr", "TR"))
                    val green: String = dayFormat.format(today.time)
                    val blue: String = monthFormat.format(today.time)
                    val red: String = hourFormat.format(today.time)

                    // When all seven values are non-null, time() recomputes the three status
                    // fields. Otherwise they are reset to "-".
                    if (imsak != null && gunes != null && ogle != null && ikindi != null && aksam != null && yatsi != null && tarih != null) {
                        this@Engine.time(this@MyWatchFaceSecond.applicationContext,
                                imsak, gunes, ogle, ikindi, aksam, yatsi, tarih)
                    } else {
                        whichVakit = "-"
                        vakitElapsedTime = "-"
                        vakitText = "-"
                    }

                    // The save before the text and hands lets restore undo the cumulative
                    // rotations applied below.
                    canvas.save()

                    val vVakit: String = if (this@Engine.whichVakit == "") "-" else this@Engine.whichVakit
                    // Text positions are fixed pixel offsets from the center. For example, on a
                    // 400-pixel face this line is drawn at x = 171, y = 260.
                    canvas.drawText(vVakit, this@Engine.centerX - 27 - 2, this@Engine.centerY + 60, w_nT!!)

                    val vGreen: String = if (green == "") "-" else green
                    // The date is roughly centered by shifting left 5 pixels per character plus
                    // 10. For example, 8 characters gives centerX − 50.
                    canvas.drawText(vGreen, this@Engine.centerX - green.length * 5 - 10, this@Engine.centerY - 80, w_nT!!)

                    val vBlue: String = if (blue == "") "-" else blue
                    canvas.drawText(vBlue, this@Engine.centerX + 100, this@Engine.centerY + 6, w_mT!!)

                    val vRed: String = if (red == "") "-" else red
                    canvas.drawText(vRed, this@Engine.centerX - 130, this@Engine.centerY + 6, w_mT!!)

                    val kalan = if (this@Engine.vakitText == "") "-" else this@Engine.vakitText
                    canvas.drawText(kalan, this@Engine.centerX - 75, this@Engine.centerY + 90, w_vT!!)

                    val mAkis = if (this@Engine.vakitElapsedTime == "") "-" else this@Engine.vakitElapsedTime
                    canvas.drawText(mAkis, this@Engine.centerX - 25, this@Engine.centerY + 120, vP!!)


                    // Rotations stack. After the hour rotation, rotating by minute − hour leaves
                    // the canvas at the minute angle, and second − minute then leaves it at the
                    // second angle. Each hand is drawn as a vertical line from just outside the
                    // center circle.
                    canvas.rotate(hourHandRotation, centerX, centerY)
                    canvas.drawLine(
                            centerX,
                            centerY - CENTER_GAP_AND_CIRCLE_RADIUS,
                            centerX,
                            centerY - hourHandLength,
                            hourHandPaint
                    )
                    canvas.rotate(minuteHandRotation - hourHandRotation, centerX, centerY)
                    canvas.drawLine(
                            centerX,
                            centerY - CENTER_GAP_AND_CIRCLE_RADIUS,
                            centerX,
                            centerY - minuteHandLength,
                            minuteHandPaint
                    )

                    // The second hand is left out in ambient mode, where the screen is refreshed
                    // only on time ticks.
                    if(!ambient) {
                        canvas.rotate(secondHandRotation - minuteHandRotation, centerX, centerY)
                        canvas.drawLine(
                                centerX,
                                centerY - CENTER_GAP_AND_CIRCLE_RADIUS,
                                centerX,
                                centerY - secondHandLength,
                                secondHandPaint
                        )
                    }

                    canvas.drawCircle(
                            centerX,
                            centerY,
                            CENTER_GAP_AND_CIRCLE_RADIUS,
                            tickAndCirclePaint
                    )
                    // Undoes the hand rotations, so the next frame and the tick loop start from an
                    // unrotated canvas.
                    canvas.restore()
                }
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)

            if (visible) {
                // When the face becomes visible, the receiver is registered and the calendar zone
                // is refreshed, in case the zone changed while the broadcast was not being
                // received.
                registerReceiver()
                mCalendar.timeZone = TimeZone.getDefault()
                invalidate()
            } else {
                unregisterReceiver()
            }
            // Called after either branch, so the one-second loop starts when the face is shown and
            // stops when it is hidden.
            updateTimer()
        }

        private fun registerReceiver() {
            // A second call is a no-op, so callbacks that repeat are harmless.
            if (registeredTimeZoneReceiver) {
                return
            }
            registeredTimeZoneReceiver = true
            val filter = IntentFilter(Intent.ACTION_TIMEZONE_CHANGED)
            this@MyWatchFaceSecond.registerReceiver(timeZoneReceiver, filter)
        }

        private fun unregisterReceiver() {
            if (!registeredTimeZoneReceiver) {
                return
            }
            registeredTimeZoneReceiver = false
            this@MyWatchFaceSecond.unregisterReceiver(timeZoneReceiver)
        }

        private fun updateTimer() {
            // Pending messages are removed first, so two loops never run side by side. The new
            // loop starts with an immediate message.
            updateTimeHandler.removeMessages(MSG_UPDATE_TIME)
            if (shouldTimerBeRunning()) {
                updateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME)
            }
        }

        /**
         * The per-second loop runs only while the face is visible and interactive.
         */
        private fun shouldTimerBeRunning(): Boolean = isVisible && !ambient

        /**
         * Redraws, then schedules itself again at the next whole-second boundary. The loop ends
         * once the face is hidden or enters ambient mode.
         */
        fun handleUpdateTimeMessage() {
            invalidate()
            if (shouldTimerBeRunning()) {
                val timeMs = System.currentTimeMillis()
                // For example, when the current time ends in 250 ms, the delay is 750 ms, so ticks
                // land on exact second boundaries.
                val delayMs = INTERACTIVE_UPDATE_RATE_MS - timeMs % INTERACTIVE_UPDATE_RATE_MS
                updateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs)
            }
        }

        /**
         * Today's date as dd.MM.yyyy, in the formatter's current zone.
         */
        private fun dayTime(): String {
            return sdf.format(Date(System.currentTimeMillis()))
        }

        /**
         * The current time as zero-padded 24-hour HH:mm. Compared as strings, such values sort in
         * clock order, which time() relies on for every compareTo.
         */
        private fun colorTime(): String {
            return df.format(Date(System.currentTimeMillis()))

        }

        /**
         * Chooses a case by comparing the current HH:mm, as a string, with ims, gun, ogl, iki, aks
         * and yat in turn. It sets timeTxt2 from a vakitler entry, timeTxt1 from a vakitler entry,
         * and timeTxt as a countdown "HH:MM", then copies them into whichVakit, vakitText and
         * vakitElapsedTime. Any ParseException sets all three to "-".
         */
        fun time(context: Context, ims: String, gun: String, ogl: String, iki: String, aks: String, yat: String, tar: String) {
            val dTst = "-"
            var timeTxt: String
            var timeTxt1: String
            var timeTxt2 = ""
            // On any day other than the stored tar date, all three outputs are "-".
            if (this.dayTime().compareTo(tar) == 0) {
                //Bugunun tarihinde ise
                if (ims.compareTo(this.colorTime()) > 0) {
                    // Before ims: counts down to ims using entries 5 and 7.
                    try {
                        //SABAH IMSAK
                        val sabah = df.parse(ims)
                        val dateNow = df.parse(this.colorTime())
                        val diff = sabah!!.time - dateNow!!.time
                        //minutes
                        val vakitLeftMinutes = diff / 60000 % 60
                        //hours
                        val vakitLeftHours = diff / (60 * 60000) % 24
                        // The countdown keeps the hours modulo 24 and the minutes modulo 60. A
                        // 90-minute difference of 5,400,000 ms gives "01:30".
                        val nf = DecimalFormat("00")
                        timeTxt2 = context.resources.getStringArray(R.array.vakitler)[5]
                        timeTxt1 = context.resources.getStringArray(R.array.vakitler)[7]
                        timeTxt = nf.format(vakitLeftHours) + ":" + nf.format(vakitLeftMinutes)
                    } catch (e: ParseException) {

                        e.printStackTrace()
                        timeTxt2 = dTst
                        timeTxt1 = dTst
                        timeTxt = dTst
                    }
                } else if (ims.compareTo(this.colorTime()) != 0 && gun.compareTo(this.colorTime()) <= 0) {
                    // Each nested level is entered only when the current time is past the earlier
                    // value (not equal to it) and at or past the next one. The else branch of each
                    // level handles the gap before that next value.
                    if (gun.compareTo(this.colorTime()) != 0 && ogl.compareTo(this.colorTime()) <= 0) {
                        if (ogl.compareTo(this.colorTime()) != 0 && iki.compareTo(this.colorTime()) <= 0) {
                            if (iki.compareTo(this.colorTime()) != 0 && aks.compareTo(this.colorTime()) <= 0) {
                                if (aks.compareTo(this.colorTime()) != 0 && yat.compareTo(this.colorTime()) <= 0) {
                                    // Only a time past yat reaches this level. The else branch
                                    // counts down to ims on the following day.
                                    if (yat.compareTo(this.colorTime()) != 0 && ims.compareTo(this.colorTime()) >= 0) {
                                        timeTxt2 = dTst
                                        timeTxt1 = dTst
                                        timeTxt = dTst
                                    } else {
                                        //GEC (SABAH)
                                        val nf = DecimalFormat("00")
                                        timeTxt1 = dTst
                                        try {
                                            // Both values parse onto the epoch day, and one day is
                                            // added to the ims value. For example, now 23:00 and
                                            // ims 05:00 gives 6 hours, "06:00".
                                            val dateStart = SimpleDateFormat("HH:mm").parse(this.colorTime())!!
                                            val startCal = Calendar.getInstance()
                                            startCal.time = dateStart
                                            val dateStop = SimpleDateFormat("HH:mm").parse(ims)!!
                                            val stopCal = Calendar.getInstance()
                                            stopCal.time = dateStop
                                            stopCal.add(Calendar.DATE, 1)

                                            val diff = stopCal.time.time - startCal.time.time
                                            val vakitLeftMinutesGec = diff / 60000 % 60
                                            val vakitLeftHoursGec = diff / (60 * 60000) % 24
                                            timeTxt2 = context.resources.getStringArray(R.array.vakitler)[5]
                                            timeTxt1 = context.resources.getStringArray(R.array.vakitler)[7]
                                            timeTxt = nf.format(vakitLeftHoursGec) + ":" + nf.format(vakitLeftMinutesGec)
                                        } catch (e: ParseException) {

                                            e.printStackTrace()
                                            timeTxt2 = dTst
                                            timeTxt1 = dTst
                                            timeTxt = dTst
                                        }

                                    }
                                } else {
                                    //YATSI
                                    val nf = DecimalFormat("00")
                                    timeTxt1 = dTst
                                    try {
                                        // At or after iki and before yat (or exactly at aks):
                                        // counts down to yat, using entries 4 and 7.
                                        val midnight = df.parse(yat)
                                        val dateNow1 = df.parse(this.colorTime())
                                        val diff_left = midnight!!.time - dateNow1!!.time
                                        val vakitLeftMinutesGece = diff_left / 60000 % 60
                                        val vakitLeftHoursGece = diff_left / (60 * 60000) % 24
                                        timeTxt2 = context.resources.getStringArray(R.array.vakitler)[4]
                                        timeTxt1 = context.resources.getStringArray(R.array.vakitler)[7]
                                        timeTxt = nf.format(vakitLeftHoursGece) + ":" + nf.format(vakitLeftMinutesGece)
                                    } catch (e: ParseException) {

                                        e.printStackTrace()
                                        timeTxt2 = dTst
                                        timeTxt1 = dTst
                                        timeTxt = dTst
                                    }

                                }
                            } else {
                                // The aks value itself is the pattern. A value such as "18:30" has
                                // no pattern letters, so formatting returns the same text, which
                                // is then parsed and moved back 46 minutes.
                                val sdf = SimpleDateFormat(aks)
                                val currentDate = Date()
                                val timetillNiyet = sdf.format(currentDate)
                                val c = Calendar.getInstance()
                                var starting_date: Date? = null
                                var dateNow1: Date? = null
                                try {
                                    // For example, aks 18:30 gives the threshold 17:44.
                                    val time = df.parse(timetillNiyet)!!
                                    c.time = time
                                    c.add(Calendar.MINUTE, -46)
                                    val time_ = df.format(c.time)
                                    starting_date = df.parse(time_)
                                    dateNow1 = df.parse(this.colorTime())
                                } catch (e: ParseException) {

                                    e.printStackTrace()
                                }

                                // After the threshold, only timeTxt1 (entry 8) and the countdown
                                // to aks are set. timeTxt2 stays "", which drawWatchFace shows as
                                // "-". For example, now 18:00 gives "00:30".
                                if (dateNow1!!.after(starting_date)) {
                                    //TEHEHHUD
                                    val nf = DecimalFormat("00")
                                    timeTxt1 = dTst
                                    try {
                                        val akhsamVakti = df.parse(aks)
                                        val dateNow = df.parse(this.colorTime())
                                        val diff41 = akhsamVakti!!.time - dateNow!!.time
                                        val vakitLeftMinutesNiyet = diff41 / 60000 % 60
                                        val vakitLeftHoursNiyet = diff41 / (60 * 60000) % 24
                                        timeTxt1 = context.resources.getStringArray(R.array.vakitler)[8]
                                        timeTxt = nf.format(vakitLeftHoursNiyet) + ":" + nf.format(vakitLeftMinutesNiyet)
                                    } catch (e: ParseException) {

                                        e.printStackTrace()
                                        timeTxt2 = dTst
                                        timeTxt = dTst
                                        timeTxt1 = dTst
                                    }

                                } else {
                                    //AKSAM
                                    val nf = DecimalFormat("00")
                                    timeTxt1 = dTst
                                    try {
                                        val akhsamVakti = df.parse(aks)
                                        val dateNow = df.parse(this.colorTime())
                                        val diff42 = akhsamVakti!!.time - dateNow!!.time
                                        val vakitLeftMinutesNiyet = diff42 / 60000 % 60
                                        val vakitLeftHoursNiyet = diff42 / (60 * 60000) % 24
                                        // At or before the threshold: counts down to aks, using
                                        // entries 3 and 7.
                                        timeTxt2 = context.resources.getStringArray(R.array.vakitler)[3]
                                        timeTxt1 = context.resources.getStringArray(R.array.vakitler)[7]
                                        timeTxt = nf.format(vakitLeftHoursNiyet) + ":" + nf.format(vakitLeftMinutesNiyet)
                                    } catch (e: ParseException) {

                                        e.printStackTrace()
                                        timeTxt2 = dTst
                                        timeTxt = dTst
                                        timeTxt1 = dTst
                                    }

                                }
                            }
                        } else {
                            //ikindi
                            val nf = DecimalFormat("00")
                            timeTxt1 = dTst
                            try {
                                val ikindiVakti = df.parse(iki)
                                val dateNow = df.parse(this.colorTime())
                                val diff43 = ikindiVakti!!.time - dateNow!!.time
                                val vakitLeftMinutesIkindi = diff43 / 60000 % 60
                                val vakitLeftHoursIkindi = diff43 / (60 * 60000) % 24
                                // At or after ogl and before iki (or exactly at ogl): counts down
                                // to iki, using entries 2 and 7.
                                timeTxt2 = context.resources.getStringArray(R.array.vakitler)[2]
                                timeTxt1 = context.resources.getStringArray(R.array.vakitler)[7]
                                timeTxt = nf.format(vakitLeftHoursIkindi) + ":" + nf.format(vakitLeftMinutesIkindi)
                            } catch (e: ParseException) {

                                e.printStackTrace()
                                timeTxt2 = dTst
                                timeTxt = dTst
                                timeTxt1 = dTst
                            }

                        }
                    } else {
                        // Between gun and ogl: gun plus 45 minutes and ogl minus 46 minutes form
                        // two thresholds. As with aks above, each value serves as a literal
                        // pattern.
                        val sdf = SimpleDateFormat(gun)
                        val sdf4 = SimpleDateFormat(ogl)
                        val currentDate5 = Date()
                        val currentDate4 = Date()
                        val timetillNiyet5 = sdf.format(currentDate5)
                        val timetillNiyet4 = sdf4.format(currentDate4)
                        val c5 = Calendar.getInstance()
                        val c4 = Calendar.getInstance()
                        var time_5 = ""
                        var startingDate: Date? = null
                        var ending_date: Date? = null
                        var starting_date: Date? = null
                        try {
                            val time5 = df.parse(timetillNiyet5)!!
                            c5.time = time5
                            // For example, gun 07:00 gives 07:45, and ogl 13:00 gives 12:14.
                            c5.add(Calendar.MINUTE, 45)
                            time_5 = df.format(c5.time)
                            startingDate = df.parse(time_5)
                            val time4 = df.parse(timetillNiyet4)!!
                            c4.time = time4
                            c4.add(Calendar.MINUTE, -46)
                            val time_4 = df.format(c4.time)
                            ending_date = df.parse(time_4)
                            starting_date = df.parse(this.colorTime())
                        } catch (e: ParseException) {

                            e.printStackTrace()
                        }

                        // Before gun + 45 min: counts down to that shifted time with entry 8,
                        // leaving timeTxt2 "". For example, 07:30 gives "00:15".
                        if (starting_date!!.before(startingDate)) {
                            //Oglen 1
                            val nf = DecimalFormat("00")
                            timeTxt1 = dTst
                            try {
                                val oglenVakti = df.parse(time_5)
                                val dateNow = df.parse(this.colorTime())
                                val diff4 = oglenVakti!!.time - dateNow!!.time
                                val vakitLeftMinutesOglen = diff4 / 60000 % 60
                                val vakitLeftHoursOglen = diff4 / (60 * 60000) % 24
                                timeTxt1 = context.resources.getStringArray(R.array.vakitler)[8]
                                timeTxt = nf.format(vakitLeftHoursOglen) + ":" + nf.format(vakitLeftMinutesOglen)
                            } catch (e: ParseException) {

                                e.printStackTrace()
                                timeTxt2 = dTst
                                timeTxt = dTst
                                timeTxt1 = dTst
                            }

                        } else if (starting_date.after(ending_date)) {
                            //Oglen 2
                            val nf = DecimalFormat("00")
                            // After ogl − 46 min: counts down to ogl with entry 8. For example,
                            // 12:30 against ogl 13:00 gives "00:30".
                            timeTxt1 = dTst
                            try {
                                val oglenVakti = df.parse(ogl)
                                val dateNow = df.parse(this.colorTime())
                                val diff4 = oglenVakti!!.time - dateNow!!.time
                                val vakitLeftMinutesOglen = diff4 / 60000 % 60
                                val vakitLeftHoursOglen = diff4 / (60 * 60000) % 24
                                timeTxt1 = context.resources.getStringArray(R.array.vakitler)[8]
                                timeTxt = nf.format(vakitLeftHoursOglen) + ":" + nf.format(vakitLeftMinutesOglen)
                            } catch (e: ParseException) {

                                e.printStackTrace()
                                timeTxt2 = dTst
                                timeTxt = dTst
                                timeTxt1 = dTst
                            }

                        } else {
                            // Between the two thresholds, for example 10:00 with the values above,
                            // every output is "-".
                            timeTxt2 = dTst
                            timeTxt1 = dTst
                            timeTxt = dTst
                        }
                    }
                } else {
                    // Reached when the time equals ims, or is past ims but before gun: counts down
                    // to gun, using entries 0 and 7.
                    val nf = DecimalFormat("00")
                    timeTxt1 = dTst
                    try {
                        val oglenVakti = df.parse(gun)
                        val dateNow = df.parse(this.colorTime())
                        val diff4 = oglenVakti!!.time - dateNow!!.time
                        val vakitLeftMinutesOglen = diff4 / 60000 % 60
                        val vakitLeftHoursOglen = diff4 / (60 * 60000) % 24
                        timeTxt2 = context.resources.getStringArray(R.array.vakitler)[0]
                        timeTxt1 = context.resources.getStringArray(R.array.vakitler)[7]
                        timeTxt = nf.format(vakitLeftHoursOglen) + ":" + nf.format(vakitLeftMinutesOglen)
                    } catch (e: ParseException) {

                        e.printStackTrace()
                        timeTxt2 = dTst
                        timeTxt = dTst
                        timeTxt1 = dTst
                    }

                }
            } else {
                // Unreachable from today's branches: this is the date-mismatch result.
                timeTxt2 = dTst
                timeTxt1 = dTst
                timeTxt = dTst
            }

            // The three results are published together. drawWatchFace reads them right after this
            // call in the same frame.
            this.whichVakit = timeTxt2
            this.vakitText = timeTxt1
            this.vakitElapsedTime = timeTxt
        }
    }

    companion object {
        /**
         * One second. It sets both the redraw interval and the boundary handleUpdateTimeMessage
         * aligns to.
         */
        private const val INTERACTIVE_UPDATE_RATE_MS = 1000L
        private const val MSG_UPDATE_TIME = 0
        /**
         * The radius of the center circle, which is also the gap every hand leaves at the center.
         */
        private const val CENTER_GAP_AND_CIRCLE_RADIUS = 4f
        private const val SHADOW_RADIUS = 6f
    }
}
