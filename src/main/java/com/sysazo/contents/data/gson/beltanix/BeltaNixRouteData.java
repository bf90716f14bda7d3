/*
 * Holds one route-search response as Gson reads it from JSON. The top object has three branches,
 * route_totalnavi, route_car and shape, and each is null when its key is absent. Inside each
 * branch sit nested beans: a unit block, then items that each pair a summary with a section list
 * (car items also carry fares), and for shape a list of features with geometry and line styles.
 * Every class only stores private fields and exposes them through getters. None has setters or
 * logic, so Gson fills the whole tree by reflection and callers walk it read-only.
 */
package com.sysazo.contents.data.gson.beltanix;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BeltaNixRouteData implements Serializable {

    /**
     * Every nested class fixes its own serialVersionUID at this same value. Java serialization
     * then compares this constant rather than a computed hash, so stored instances can still be
     * read after compatible field additions.
     */
    private static final long serialVersionUID = -1L;

    /**
     * 全体ノード
     */
    @SerializedName("route_totalnavi")
    private RouteTotalnaviBean routeTotalnavi;
    /**
     * 車置き場のルート情報
     */
    @SerializedName("route_car")
    private RouteCarBean routeCar;

    private ShapeBean shape;

    /**
     * Returns the route_totalnavi branch unchanged. It is null when the response has no such key,
     * so check it before walking into getItems.
     */
    public RouteTotalnaviBean geTotalnavitRoute() {
        return routeTotalnavi;
    }

    public RouteCarBean getCarRoute() {
        return routeCar;
    }

    public ShapeBean getShape() {
        return shape;
    }

    /**
     * Total-route branch with an id, a unit block and a list of items. Each item pairs one summary
     * with its sections, in the order of the JSON arrays.
     */
    public static class RouteTotalnaviBean implements Serializable {
        private static final long serialVersionUID = -1L;

        private String id;
        /**
         * The unit values stay as raw strings; nothing in this tree parses them or applies them to
         * the numeric fields.
         */
        private UnitBean unit;
        private List<ItemsBean> items;

        public String getId() {
            return id;
        }

        public UnitBean getUnit() {
            return unit;
        }

        /**
         * Returns the field's own list, not a copy, so changes made by a caller are seen by every
         * later reader of this object.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Has the same fields as RouteCarBean.UnitBean but is a separate type, so a value of one
         * cannot be passed where the other is expected.
         */
        public static class UnitBean implements Serializable {
            private static final long serialVersionUID = -1L;

            private String distance;
            private String time;
            private String coord;
            private String currency;
            private String datum;

            public String getDistance() {
                return distance;
            }

            public String getTime() {
                return time;
            }

            public String getCoord() {
                return coord;
            }

            public String getCurrency() {
                return currency;
            }

            public String getDatum() {
                return datum;
            }
        }

        public static class ItemsBean implements Serializable {
            private static final long serialVersionUID = -1L;
            private SummaryBean summary;
            private List<SectionsBean> sections;

            public SummaryBean getSummary() {
                return summary;
            }

            public List<SectionsBean> getSections() {
                return sections;
            }

            public static class SummaryBean implements Serializable {
                private static final long serialVersionUID = -1L;

                private String id;
                private String no;
                private StartBean start;
                private GoalBean goal;
                private MoveBean move;
                @SerializedName("route_id")
                private String routeId;
                @SerializedName("search_mode")
                private String searchMode;

                public String getId() {
                    return id;
                }

                public String getNo() {
                    return no;
                }

                public StartBean getStart() {
                    return start;
                }

                public GoalBean getGoal() {
                    return goal;
                }

                public MoveBean getMove() {
                    return move;
                }

                public String getRouteId() {
                    return routeId;
                }

                public String getSearchMode() {
                    return searchMode;
                }

                public static class StartBean implements Serializable {
                    private static final long serialVersionUID = -1L;

                    private String name;
                    private String type;
                    /**
                     * In the total-route branch only the start point carries node_id and
                     * node_types. GoalBean here has just name, type and coord.
                     */
                    private CoordBean coord;
                    @SerializedName("node_id")
                    private String nodeId;
                    @SerializedName("node_types")
                    private List<String> nodeTypes;

                    public String getName() {
                        return name;
                    }

                    public String getType() {
                        return type;
                    }

                    public CoordBean getCoord() {
                        return coord;
                    }

                    public String getNodeId() {
                        return nodeId;
                    }

                    public List<String> getNodeTypes() {
                        return nodeTypes;
                    }

                    /**
                     * Lon and lat are ints, so a JSON value with a fraction fails Gson's int
                     * parsing and aborts the whole parse. An absent coord object leaves coord
                     * null, while a coord object present without lon reads 0.
                     */
                    public static class CoordBean implements Serializable {
                        private static final long serialVersionUID = -1L;

                        private int lon;
                        private int lat;

                        public int getLon() {
                            return lon;
                        }

                        public int getLat() {
                            return lat;
                        }
                    }
                }

                public static class GoalBean implements Serializable {
                    private static final long serialVersionUID = -1L;

                    private String name;
                    private String type;
                    private CoordBean coord;

                    public String getName() {
                        return name;
                    }

                    public String getType() {
                        return type;
                    }

                    public CoordBean getCoord() {
                        return coord;
                    }

                    /**
                     * Declares its own CoordBean with the same lon/lat as StartBean's. The two
                     * types are distinct, so moving a point between them means copying field by
                     * field.
                     */
                    public static class CoordBean implements Serializable {
                        private static final long serialVersionUID = -1L;

                        private int lon;
                        private int lat;

                        public int getLon() {
                            return lon;
                        }

                        public int getLat() {
                            return lat;
                        }
                    }
                }

                public static class MoveBean implements Serializable {
                    private static final long serialVersionUID = -1L;

                    private String type;
                    /**
                     * Time, distance, walkDistance and transitCount are ints. An absent key reads
                     * 0, so a 0 here cannot tell a missing value from a real zero.
                     */
                    private int time;
                    private int distance;
                    @SerializedName("walk_distance")
                    private int walkDistance;
                    @SerializedName("transit_count")
                    private int transitCount;
                    /**
                     * from_time and to_time are kept as the strings the response sends; nothing
                     * here parses them into time values.
                     */
                    @SerializedName("from_time")
                    private String fromTime;
                    @SerializedName("to_time")
                    private String toTime;
                    private FareBean fare;

                    public String getType() {
                        return type;
                    }

                    public int getTime() {
                        return time;
                    }

                    public int getDistance() {
                        return distance;
                    }

                    public int getWalkDistance() {
                        return walkDistance;
                    }

                    public int getTransitCount() {
                        return transitCount;
                    }

                    public String getFromTime() {
                        return fromTime;
                    }

                    public String getToTime() {
                        return toTime;
                    }

                    public FareBean getFare() {
                        return fare;
                    }

                    public static class FareBean implements Serializable {
                        private static final long serialVersionUID = -1L;

                        @SerializedName("unit_48")
                        private int unit48;
                        @SerializedName("unit_0")
                        private int unit0;

                        public int getUnit48() {
                            return unit48;
                        }

                        public int getUnit0() {
                            return unit0;
                        }
                    }
                }
            }

            /**
             * One entry in an item's section list, read in array order. Besides name, type and
             * coord it carries node_id, start_platform and node_types.
             */
            public static class SectionsBean implements Serializable {
                private static final long serialVersionUID = -1L;

                private String name;
                private String type;
                @SerializedName("node_id")
                private String nodeId;
                private CoordBean coord;
                @SerializedName("start_platform")
                private String startPlatform;
                /**
                 * Null when the key is absent, and an empty list when the JSON has []. Callers
                 * must treat the two cases separately.
                 */
                @SerializedName("node_types")
                private List<String> nodeTypes;

                public String getName() {
                    return name;
                }

                public String getType() {
                    return type;
                }

                public String getNodeId() {
                    return nodeId;
                }

                public CoordBean getCoord() {
                    return coord;
                }

                public String getStartPlatform() {
                    return startPlatform;
                }

                public List<String> getNodeTypes() {
                    return nodeTypes;
                }

                public static class CoordBean implements Serializable {
                    private static final long serialVersionUID = -1L;

                    private int lon;
                    private int lat;

                    public int getLon() {
                        return lon;
                    }

                    public int getLat() {
                        return lat;
                    }
                }
            }
        }
    }

    /**
     * Car-route branch with the same outer layout as RouteTotalnaviBean (id, unit, items), but
     * built from its own nested classes. Its items add a fares list, and its beans differ field by
     * field.
     */
    public static class RouteCarBean implements Serializable {
        private static final long serialVersionUID = -1L;

        private String id;
        private UnitBean unit;
        private List<ItemsBean> items;

        public String getId() {
            return id;
        }

        public UnitBean getUnit() {
            return unit;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class UnitBean implements Serializable {
            private static final long serialVersionUID = -1L;

            private String distance;
            private String time;
            private String coord;
            private String currency;
            private String datum;

            public String getDistance() {
                return distance;
            }

            public String getTime() {
                return time;
            }

            public String getCoord() {
                return coord;
            }

            public String getCurrency() {
                return currency;
            }

            public String getDatum() {
                return datum;
            }
        }

        public static class ItemsBean implements Serializable {
            private static final long serialVersionUID = -1L;

            private SummaryBean summary;
            private List<SectionsBean> sections;
            /**
             * Each FaresBean has the same name, type and coord fields as SectionsBean but is a
             * separate type.
             */
            private List<FaresBean> fares;

            public SummaryBean getSummary() {
                return summary;
            }

            public List<SectionsBean> getSections() {
                return sections;
            }

            public List<FaresBean> getFares() {
                return fares;
            }

            public static class SummaryBean implements Serializable {
                private static final long serialVersionUID = -1L;

                private String id;
                private String no;
                private StartBean start;
                private GoalBean goal;
                private MoveBean move;
                @SerializedName("search_mode")
                private String searchMode;
                /**
                 * search_time appears only in the car summary. The total-route SummaryBean has no
                 * such field.
                 */
                @SerializedName("search_time")
                private String searchTime;
                @SerializedName("route_id")
                private String routeId;

                public String getId() {
                    return id;
                }

                public String getNo() {
                    return no;
                }

                public StartBean getStart() {
                    return start;
                }

                public GoalBean getGoal() {
                    return goal;
                }

                public MoveBean getMove() {
                    return move;
                }

                public String getSearchMode() {
                    return searchMode;
                }

                public String getSearchTime() {
                    return searchTime;
                }

                public String getRouteId() {
                    return routeId;
                }

                public static class StartBean implements Serializable {
                    private static final long serialVersionUID = -1L;

                    private String name;
                    private String type;
                    private CoordBean coord;

                    public String getName() {
                        return name;
                    }

                    public String getType() {
                        return type;
                    }

                    public CoordBean getCoord() {
                        return coord;
                    }

                    public static class CoordBean implements Serializable {
                        private static final long serialVersionUID = -1L;

                        private int lon;
                        private int lat;

                        public int getLon() {
                            return lon;
                        }

                        public int getLat() {
                            return lat;
                        }
                    }
                }

                public static class GoalBean implements Serializable {
                    private static final long serialVersionUID = -1L;

                    private String name;
                    private String type;
                    private CoordBean coord;

                    public String getName() {
                        return name;
                    }

                    public String getType() {
                        return type;
                    }

                    public CoordBean getCoord() {
                        return coord;
                    }

                    public static class CoordBean implements Serializable {
                        private static final long serialVersionUID = -1L;

                        private int lon;
                        private int lat;

                        public int getLon() {
                            return lon;
                        }

                        public int getLat() {
                            return lat;
                        }
                    }
                }

                public static class MoveBean implements Serializable {
                    private static final long serialVersionUID = -1L;

                    private String type;
                    private int time;
                    private int distance;
                    /**
                     * Scenic is a list of strings present only on the car move. This MoveBean has
                     * no walk_distance, so walk distance is read only from the total-route
                     * MoveBean.
                     */
                    private List<String> scenic;
                    @SerializedName("transit_count")
                    private int transitCount;
                    @SerializedName("from_time")
                    private String fromTime;
                    @SerializedName("to_time")
                    private String toTime;
                    private FareBean fare;

                    public String getType() {
                        return type;
                    }

                    public int getTime() {
                        return time;
                    }

                    public int getDistance() {
                        return distance;
                    }

                    public List<String> getScenic() {
                        return scenic;
                    }

                    public int getTransitCount() {
                        return transitCount;
                    }

                    public String getFromTime() {
                        return fromTime;
                    }

                    public String getToTime() {
                        return toTime;
                    }

                    public FareBean getFare() {
                        return fare;
                    }

                    /**
                     * Ten int fields bound to the keys unit_1025_1 to unit_1025_5 and unit_1024_1
                     * to unit_1024_5, each read back by the getter with the matching digits. Each
                     * key must match exactly, and an absent one reads 0.
                     */
                    public static class FareBean implements Serializable {
                        private static final long serialVersionUID = -1L;
                        @SerializedName("unit_1025_1")
                        private int unit10251;
                        @SerializedName("unit_1025_2")
                        private int unit10252;
                        @SerializedName("unit_1025_3")
                        private int unit10253;
                        @SerializedName("unit_1025_4")
                        private int unit10254;
                        @SerializedName("unit_1025_5")
                        private int unit10255;
                        @SerializedName("unit_1024_1")
                        private int unit10241;
                        @SerializedName("unit_1024_2")
                        private int unit10242;
                        @SerializedName("unit_1024_3")
                        private int unit10243;
                        @SerializedName("unit_1024_4")
                        private int unit10244;
                        @SerializedName("unit_1024_5")
                        private int unit10245;

                        public int getUnit10251() {
                            return unit10251;
                        }

                        public int getUnit10252() {
                            return unit10252;
                        }

                        public int getUnit10253() {
                            return unit10253;
                        }

                        public int getUnit10254() {
                            return unit10254;
                        }

                        public int getUnit10255() {
                            return unit10255;
                        }

                        public int getUnit10241() {
                            return unit10241;
                        }

                        public int getUnit10242() {
                            return unit10242;
                        }

                        public int getUnit10243() {
                            return unit10243;
                        }

                        public int getUnit10244() {
                            return unit10244;
                        }

                        public int getUnit10245() {
                            return unit10245;
                        }
                    }
                }
            }

            /**
             * The car section keeps only name, type and coord, without the node_id, start_platform
             * and node_types of the total-route SectionsBean.
             */
            public static class SectionsBean implements Serializable {
                private static final long serialVersionUID = -1L;

                private String name;
                private String type;
                private CoordBean coord;

                public String getName() {
                    return name;
                }

                public String getType() {
                    return type;
                }

                public CoordBean getCoord() {
                    return coord;
                }

                public static class CoordBean implements Serializable {
                    private static final long serialVersionUID = -1L;

                    private int lon;
                    private int lat;

                    public int getLon() {
                        return lon;
                    }

                    public int getLat() {
                        return lat;
                    }
                }
            }

            /**
             * Same three fields as the car SectionsBean, filled from the separate fares array of
             * the item.
             */
            public static class FaresBean implements Serializable {
                private static final long serialVersionUID = -1L;

                private String name;
                private String type;
                private CoordBean coord;

                public String getName() {
                    return name;
                }

                public String getType() {
                    return type;
                }

                public CoordBean getCoord() {
                    return coord;
                }

                public static class CoordBean implements Serializable {
                    private static final long serialVersionUID = -1L;

                    private int lon;
                    private int lat;

                    public int getLon() {
                        return lon;
                    }

                    public int getLat() {
                        return lat;
                    }
                }
            }
        }
    }

    /**
     * Shape branch: a type string, a bbox list of integers and a list of features, each with its
     * own geometry, properties and bbox.
     */
    public static class ShapeBean implements Serializable {
        private static final long serialVersionUID = -1L;

        private String type;
        /**
         * Typed as List<Integer>, so every bbox entry must be a whole number for Gson to parse it.
         */
        private List<Integer> bbox;
        private List<FeaturesBean> features;

        public String getType() {
            return type;
        }

        public List<Integer> getBbox() {
            return bbox;
        }

        public List<FeaturesBean> getFeatures() {
            return features;
        }

        /**
         * One feature: a type, a geometry, the properties that style it, and a bbox typed like the
         * outer one.
         */
        public static class FeaturesBean implements Serializable {
            private static final long serialVersionUID = -1L;

            private String type;
            private GeometryBean geometry;
            private PropertiesBean properties;
            private List<Integer> bbox;

            public String getType() {
                return type;
            }

            public GeometryBean getGeometry() {
                return geometry;
            }

            public PropertiesBean getProperties() {
                return properties;
            }

            public List<Integer> getBbox() {
                return bbox;
            }

            public static class GeometryBean implements Serializable {
                private static final long serialVersionUID = -1L;

                private String type;
                /**
                 * Typed as a list of integer lists, which parses a flat list of points such as
                 * [[1,2],[3,4]]. A geometry nested one level deeper, or any fractional number,
                 * does not fit this type, and Gson fails the parse.
                 */
                private List<List<Integer>> coordinates;

                public String getType() {
                    return type;
                }

                public List<List<Integer>> getCoordinates() {
                    return coordinates;
                }
            }

            /**
             * Section and ways stay as raw strings. Inline and outline hold two line styles of
             * identical shape.
             */
            public static class PropertiesBean implements Serializable {
                private static final long serialVersionUID = -1L;

                private String section;
                private InlineBean inline;
                private OutlineBean outline;
                private String ways;

                public String getSection() {
                    return section;
                }

                public InlineBean getInline() {
                    return inline;
                }

                public OutlineBean getOutline() {
                    return outline;
                }

                public String getWays() {
                    return ways;
                }

                /**
                 * Width is an int, so it accepts only whole numbers, while opacity is a double and
                 * accepts fractions. line_style maps to lineStyle.
                 */
                public static class InlineBean implements Serializable {
                    private static final long serialVersionUID = -1L;

                    private String color;
                    private int width;
                    @SerializedName("line_style")
                    private String lineStyle;
                    private double opacity;

                    public String getColor() {
                        return color;
                    }

                    public int getWidth() {
                        return width;
                    }

                    public String getLineStyle() {
                        return lineStyle;
                    }

                    public double getOpacity() {
                        return opacity;
                    }
                }

                /**
                 * Same fields as InlineBean but a separate type, so a helper written for one style
                 * must be overloaded or copied for the other.
                 */
                public static class OutlineBean implements Serializable {
                    private static final long serialVersionUID = -1L;

                    private String color;
                    private int width;
                    @SerializedName("line_style")
                    private String lineStyle;
                    private double opacity;

                    public String getColor() {
                        return color;
                    }

                    public int getWidth() {
                        return width;
                    }

                    public String getLineStyle() {
                        return lineStyle;
                    }

                    public double getOpacity() {
                        return opacity;
                    }
                }
            }
        }
    }
}
