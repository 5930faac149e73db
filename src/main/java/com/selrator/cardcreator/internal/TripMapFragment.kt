/*
 * Draws a trip on a Google map and turns marker, polyline and map clicks into the callbacks held
 * by MapData. The route is drawn as a two-layer polyline with start and end markers, and each
 * event gets a marker or a polyline. The map is requested in init, and onMapReady renders any
 * MapData stored earlier; updateMapData clears and redraws a map that is already ready. Each event
 * overlay carries its index into eventInformation as its tag, and the reset and selection code
 * parses that index back to find the event. Selecting a polyline adds a transparent midpoint
 * marker only to host an info window, and clearSelection removes it.
 */
package com.selrator.cardcreator.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.selrator.cardcreator.models.EventInformation
import com.selrator.cardcreator.models.EventType
import com.selrator.cardcreator.models.MapData
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import app.ui.widgets.MapHelper

/**
 * Map fragment that renders a trip route together with its event markers and event polylines,
 * and reports map and event clicks through the callbacks of [MapData].
 */
internal class TripMapFragment : SupportMapFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
    GoogleMap.OnPolylineClickListener, GoogleMap.InfoWindowAdapter {
    /**
     * Used only by selectEvent to find an event's index and the overlay tagged with it.
     */
    private val markerHelper = MapHelper()
    private lateinit var mapData: MapData
    private lateinit var map: GoogleMap
    /**
     * Assigned by updateSelectedEvent or onPolylineClick and read by selectMarker and
     * getInfoContents, so it must be set before any info window is requested.
     */
    private lateinit var selectedEvent: EventInformation
    /**
     * Tag that tells the polyline's midpoint marker apart from event markers, whose tags are
     * integer indices.
     */
    private val invisibleMarkerTag = "invisibleMarker"
    private var lastMarkerSelected: Marker? = null
    /**
     * True while the midpoint marker is on the map; guards removeInvisibleMarker.
     */
    private var invisibleMarkerShown = false
    /**
     * Tracking lists only: clearing them leaves the map objects in place, so updateMapData calls
     * map.clear first.
     */
    private val eventMarkers = ArrayList<Marker>()
    private val eventPolylines = ArrayList<Polyline>()
    private lateinit var invisibleMarker: Marker
    private var mapReady = false
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        this.getMapAsync(this)
    }

    /**
     * Stores the map data while the map is not ready yet; otherwise styles the map, configures
     * interaction and draws the data once the map has loaded.
     */
    private fun renderMapData(mapData: MapData) {
        // While onMapReady has not yet assigned map, the data is only stored, and onMapReady calls
        // back here once the map arrives.
        when (::map.isInitialized) {
            false -> setMapData(mapData)
            true -> {
                applyMapStyle()
                disableMapToolbar()
                configureInteraction(mapData)
                // Drawing waits for the load callback so that the map has a size when zoomToRoute
                // applies its bounds update.
                map.setOnMapLoadedCallback {
                    this.renderWhenLoaded(this, mapData)
                }
            }
        }
    }

    private fun TripMapFragment.renderWhenLoaded(tripMapFragment: TripMapFragment, mapData: MapData) {
        // An empty route draws nothing, which also keeps route.first() and route.last() in
        // drawMapData from throwing.
        if (mapData.route.size > 0) {
            tripMapFragment.drawMapData(mapData)
            tripMapFragment.zoomToRoute()
        }
    }

    private fun zoomToRoute() {
        // Bounds cover every route point; LatLngBounds.Builder.build throws when no point was
        // included.
        val boundsBuilder = LatLngBounds.Builder()
        getMapData().route.forEach { coordinate ->
            boundsBuilder.include(coordinate)
        }
        val mapBounds = boundsBuilder.build()
        // The padding comes from MapHelper's size for the trip end icon.
        map.moveCamera(
            CameraUpdateFactory.newLatLngBounds(
                mapBounds, MapHelper().getMarkerIconSize(
                    markerId = getMapData().tripEndImageId, context!!
                )
            )
        )
    }

    private fun addEventMarker(eventInfo: EventInformation, index: Int) {
        // Centre-anchored at the event's first coordinate with zIndex 0, below the endpoint
        // markers at 1.
        val markerOptions: MarkerOptions =
            createMarkerOptions(eventInfo.coordinates[0], eventInfo.mapItemDefaultId, false, 0F)
        val marker: Marker = map.addMarker(markerOptions) as Marker
        // The tag is the event's position in eventInformation and is parsed back in
        // resetMarkerIcons and updateSelectedEvent.
        marker.tag = index
        eventMarkers.add(marker)
    }

    @Suppress("LongParameterList")
    private fun addRoutePolyline(
        route: ArrayList<LatLng>, borderColorResId: Int, lineColorResId: Int,
        borderWidth: Float, lineWidth: Float, clickable: Boolean = false, zIndex: Float
    ): Polyline = run {
        // Two polylines follow the same points: first the border layer, then the line layer. Only
        // the line layer can be clickable, and run returns it as its last expression, so the
        // border layer is never tagged or tracked.
        var polylineOptions = PolylineOptions().addAll(route)
        map.addPolyline(polylineOptions.color(ContextCompat.getColor(context!!, borderColorResId)).width(borderWidth).zIndex(zIndex))
        polylineOptions = PolylineOptions().addAll(route)
        map.addPolyline(polylineOptions.color(ContextCompat.getColor(context!!, lineColorResId)).width(lineWidth).clickable(clickable).zIndex(zIndex))
    }

    private fun addEventPolyline(eventInfo: EventInformation, index: Int) {
        // Both layers use the event's default colour and the route border width; with a border
        // width of 12, both layers are 12 wide and overlap exactly. They sit at zIndex 1, above
        // the route at 0, and are clickable only on an interactive map.
        val polyline = addRoutePolyline(
            eventInfo.coordinates,
            eventInfo.mapItemDefaultId,
            eventInfo.mapItemDefaultId,
            getMapData().routeLineBorderWidth,
            getMapData().routeLineBorderWidth,
            getMapData().isInteractive,
            1f
        )
        polyline.tag = index
        eventPolylines.add(polyline)
    }

    private fun drawRoute(mapData: MapData) {
        addRoutePolyline(mapData.route, mapData.routeLineBorderColourId, mapData.routeLineColourId, mapData.routeLineBorderWidth, mapData.routeLineWidth, false, 0f)
    }

    private fun addEventsIfAny(mapData: MapData) {
        if (mapData.eventInformation.size > 0) {
            addEventOverlays(mapData)
        }
    }

    private fun clearOverlays() {
        // invisibleMarkerShown is reset because map.clear, called before this in updateMapData,
        // has already removed that marker.
        eventMarkers.clear()
        eventPolylines.clear()
        invisibleMarkerShown = false
    }

    private fun disableMapToolbar() {
        map.uiSettings.isMapToolbarEnabled = false
    }

    /**
     * Adds markers and polylines for the events; high speed polylines are added in a second pass.
     */
    private fun addEventOverlays(mapData: MapData) {
        // The first pass adds marker events and contextual speed polylines. The second pass adds
        // high speed polylines after all the others. Both passes use indices into the whole list,
        // so tags match positions in eventInformation.
        mapData.eventInformation.forEachIndexed { index, eventInfo ->
            when (eventInfo.eventType) {
                EventType.HIGH_SPEED -> {
                }
                EventType.BRAKING -> addEventMarker(eventInfo, index)
                EventType.CONTEXTUAL_SPEED -> addEventPolyline(eventInfo, index)
                EventType.DISTRACTED_DRIVING -> addEventMarker(eventInfo, index)
            }
        }
        mapData.eventInformation.forEachIndexed { index, eventInfo ->
            when (eventInfo.eventType) {
                EventType.HIGH_SPEED -> addEventPolyline(eventInfo, index)
                EventType.BRAKING -> {
                }
                EventType.CONTEXTUAL_SPEED -> {
                }
                EventType.DISTRACTED_DRIVING -> {
                }
            }
        }
    }

    private fun handleMarkerSelection(selectedMarker: Marker) {
        // Tags are compared as strings. Clicking the midpoint marker only re-shows its window and
        // keeps the current highlight.
        if ("${selectedMarker.tag}" == invisibleMarkerTag) {
            invisibleMarker.showInfoWindow()
        } else {
            // Clearing first keeps at most one overlay highlighted.
            clearSelection()
            selectMarker(selectedMarker)
        }
    }

    private fun addTripEndpoints(
        startPoint: LatLng,
        endPoint: LatLng,
        startPointDrawableId: Int,
        endPointDrawableId: Int
    ) {
        // The start marker is centred and the end marker is anchored near its bottom, both at
        // zIndex 1. They have no tag, so onMarkerClick treats them like untagged markers.
        map.addMarker(createMarkerOptions(startPoint, startPointDrawableId, false, 1f))
        map.addMarker(createMarkerOptions(endPoint, endPointDrawableId, true, 1f))
    }

    private fun drawMapData(mapData: MapData) {
        // The route is drawn first, then the events, then the endpoints.
        drawRoute(mapData) // draw polyline
        addEventsIfAny(mapData)
        addTripEndpoints(
            mapData.route.first(),
            mapData.route.last(),
            mapData.tripStartImageId,
            mapData.tripEndImageId
        )
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable's own bitmap is reused; any other drawable is rasterised at its
        // intrinsic size.
        if (drawable is BitmapDrawable) return drawable.bitmap
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @Suppress("SameParameterValue")
    private fun createMarkerOptions(
        latLng: LatLng,
        drawableId: Int,
        bottomAnchorPoint: Boolean,
        zIndex: Float
    ): MarkerOptions {
        // drawableId must resolve to a drawable; otherwise markerImage is null and the !! below
        // throws.
        val markerImage =
            context!!.getDrawable(drawableId)?.let { drawableToBitmap(it) }
        // An anchor of (0.5, 0.9) puts the coordinate near the icon's bottom edge, and (0.5, 0.5)
        // centres the icon on it.
        val anchorValue = if (bottomAnchorPoint) .9f else .5f
        return MarkerOptions().position(latLng).anchor(.5f, anchorValue).icon(
            BitmapDescriptorFactory.fromBitmap(markerImage!!)
        ).zIndex(zIndex)
    }

    private fun configureInteraction(mapData: MapData) {
        // A non-interactive map sends every marker or map click to mapClickCallback and registers
        // no polyline listener. An interactive map also clears the selection on a map click before
        // calling back.
        map.uiSettings.setAllGesturesEnabled(mapData.isInteractive)
        if (!mapData.isInteractive) {
            map.setOnMarkerClickListener(this)
            map.setOnMapClickListener {
                mapData.mapClickCallback.invoke()
            }
        } else {
            if (mapData.isInteractive) {
                map.setOnMarkerClickListener(this)
                map.setOnPolylineClickListener(this)
                map.setOnMapClickListener {
                    this.clearSelection()
                    mapData.mapClickCallback.invoke()
                }
            }
        }
    }

    private fun removeInvisibleMarker() {
        if (invisibleMarkerShown) {
            // The lateinit check covers a selection cleared before any polyline was ever selected.
            if (::invisibleMarker.isInitialized) {
                invisibleMarker.remove()
                invisibleMarkerShown = false
            }
        }
    }

    private fun resetMarkerIcons() {
        eventMarkers.forEach { marker ->
            val index = Integer.parseInt("${marker.tag}")
            val eventInfo = getMapData().eventInformation[index]
            // Restores the default icon of the event found through the marker's index tag.
            val markerIcon = context!!.getDrawable(eventInfo.mapItemDefaultId)?.let { drawableToBitmap(it) }
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon!!))
        }
    }

    private fun resetPolylineColors() {
        eventPolylines.forEach { polyline ->
            val index = Integer.parseInt("${polyline.tag}")
            val eventInfo = getMapData().eventInformation[index]
            polyline.color = ContextCompat.getColor(context!!, eventInfo.mapItemDefaultId)
            // Returns the polyline from its highlight zIndex of 2 to the event layer at 1.
            polyline.zIndex = 1f
        }
    }

    private fun selectMarker(selectedMarker: Marker) {
        // Remembered so that hideSelectedInfoWindow can close this marker's window.
        lastMarkerSelected = selectedMarker
        selectedMarker.setIcon(
            BitmapDescriptorFactory.fromBitmap(
                context!!.getDrawable(selectedEvent.mapItemSelectedId)?.let { drawableToBitmap(it) }!!
            )
        )
        selectedMarker.showInfoWindow()
    }

    /*
        Resets marker/polylines, remove invisible marker used for polyline
     */
    private fun clearSelection() {
        removeInvisibleMarker()
        resetMarkerIcons()
        resetPolylineColors()
    }

    private fun updateSelectedEvent(selectedMarker: Marker) {
        val eventIndex = "${selectedMarker.tag}"
        // The midpoint marker leaves selectedEvent unchanged, so its info window keeps showing the
        // polyline's event.
        if (eventIndex != invisibleMarkerTag) {
            selectedEvent = getMapData().eventInformation[Integer.parseInt(eventIndex)]
        }
    }

    private fun highlightPolyline(
        selectedPolyline: Polyline,
        eventInfo: EventInformation
    ) {
        selectedPolyline.color = ContextCompat.getColor(context!!, eventInfo.mapItemSelectedId)
        selectedPolyline.zIndex = 2f
    }

    private fun showPolylineInfoWindow(selectedPolyline: Polyline) {
        // The middle point is taken by integer division: 5 points give index 2, and 4 points also
        // give index 2.
        val midPosition = selectedPolyline.points.size / 2
        val latLongContainPolyLine = selectedPolyline.points[midPosition]
        // A 1x1 bitmap at alpha 0 makes the marker invisible while still letting it open an info
        // window.
        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        val markerOptions = MarkerOptions().position(latLongContainPolyLine)
            .alpha(0.0f)
            .icon(bitmapDescriptor)
            .anchor(0f, 0f)
        // This replaces the reference; onPolylineClick has already removed the earlier marker
        // through clearSelection.
        invisibleMarker = map.addMarker(markerOptions) as Marker
        invisibleMarkerShown = true
        invisibleMarker.tag = invisibleMarkerTag
        invisibleMarker.showInfoWindow()
    }

    private fun applyMapStyle() {
        // Failures are only logged, so the map keeps its default style.
        try {
            val mapStyleOptions = MapStyleOptions.loadRawResourceStyle(
                context!!, getMapData().mapStylingResourceId
            )
            map.setMapStyle(mapStyleOptions)
        } catch (e: Exception) {
            Log.d(
                TripMapFragment::class.java.simpleName,
                "Error loading custom map style. Error: ${e.message}"
            )
        }
    }

    /**
     * Needs a ready map; otherwise accessing map throws, and that error, like an empty route in
     * drawMapData, reaches failure. Style and listeners are not reapplied here.
     */
    fun updateMapData(mapData: MapData, failure: (Exception) -> Unit) {
        try {
            map.clear()
            setMapData(mapData)
            clearOverlays()
            drawMapData(mapData)
            zoomToRoute()
        } catch (e: Exception) {
            failure(e)
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The content always comes from selectedEvent, whichever marker asked, including the midpoint
     * marker of a polyline.
     */
    override fun getInfoContents(selectedmarker: Marker): View =
        MapHelper().createInfoWindowView(
            context!!,
            selectedEvent.infoWindowInformation
        )

    /**
     * Returning null keeps the default window frame around getInfoContents.
     */
    override fun getInfoWindow(selectedmarker: Marker): View? = null

    fun getMapData() = mapData

    fun hideSelectedInfoWindow() {
        // clearSelection removes the midpoint marker and its window; the last event marker's
        // window is then hidden.
        clearSelection()
        lastMarkerSelected?.hideInfoWindow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map.setInfoWindowAdapter(this)
        // Renders only if setMapData ran before the map arrived; otherwise nothing is drawn until
        // updateMapData.
        if (!mapReady && ::mapData.isInitialized) renderMapData(getMapData())
    }

    override fun onMarkerClick(selectedMarker: Marker): Boolean {
        // On an interactive map, a tagged marker is selected and reported, and returning true
        // suppresses the default click behaviour. An untagged marker, such as an endpoint, clears
        // the selection and falls through to mapClickCallback.
        if (getMapData().isInteractive) {
            selectedMarker.tag?.let {
                updateSelectedEvent(selectedMarker)
                handleMarkerSelection(selectedMarker)
                getMapData().eventClickCallback.invoke(selectedEvent)
                return true
            } ?: run {
                clearSelection()
            }
        }
        getMapData().mapClickCallback.invoke()
        return true
    }

    override fun onPolylineClick(polyline: Polyline) {
        if (getMapData().isInteractive) {
            // Untagged polylines are ignored.
            polyline.tag?.let {
                val index = Integer.parseInt("${polyline.tag}")
                selectedEvent = getMapData().eventInformation[index]
                // Clearing before highlighting also removes any earlier midpoint marker before a
                // new one is added.
                clearSelection()
                highlightPolyline(polyline, selectedEvent)
                showPolylineInfoWindow(polyline)
                getMapData().eventClickCallback.invoke(selectedEvent)
            }
        }
    }

    fun setMapData(mapData: MapData) {
        this.mapData = mapData
    }

    /**
     * This function programmatically select event from eventInfo passed externally to this fragment
     * When a marker is selected, selectedEvent information is also updated in map view
     * @param eventInformation gives the exact event information
     */
    fun selectEvent(eventInformation: EventInformation) {
        // A found marker goes through onMarkerClick and a found polyline through onPolylineClick,
        // so callbacks fire just as they do for a user click.
        val index = markerHelper.findEventIndex(getMapData().eventInformation, eventInformation)
        val marker = markerHelper.findMarkerByTag(eventMarkers, index)
        marker?.let {
            onMarkerClick(marker)
        }
        val polyline = markerHelper.findPolylineByTag(eventPolylines, index)
        polyline?.let {
            onPolylineClick(polyline)
        }
    }

}
