package routeengine;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTRouteMatchResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the objects that the native route search and guidance engines keep behind their handles (the
 * engines, RS6/NvSearcher/GuidanceEngine, are not rebuilt here). A route is read from the route data of a search
 * answer (the web API stand-in writes it: the legs through start, vias and goal with their lengths and times),
 * its guidance from the guide data (a guide point at each via and at the goal); each gets a handle that the
 * shadows of the engine's Java classes look up.
 */
public final class RouteEngine {

    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(0x10000);

    private RouteEngine() {
    }

    static long register(Object object) {
        long handle = NEXT.getAndIncrement();
        OBJECTS.put(handle, object);
        return handle;
    }

    static <T> T get(long handle, Class<T> type) {
        Object object = OBJECTS.get(handle);
        return type.isInstance(object) ? type.cast(object) : null;
    }

    static void release(long handle) {
        OBJECTS.remove(handle);
    }

    private static JsonObject json(byte[] data) {
        return JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static NTGeoLocation location(JsonElement coord) {
        JsonArray array = coord.getAsJsonArray();
        NTGeoLocation location = new NTGeoLocation();
        location.set(array.get(1).getAsInt(), array.get(0).getAsInt());
        return location;
    }

    /** A searched route: its legs (one sub-route each, from one target to the next) and totals. */
    static final class Route {
        final byte[] data;
        final long handle;
        final long departure;
        final long arrival;
        final int distance;
        final int time;
        final List<Leg> legs = new ArrayList<>();

        Route(byte[] data) {
            this.data = data;
            JsonObject json = json(data);
            departure = json.get("departure").getAsLong();
            arrival = json.get("arrival").getAsLong();
            distance = json.get("distance").getAsInt();
            time = json.get("time").getAsInt();
            handle = register(this);
            for (JsonElement leg : json.getAsJsonArray("legs")) {
                legs.add(new Leg(legs.size(), leg.getAsJsonObject()));
            }
        }

        /** The route's targets: the start, then each leg's end. */
        List<NTGeoLocation> points() {
            List<NTGeoLocation> points = new ArrayList<>();
            points.add(legs.get(0).shape.get(0));
            for (Leg leg : legs) {
                points.add(leg.shape.get(leg.shape.size() - 1));
            }
            return points;
        }

        /** Where the route is after the given metres from its start: {leg, link, coordinate index, metres into the leg}. */
        int[] positionAt(int metres) {
            int passed = 0;
            for (Leg leg : legs) {
                if (metres <= passed + leg.length || leg.index == legs.size() - 1) {
                    int into = Math.min(leg.length, Math.max(0, metres - passed));
                    Link link = leg.linkAt(into);
                    return new int[] {leg.index, link.index, into >= link.start + link.length ? 1 : 0, into};
                }
                passed += leg.length;
            }
            return null;
        }

        /** Metres from the start to the end of the leg. */
        int distanceThrough(int legIndex) {
            int passed = 0;
            for (int i = 0; i <= legIndex && i < legs.size(); i++) {
                passed += legs.get(i).length;
            }
            return passed;
        }

        /** The nearest point of the route to a location: {leg, metres from the route's start, metres off the route}. */
        int[] match(NTGeoLocation location) {
            int bestLeg = 0;
            double bestDistance = Double.MAX_VALUE;
            double bestAlong = 0;
            int passed = 0;
            for (Leg leg : legs) {
                double along = leg.project(location);
                double off = NTLocationUtil.getDistance(leg.pointAt(along), location);
                if (off < bestDistance) {
                    bestDistance = off;
                    bestLeg = leg.index;
                    bestAlong = passed + along;
                }
                passed += leg.length;
            }
            return new int[] {bestLeg, (int) Math.round(bestAlong), (int) Math.round(bestDistance)};
        }
    }

    /** Metres off the route beyond which a position is off the route. */
    static final int OFF_ROUTE = 50;

    /**
     * The route match of a position that lies the given metres along the route: its sub-route, link and
     * coordinate, the matched point and the distance left.
     */
    static NTRouteMatchResult routeMatch(Route route, int metres, int offRoute) {
        int[] at = route.positionAt(metres);
        Leg leg = route.legs.get(at[0]);
        Link link = leg.links.get(at[1]);
        NTGeoLocation point = leg.pointAt(at[3]);
        NTRouteMatchResult match = new NTRouteMatchResult();
        match.setIsValidRouteMatchResult(true);
        match.setRouteId(route.handle);
        match.setOnRouteState(offRoute > OFF_ROUTE ? 3 : 0);
        match.setRoutePosition(leg.index, link.index, 1);
        match.setLink(0, link.handle);
        match.setLocation(point.getLatitudeMillSec(), point.getLongitudeMillSec());
        match.setRemainDistance(Math.max(0, route.distance - metres), link.start + link.length - at[3]);
        match.setFlags(leg.toll, false);
        match.setSystemTime(System.currentTimeMillis());
        return match;
    }

    /** Fills the positioning result of a fix at the location, heading and speed (0.1 m/s). */
    static void position(NTPositioningData data, NTGeoLocation location, int direction, long velocity) {
        data.setPosition(location.getLatitudeMillSec(), location.getLongitudeMillSec());
        data.setDirection(direction);
        data.setVelocity(velocity);
        data.setReliable(true);
        data.setMapMatchEnabled(true);
        data.setOnLinkState(NTPositioningData.ONLINK_STATE.ONLINK_STATE_MAPMATCH_CONFIDENT.getValue());
        data.setCondition(NTPositioningData.CONDITION.GPS_HEALTH_GOOD);
    }

    /**
     * One leg of a route, from one target to the next: its own sub-route, a line of straight links (one unless a
     * custom search bent it), and the roads that it runs along.
     */
    static final class Leg {
        final int index;
        final long handle;
        final List<NTGeoLocation> shape = new ArrayList<>();
        final List<Link> links = new ArrayList<>();
        /** The roads it runs along: {road id, metres}. */
        final List<int[]> roads = new ArrayList<>();
        final int length;
        final int time;
        final boolean toll;

        Leg(int index, JsonObject json) {
            this.index = index;
            length = json.get("length").getAsInt();
            time = json.get("time").getAsInt();
            toll = json.get("toll").getAsBoolean();
            handle = register(this);
            for (JsonElement point : json.getAsJsonArray("shape")) {
                shape.add(location(point));
            }
            int start = 0;
            for (JsonElement linkLength : json.getAsJsonArray("links")) {
                Link link = new Link(this, links.size(), start, linkLength.getAsInt());
                links.add(link);
                start += link.length;
            }
            for (JsonElement road : json.getAsJsonArray("roads")) {
                roads.add(new int[] {road.getAsJsonObject().get("id").getAsInt(), road.getAsJsonObject().get("distance").getAsInt()});
            }
        }

        /** Metres a second. */
        double speed() {
            return time == 0 ? 0 : (double) length / time;
        }

        /** The link at the given metres from the leg's start. */
        Link linkAt(double metres) {
            for (Link link : links) {
                if (metres <= link.start + link.length) {
                    return link;
                }
            }
            return links.get(links.size() - 1);
        }

        /** The point at the given metres from the leg's start. */
        NTGeoLocation pointAt(double metres) {
            Link link = linkAt(metres);
            return link.pointAt(metres - link.start);
        }

        /** Heading in degrees clockwise from north at the given metres from the leg's start. */
        int direction(double metres) {
            return linkAt(metres).direction();
        }

        /** Metres from the leg's start to the nearest point of the leg to the location. */
        double project(NTGeoLocation location) {
            double best = Double.MAX_VALUE;
            double along = 0;
            for (Link link : links) {
                double on = link.project(location);
                double off = NTLocationUtil.getDistance(link.pointAt(on), location);
                if (off < best) {
                    best = off;
                    along = link.start + on;
                }
            }
            return along;
        }
    }

    /** A straight link of a leg, between two points of its line. */
    static final class Link {
        final Leg leg;
        final int index;
        final long handle;
        /** Metres from the leg's start to the link's start. */
        final int start;
        final int length;
        final NTGeoLocation from;
        final NTGeoLocation to;

        Link(Leg leg, int index, int start, int length) {
            this.leg = leg;
            this.index = index;
            this.start = start;
            this.length = length;
            from = leg.shape.get(index);
            to = leg.shape.get(index + 1);
            handle = register(this);
        }

        int time() {
            return leg.length == 0 ? 0 : (int) Math.round((double) leg.time * length / leg.length);
        }

        int direction() {
            double cos = Math.cos(Math.toRadians(from.getLatitude()));
            double degrees = Math.toDegrees(Math.atan2((to.x - from.x) * cos, to.y - from.y));
            return (int) Math.round((degrees + 360) % 360);
        }

        NTGeoLocation pointAt(double metres) {
            double share = length == 0 ? 1 : Math.max(0, Math.min(1, metres / length));
            NTGeoLocation point = new NTGeoLocation();
            point.set((int) Math.round(from.y + (to.y - from.y) * share), (int) Math.round(from.x + (to.x - from.x) * share));
            return point;
        }

        double project(NTGeoLocation location) {
            double cos = Math.cos(Math.toRadians(from.getLatitude()));
            double dx = (to.x - from.x) * cos;
            double dy = to.y - from.y;
            double px = (location.x - from.x) * cos;
            double py = location.y - from.y;
            double square = dx * dx + dy * dy;
            double share = square == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / square));
            return share * length;
        }
    }

    /** The guidance of a route: its guide points (a via or the goal each) with their travel from the start. */
    static final class Guidance {
        final byte[] data;
        final String version;
        final List<GuidePoint> points = new ArrayList<>();
        /** The route that the guidance was read for (null: none). */
        final Route route;

        Guidance(byte[] data, Route route) {
            this.data = data;
            this.route = route;
            JsonObject json = json(data);
            version = json.get("version").getAsString();
            for (JsonElement point : json.getAsJsonArray("points")) {
                points.add(new GuidePoint(points.size(), point.getAsJsonObject()));
            }
        }

        /** Metres from the start to the guide point (-1: the start). */
        int distanceTo(int index) {
            return index < 0 || index >= points.size() ? 0 : points.get(index).fromStart;
        }

        /** Seconds from the start to the guide point (-1: the start). */
        int timeTo(int index) {
            return index < 0 || index >= points.size() ? 0 : points.get(index).time;
        }
    }

    static final class GuidePoint {
        final int index;
        final int type;
        final int subRoute;
        final NTGeoLocation location;
        final int distance;
        final int fromStart;
        final int time;

        GuidePoint(int index, JsonObject json) {
            this.index = index;
            type = json.get("type").getAsInt();
            subRoute = json.get("subRoute").getAsInt();
            location = location(json.get("at"));
            distance = json.get("distance").getAsInt();
            fromStart = json.get("fromStart").getAsInt();
            time = json.get("time").getAsInt();
        }
    }
}
