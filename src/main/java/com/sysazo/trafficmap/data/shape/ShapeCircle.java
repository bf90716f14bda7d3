/*
 * Adds circle geometry (cx, cy and r as text), a list of type codes and a list of SapaInfo entries
 * to the shared attributes of Shape. set and setNotEmpty follow the Shape pattern and also make
 * their own copies of both lists and of each SapaInfo, so the result shares none of them with its
 * source. The geometry is parsed into a cached DrawCircle, built lazily by getDrawCircle or
 * eagerly by updateDraw, which also refreshes the base Draw. Both lists can be flattened to
 * comma-separated strings and rebuilt from them through the StringArray methods.
 */
package com.sysazo.trafficmap.data.shape;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ShapeCircle extends Shape {

    private static final long serialVersionUID = 1L;

    String cx;
    String cy;
    String r;
    /**
     * Type codes checked by CircleType.contains; set stores null rather than an empty list, and so
     * does a string parse that finds no codes.
     */
    ArrayList<String> type;
    ArrayList<SapaInfo> sapaInfo;

    /**
     * Cached parse of cx, cy and r; cleared by set and setNotEmpty.
     */
    DrawCircle drawCircle;

    /**
     * Ties each constant to the code string that is stored in the type list.
     */
    public enum CircleType {
        IC("0"), SMART_IC("1"), JCT("2"), SAPA("3");

        public String type;

        CircleType(String type) { this.type = type; }

        /**
         * True when any entry equals this constant's code, e.g. SAPA.contains on a list holding
         * "3" gives true; a null list gives false.
         */
        public boolean contains(ArrayList<String> list) {
            if (list != null) {
                for (String item : list) {
                    if (type.equals(item)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Built on the first call; missing or non-integer geometry throws from the DrawCircle
     * constructor and leaves the cache null.
     */
    public DrawCircle getDrawCircle() {
        if (drawCircle == null) {
            drawCircle = new DrawCircle(this);
        }
        return drawCircle;
    }

    @Override
    public void set(Shape shape) {
        // A source of another Shape subclass is ignored entirely; not even the base attributes are
        // copied.
        if (shape instanceof ShapeCircle) {
            set((ShapeCircle) shape);
        }
    }

    @Override
    public void setNotEmpty(Shape shape) {
        // Sources that are not circles are ignored, as in set.
        if (shape instanceof ShapeCircle) {
            setNotEmpty((ShapeCircle) shape);
        }
    }

    @Override
    public Shape updateDraw() {
        try {
            this.drawCircle = new DrawCircle(this);
        } catch (Exception e) {
            this.drawCircle = null;
        }
        return super.updateDraw();
    }

    public void set(ShapeCircle shape) {
        super.set(shape);
        this.cx = shape.cx;
        this.cy = shape.cy;
        this.r = shape.r;
        // The list is copied, and below each SapaInfo is copied one by one, so later edits to the
        // source's lists or entries do not reach this shape; an empty source list becomes null.
        if (shape.type != null && !shape.type.isEmpty()) {
            this.type = new ArrayList<>(shape.type);
        } else {
            this.type = null;
        }
        if (shape.sapaInfo != null && !shape.sapaInfo.isEmpty()) {
            final int size = shape.sapaInfo.size();
            this.sapaInfo = new ArrayList<>(size);
            for (SapaInfo shapeSapaInfo : shape.sapaInfo) {
                this.sapaInfo.add(new SapaInfo(shapeSapaInfo));
            }
        } else {
            this.sapaInfo = null;
        }
        drawCircle = null;
    }

    public void setNotEmpty(ShapeCircle shape) {
        super.setNotEmpty(shape);
        if (!TextUtils.isEmpty(shape.cx)) {
            this.cx = shape.cx;
        }
        if (!TextUtils.isEmpty(shape.cy)) {
            this.cy = shape.cy;
        }
        if (!TextUtils.isEmpty(shape.r)) {
            this.r = shape.r;
        }
        // An empty or null list in the source leaves ours untouched; a non-empty one replaces ours
        // completely rather than being appended to it.
        if (shape.type != null && !shape.type.isEmpty()) {
            this.type = new ArrayList<>(shape.type);
        }
        if (shape.sapaInfo != null && !shape.sapaInfo.isEmpty()) {
            final int size = shape.sapaInfo.size();
            this.sapaInfo = new ArrayList<>(size);
            for (SapaInfo shapeSapaInfo : shape.sapaInfo) {
                this.sapaInfo.add(new SapaInfo(shapeSapaInfo));
            }
        }
        drawCircle = null;
    }

    public String getCx() {
        return cx;
    }

    public String getCy() {
        return cy;
    }

    public String getR() {
        return r;
    }

    public ArrayList<SapaInfo> getSapaInfo() {
        return sapaInfo;
    }

    public ArrayList<String> getType() {
        return type;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public void setCy(String cy) {
        this.cy = cy;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setSapaInfo(ArrayList<SapaInfo> sapaInfo) {
        this.sapaInfo = sapaInfo;
    }

    /**
     * Joins the entries as id/direction pairs separated by commas, e.g. entries (A, 0) and (B, 1)
     * give "A/0,B/1"; returns null when there are no entries.
     */
    public String getSapaInfoStringArray() {
        if (sapaInfo == null || sapaInfo.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (SapaInfo info : sapaInfo) {
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(info.getSapaId());
            builder.append("/");
            builder.append(info.getDirection());
        }
        return builder.toString();
    }

    /**
     * Reverses getSapaInfoStringArray. An empty string is ignored. A malformed entry such as "A"
     * with no slash throws inside the loop; the exception is caught, so the existing sapaInfo
     * stays unchanged. String.split drops trailing empty pieces, so "," parses to no entries and
     * sets sapaInfo to null.
     */
    public void setSapaInfoStringArray(String sapaInfo) {
        if (TextUtils.isEmpty(sapaInfo)) {
            return;
        }

        try {
            String[] strings = sapaInfo.split(",");
            ArrayList<SapaInfo> sapaInfos = new ArrayList<>(strings.length);
            for (int i = 0; i < strings.length; i++) {
                String[] split = strings[i].split("/");
                SapaInfo info = new SapaInfo();
                info.setSapaId(split[0]);
                info.setDirection(split[1]);
                sapaInfos.add(info);
            }
            setSapaInfo(sapaInfos.isEmpty() ? null : sapaInfos);
        } catch (Exception e) {
        }
    }

    public void setType(ArrayList<String> type) {
        this.type = type;
    }

    /**
     * Splits on commas without trimming, so "0, 2" stores "0" and " 2"; as with the sapa string,
     * "," yields an empty array and stores null.
     */
    public void setTypeStringArray(String types) {
        if (TextUtils.isEmpty(types)) {
            return;
        }

        try {
            String[] strings = types.split(",");
            ArrayList<String> typeList = new ArrayList<>(strings.length);
            for (int i = 0; i < strings.length; i++) {
                typeList.add(strings[i]);
            }
            setType(typeList.isEmpty() ? null : typeList);
        } catch (Exception e) {
        }
    }

    /**
     * Reverses setTypeStringArray: the list ["0", "2"] gives "0,2".
     */
    public String getTypeStringArray() {
        if (type == null || type.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (String type : type) {
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(type);
        }
        return builder.toString();
    }

    /**
     * One id and direction pair, both kept as text; the copy constructor copies them field by
     * field.
     */
    public static class SapaInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        String sapaId;
        String direction;

        SapaInfo() {
        }

        SapaInfo(SapaInfo info) {
            this.sapaId = info.sapaId;
            this.direction = info.direction;
        }

        public String getDirection() {
            return direction;
        }

        public String getSapaId() {
            return sapaId;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public void setSapaId(String sapaId) {
            this.sapaId = sapaId;
        }
    }

    public static class DrawCircle implements Serializable {
        private static final long serialVersionUID = 1L;
        public final int cx;
        public final int cy;
        public final int r;

        /**
         * Each value must be integer text; null or a decimal such as "10.5" throws
         * NumberFormatException, which updateDraw catches but getDrawCircle does not.
         */
        DrawCircle(ShapeCircle shape) {
            this.cx = Integer.valueOf(shape.cx);
            this.cy = Integer.valueOf(shape.cy);
            this.r = Integer.valueOf(shape.r);
        }
    }
}
