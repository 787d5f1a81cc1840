// Stand-in for the outside map web APIs the app calls, which need keys and the internet: Kakao local
// (dapi.kakao.com coord2address and keyword search), Google geocoding (maps.google.com / maps.googleapis.com,
// address= and latlng=) and TMap routes (api2.sktelecom.com). It answers from the places in stubs/data/places.tsv:
// keyword and address matching (every word of the query found in the place), the nearest place for a coordinate,
// and a route from start to end whose totalDistance is summed from its points; in the JSON shapes the app's parsers
// read (objGetGoogleMapAddress.setData/setData2/setData_daum, objGetDaumMapKeyWord, ObjTMapPoint, LocationFindGoogle).
package stubs;

import static stubs.StandIn.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Geo {
	private static final double NEAR_M = 20000;	// farther than this from every place: no address, as at sea
	private static final double STEP_M = 250;	// route points at most this far apart

	private final List<String[]> m_places;	// name, category, road address, lot address, lat, lon

	public Geo() throws Exception {
		m_places = StandIn.table("places.tsv");
	}

	// The app's coordinate encoding (common/Util.java): millionths of a degree above 33 (lat) and 125 (lon).
	public static double lat(int v) { return 33 + v / 1e6; }
	public static double lon(int v) { return 125 + v / 1e6; }
	public static int encLat(double lat) { return (int) Math.round((lat - 33) * 1e6); }
	public static int encLon(double lon) { return (int) Math.round((lon - 125) * 1e6); }

	/** Haversine distance in metres. */
	public static double meters(double lat1, double lon1, double lat2, double lon2) {
		double dlat = Math.toRadians(lat2 - lat1), dlon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dlat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dlon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	StandIn.Reply handle(String host, String path, Map<String, String> q) {
		boolean kakao = host.equals("dapi.kakao.com"), tmap = host.equals("api2.sktelecom.com");
		try {
			if(kakao && path.equals("/v2/local/geo/coord2address.json")) return kakaoAddress(number(q, "y"), number(q, "x"));
			if(kakao && path.equals("/v2/local/search/keyword.json")) return kakaoKeyword(word(q, "query"));
			if(tmap && path.equals("/tmap/routes")) return route(number(q, "startY"), number(q, "startX"), number(q, "endY"), number(q, "endX"));
			if(!kakao && !tmap && path.equals("/maps/api/geocode/json")) return google(q);
		} catch(IllegalArgumentException e) {
			if(kakao) return StandIn.json(400, StandIn.json(obj("errorType", "InvalidArgument", "message", e.getMessage())));
			if(tmap) return StandIn.json(400, StandIn.json(obj("error", obj("id", "400", "code", "INVALID_PARAMETER", "message", e.getMessage()))));
			return StandIn.json(200, StandIn.json(obj("results", List.of(), "status", "INVALID_REQUEST", "error_message", e.getMessage())));
		}
		return StandIn.text(404, "not served here: " + host + path);
	}

	private StandIn.Reply kakaoAddress(double lat, double lon) {
		List<Object> docs = new ArrayList<>();
		String[] p = nearest(lat, lon);
		if(p != null) {
			String[] lot = p[3].split(" "), road = p[2].split(" "), no = lot[3].split("-");
			docs.add(obj("road_address", obj("address_name", p[2], "region_1depth_name", road[0], "region_2depth_name", road[1],
							"region_3depth_name", lot[2], "road_name", road[2], "underground_yn", "N", "main_building_no", road[3],
							"building_name", p[0]),
					"address", obj("address_name", p[3], "region_1depth_name", lot[0], "region_2depth_name", lot[1],
							"region_3depth_name", lot[2], "mountain_yn", "N", "main_address_no", no[0], "sub_address_no", no.length > 1 ? no[1] : "")));
		}
		return StandIn.json(200, StandIn.json(obj("meta", obj("total_count", docs.size()), "documents", docs)));
	}

	private StandIn.Reply kakaoKeyword(String query) {
		List<Object> docs = new ArrayList<>();
		List<String[]> found = find(query, true);
		for(String[] p : found.subList(0, Math.min(15, found.size())))
			docs.add(obj("id", String.valueOf(m_places.indexOf(p) + 1), "place_name", p[0], "category_name", p[1], "phone", "",
						"address_name", p[3], "road_address_name", p[2], "x", p[5], "y", p[4], "place_url", ""));
		int total = found.size();
		return StandIn.json(200, StandIn.json(obj("meta", obj("total_count", total, "pageable_count", total, "is_end", total <= 15), "documents", docs)));
	}

	private StandIn.Reply google(Map<String, String> q) {
		List<Object> results = new ArrayList<>();
		if(q.containsKey("latlng")) {
			String[] ll = word(q, "latlng").split(",");
			if(ll.length != 2) throw new IllegalArgumentException("latlng must be lat,lng");
			String[] p = nearest(number(Map.of("lat", ll[0].trim()), "lat"), number(Map.of("lng", ll[1].trim()), "lng"));
			if(p != null) results.add(googleResult(p));
		} else {
			for(String[] p : find(word(q, "address"), false)) results.add(googleResult(p));
		}
		return StandIn.json(200, StandIn.json(obj("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK")));
	}

	private Map<String, Object> googleResult(String[] p) {
		String[] road = p[2].split(" ");
		return obj("address_components", List.of(
						obj("long_name", p[0], "short_name", p[0], "types", List.of("point_of_interest", "establishment")),
						obj("long_name", road[3], "short_name", road[3], "types", List.of("premise")),
						obj("long_name", road[2], "short_name", road[2], "types", List.of("political", "sublocality", "sublocality_level_4")),
						obj("long_name", road[1], "short_name", road[1], "types", List.of("political", "sublocality", "sublocality_level_1")),
						obj("long_name", "대구광역시", "short_name", "대구광역시", "types", List.of("administrative_area_level_1", "political")),
						obj("long_name", "대한민국", "short_name", "KR", "types", List.of("country", "political"))),
				"formatted_address", "대한민국 대구광역시 " + p[2].substring(p[2].indexOf(' ') + 1),
				"geometry", obj("location", obj("lat", Double.parseDouble(p[4]), "lng", Double.parseDouble(p[5])), "location_type", "ROOFTOP"),
				"place_id", "standin-" + (m_places.indexOf(p) + 1), "types", List.of("establishment", "point_of_interest"));
	}

	/**
	 * TMap's FeatureCollection: start point, a LineString east-west then one north-south (a street-grid detour),
	 * end point; totalDistance (whole metres) is the sum of the haversine distances between consecutive points.
	 */
	private StandIn.Reply route(double lat1, double lon1, double lat2, double lon2) {
		List<Object> features = new ArrayList<>();
		int total = 0;
		double[][] legs = { { lat1, lon1, lat1, lon2 }, { lat1, lon2, lat2, lon2 } };
		for(double[] leg : legs) {
			double length = meters(leg[0], leg[1], leg[2], leg[3]);
			if(length == 0 && (leg == legs[0] || !features.isEmpty())) continue;
			int steps = Math.max(1, (int) Math.ceil(length / STEP_M));
			List<Object> coords = new ArrayList<>();
			double dist = 0;
			for(int i = 0; i <= steps; i++) {
				double lat = leg[0] + (leg[2] - leg[0]) * i / steps, lon = leg[1] + (leg[3] - leg[1]) * i / steps;
				if(i > 0) dist += meters(leg[0] + (leg[2] - leg[0]) * (i - 1) / steps, leg[1] + (leg[3] - leg[1]) * (i - 1) / steps, lat, lon);
				coords.add(List.of(lon, lat));
			}
			total += (int) Math.round(dist);
			features.add(obj("type", "Feature", "geometry", obj("type", "LineString", "coordinates", coords),
					"properties", obj("index", features.size() + 1, "lineIndex", features.size(), "distance", (int) Math.round(dist),
							"time", (int) Math.round(dist / 8.33), "description", "")));
		}
		features.add(0, obj("type", "Feature", "geometry", obj("type", "Point", "coordinates", List.of(lon1, lat1)),
				"properties", obj("totalDistance", total, "totalTime", (int) Math.round(total / 8.33), "index", 0, "pointIndex", 0,
						"description", "출발", "pointType", "S")));
		features.add(obj("type", "Feature", "geometry", obj("type", "Point", "coordinates", List.of(lon2, lat2)),
				"properties", obj("index", features.size(), "pointIndex", 1, "description", "도착", "pointType", "E")));
		return StandIn.json(200, StandIn.json(obj("type", "FeatureCollection", "features", features)));
	}

	/** Places holding every word of the query (name, addresses, "대구광역시", and with category the category too). */
	private List<String[]> find(String query, boolean category) {
		List<String[]> out = new ArrayList<>();
		for(String[] p : m_places) {
			String hay = p[0] + " " + p[2] + " " + p[3] + " 대구광역시 " + (category ? p[1] : "");
			boolean all = true;
			for(String w : query.trim().split("\\s+")) all &= hay.contains(w);
			if(all) out.add(p);
		}
		return out;
	}

	private String[] nearest(double lat, double lon) {
		String[] best = null;
		double best_m = NEAR_M;
		for(String[] p : m_places) {
			double m = meters(lat, lon, Double.parseDouble(p[4]), Double.parseDouble(p[5]));
			if(m <= best_m) {
				best = p;
				best_m = m;
			}
		}
		return best;
	}

	private static String word(Map<String, String> q, String key) {
		String v = q.get(key);
		if(v == null || v.isBlank()) throw new IllegalArgumentException(key + " is required");
		return v.trim();
	}

	private static double number(Map<String, String> q, String key) {
		try {
			return Double.parseDouble(word(q, key));
		} catch(NumberFormatException e) {
			throw new IllegalArgumentException(key + " is not a number: " + q.get(key));
		}
	}
}
