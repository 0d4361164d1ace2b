package cz.melleren.android.therminal.location

import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.tilesource.TileSourceFactory

/**
 * Tiles for the location map: the standard OpenStreetMap rendering.
 */
val tileSource: ITileSource = TileSourceFactory.MAPNIK
