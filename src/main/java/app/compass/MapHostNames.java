/*
 * Holds the network host names of the map tile, elevation, search, chart and weather services as
 * public static strings, and allHosts gathers all 21 of them into one array in declaration order.
 * The class is abstract and has only static members, so it serves as a holder and is never
 * instantiated.
 */
package app.compass;

public abstract class MapHostNames {
	public static String
		wikimediaHost = "maps.wikimedia.org",
		arcgisServerHost = "server.arcgisonline.com",
		wmflabsTileHost = "tiles.wmflabs.org",
		wmflabsCTileHost = "c.tiles.wmflabs.org",
		nationalMapBasemapHost = "basemap.nationalmap.gov",
		openTopoMapHost = "tile.opentopomap.org",
		openTopoMapCHost = "c.tile.opentopomap.org",
		noaaChartHost = "gis.charttools.noaa.gov",
		epqsHost = "epqs.nationalmap.gov",
		googleMapsHost = "maps.googleapis.com",
		airmapHost = "api.airmap.com",
		openElevationHost = "api.open-elevation.com",
		hereSearchHost = "discover.search.hereapi.com",
		foursquareHost = "api.foursquare.com",
		tomtomHost = "api.tomtom.com",
		mapboxHost = "api.mapbox.com",
		arcgisServicesHost = "services.arcgisonline.com",
		openMeteoHost = "api.open-meteo.com",
		aviationWeatherHost = "aviationweather.gov",
		wwwAviationWeatherHost = "www.aviationweather.gov",
		openTopoDataHost = "api.opentopodata.org";
	
	/**
	 * Builds a new array on each call, so changes to a returned array don't reach the fields,
	 * while reassigning a field shows up in the next call.
	 */
	public static String[] allHosts() {
		return new String[] {
			wikimediaHost, 
			arcgisServerHost, 
			wmflabsTileHost, 
			wmflabsCTileHost, 
			nationalMapBasemapHost, 
			openTopoMapHost, 
			openTopoMapCHost, 
			noaaChartHost, 
			epqsHost, 
			googleMapsHost, 
			airmapHost, 
			openElevationHost, 
			hereSearchHost, 
			foursquareHost, 
			tomtomHost, 
			mapboxHost, 
			arcgisServicesHost, 
			openMeteoHost, 
			aviationWeatherHost,
			wwwAviationWeatherHost, 
			openTopoDataHost
		};
	}
}
