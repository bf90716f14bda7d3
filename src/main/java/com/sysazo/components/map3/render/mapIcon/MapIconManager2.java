package com.sysazo.components.map3.render.mapIcon;

import android.content.Context;

import app.map.overlay.SpotLabel;
import app.map2.MapRenderContext;
import app.mapview.MapController;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTMapIconLoader;
import com.sysazo.components.map3.render.mapIcon.data.NTGasPrice;
import com.sysazo.components.map3.render.mapIcon.data.NTMileage;
import com.sysazo.components.map3.render.mapIcon.data.NTSpeedCamera;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Manages the map icons.
 */
public class MapIconManager2 extends NTAbstractMapInformationManager implements INTMapIconLoader.NTMapIconRequestListener, SpotLabel.ClickListener {

    /**
     * Last mesh codes and tile zoom level passed to updateIcons with a render context; reloads and
     * loader requests reuse them.
     */
    private static class PendingTileRequest {
        String[] meshes;
        float zoomLevel;
    }

    /**
     * Display rule for one tag key: spot tags are matched against tags, and zoomRange decides
     * whether the mesh cache must hold this key at the current zoom.
     */
    public static class MapIconEntry {
        /**
         * The tag keys.
         */
        public List<String> tags;

        /**
         * The display zoom range.
         */
        public NTZoomRange zoomRange;
    }

    /**
     * Shared by every instance as the placeholder for tag keys that have no spots in a mesh.
     */
    private static final NTMapSpotList emptySpotList = new NTMapSpotList();

    /** The icon loader . */
    protected final INTMapIconLoader loader;

    /** Whether to draw the direction of speed cameras. */
    private boolean speedCameraEnabled = false;

    /** Flag passed to each created icon. */
    private boolean highlightEnabled = false;

    /** Lock for the cache. */
    private Lock lock = new ReentrantLock();

    /** Whether to reset in refresh. */
    private boolean resetPending = false;

    /** Whether to initialize in update. */
    private boolean clearPending = false;

    /** The index of map icon. */
    private Map<String, Integer> iconIndexMap;

    /**
     * Keyed by tag key, the same keys used inside each mesh cache entry; when empty, requestIcons
     * and updateIcons drop all caches and icons.
     */
    private Map<String, MapIconEntry> tagEntries;

    /** List of meshes being downloaded. */
    private List<String> requestingMeshes;

    /** Map of the mesh code and the tag. */
    private Map<String, List<String>> meshTags;

    /** List of the icons shown. */
    private List<SpotLabel> icons;

    /** Meshes missing from the cache. */
    private List<String> missingMeshes;

    /** The cache with the mesh as the key. */
    private LRUCache<String, LinkedHashMap<String, NTMapSpotList>> meshCache;

    /** The display state of the icon. */
    private boolean iconsVisible = true;

    /** The ID of mileage display destination. */
    private int mileageIconId = Integer.MIN_VALUE;

    /** Listener called when a map spot is clicked. */
    private MapController.MapSpotClickListener listener;

    /** updating flag. */
    private boolean updating = false;

    /** gas price type */
    private NTMapDataType.NTGasPriceType gasPriceType;

    /**
     * Reused by the loader callbacks, so onSuccess and refresh redraw or reload the last requested
     * meshes.
     */
    private PendingTileRequest pendingRequest = new PendingTileRequest();

    /**
     * Constructor.
     *
     * @param context  context
     * @param provider Provider that provides the state of the map
     * @param loader   The icon loader
     */
    public MapIconManager2(Context context, MapStateProvider provider, INTMapIconLoader loader) {
        super(context, provider);
        this.loader = loader;
        iconIndexMap = new LinkedHashMap<>();
        tagEntries = new LinkedHashMap<>();
        requestingMeshes = new LinkedList<String>();
        meshTags = new LinkedHashMap<>();
        icons = new LinkedList<>();
        missingMeshes = new LinkedList<>();
        // initial capacity of meshCache is 64
        meshCache = new LRUCache<>(64);
        // Null items make updateIcons skip placeholder lists, so a tag with no spots draws
        // nothing.
        emptySpotList.setItems(null);
        gasPriceType = NTMapDataType.NTGasPriceType.REGULAR;

        // Setup listeners
        if (this.loader != null) {
            this.loader.setMapIconRequestListener(this);
        }
    }

    /**
     * Clear the icons.
     */
    private void clearIcons() {
        // Takes the cache lock before the icons monitor.
        lock.lock();
        synchronized (icons) {
            for (SpotLabel label : icons) {
                mapState.getProjection().removeOverlay(label);
            }
            // Icons are removed from the overlay before the list is cleared, so none stay drawn
            // without being tracked.
            icons.clear();
        }
        lock.unlock();
    }

    /**
     * Delete cache.
     */
    private void clearAll() {
        // Clear cache
        lock.lock();
        meshCache.clear();
        lock.unlock();

        // Remove used mesh list
        synchronized (meshTags) {
            meshTags.clear();
        }

        // Remove mesh list requesting
        synchronized (requestingMeshes) {
            requestingMeshes.clear();
        }

        // Remove Icons
        clearIcons();
    }

    /**
     * Cache valid checks.
     * <p/>
     * Checks whether the cached data of the mesh covers every tag that is displayed at the current zoom level.
     *
     * @param mesh Mesh code of judgment target
     * @return false if there is no cache
     */
    private boolean isMeshCached(String mesh) {

        // A mesh absent from the cache always counts as not cached, whatever the zoom.
        if (!meshCache.containsKey(mesh)) {
            // The elements necessary to display are not saved in the cache, so there is no cache.
            return false;
        }

        // Key present with a null value is handled below by the zoom check alone.
        HashMap<String, NTMapSpotList> tagMap = meshCache.get(mesh);
        if (tagMap != null) {

            synchronized (tagEntries) {
                for (Map.Entry<String, MapIconEntry> entry : tagEntries.entrySet()) {
                    String key = entry.getKey();
                    MapIconEntry spot = entry.getValue();

                    // A tag displayed at the current zoom is missing from the cache.
                    if (!tagMap.containsKey(key) && isInZoomRange(spot.zoomRange, mapState.getZoomLevel())) {
                        return false;
                    }
                }
            }
            // Keys outside the current zoom range may be missing without forcing a reload.
            return true;
        }

        // No tag is displayed at the current zoom.
        if (!hasStaleEntry()) {
            return true;
        }

        return false;
    }

    /**
     * Creates an icon for the spot.
     *
     * @param mesh     mesh
     * @param tag      The tag
     * @param spot     The location information
     * @param isSelect Whether to display
     */
    private SpotLabel createIcon(String mesh, String tag, NTMapSpot spot, boolean isSelect) {
        Integer index = null;
        final String strPrice;
        final boolean hasPrice;

        // Only the price for the selected fuel type is shown; without a price, strPrice stays
        // null.
        NTGasPrice gasPrice = spot.getGasPrice();
        if (gasPrice != null) {
            hasPrice = hasGasPriceValue(gasPrice);
            if (hasPrice) {
                switch (gasPriceType) {
                    case REGULAR:
                        strPrice = String.valueOf(gasPrice.getRegularPrice());
                        break;
                    case PREMIUM:
                        strPrice = String.valueOf(gasPrice.getPremiumPrice());
                        break;
                    case DIESEL:
                        strPrice = String.valueOf(gasPrice.getDieselPrice());
                        break;
                    default:
                        strPrice = null;
                }
            } else {
                strPrice = null;
            }
        } else {
            hasPrice = false;
            strPrice = null;
        }

        SpotLabel label = new SpotLabel(context, mesh, tag, strPrice, spot);

        synchronized (tagEntries) {
            MapIconEntry entry = tagEntries.get(tag);
            if (entry != null) {

                // Set the display range of the tag.
                label.setZoomRange(entry.zoomRange);
            }
        }

        // Created icons are shown; updateIcons creates no icons while they are hidden.
        label.setVisible(true);

        // Spot tags joined with '_', for example tags "a" and "b" give "a_b".
        StringBuilder resourceId = new StringBuilder();
        for (String iconTag : spot.getTags()) {
            if (resourceId.length() > 0) {
                resourceId.append('_');
                resourceId.append(iconTag);
            } else {
                resourceId.append(iconTag);
            }
        }

        // With real-time info "x", the lookup key becomes "a_b_x" and "a_b" is kept as the
        // fallback key.
        String strRealId = null;
        if (spot.getRealTimeInfo() != null && spot.getRealTimeInfo().length() > 0) {
            strRealId = resourceId.toString();
            resourceId.append("_");
            resourceId.append(spot.getRealTimeInfo());
        }

        synchronized (iconIndexMap) {
            Integer baseIndex = iconIndexMap.get(resourceId.toString());
            // A spot without a price for the selected fuel type does not take this icon.
            if (gasPrice == null || hasPrice) {
                index = baseIndex;
            }
            // The plain tag key is tried only when real-time info was appended; otherwise the
            // label keeps its default resource.
            if (index == null && strRealId != null) {
                index = iconIndexMap.get(strRealId);
            }
            if (index != null) {
                label.setResourceId(index);
            }
        }

        NTMileage mileage = spot.getMileage();
        // Only info value 1 switches the marker colour; mileageIconId is read when the icon is
        // created.
        if (mileage != null && mileage.getInfo() == 1) {
            // The mileage information is included.
            label.setMarkerColor(mileageIconId);
        }

        if (speedCameraEnabled) {
            NTSpeedCamera speedCamera = spot.getSpeedCamera();
            if (speedCamera != null) {
                // The draw listener is attached only at creation, which is why
                // setSpeedCameraEnabled refreshes.
                label.addDrawListener(new SpotIconRenderer(spot.getLocation(), speedCamera.getAngle()));
            }
        }

        label.setLabelLocation(spot.getLocation());

        label.setGravity(NTMapDataType.NTGravity.CENTER);

        return label;
    }

    /**
     * Whether any tag is displayed at the current zoom level.
     *
     * @return true if a tag is displayed at the current zoom level
     */
    private boolean hasStaleEntry() {
        synchronized (tagEntries) {
            for (Map.Entry<String, MapIconEntry> entry : tagEntries.entrySet()) {
                MapIconEntry spot = entry.getValue();

                if (isInZoomRange(spot.zoomRange, mapState.getZoomLevel())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Search the object that includes the tag from the list of key.
     *
     * @param tags The tag
     * @return The list of tag
     */
    private final List<String> findTagKeys(List<String> tags) {
        ArrayList<String> list = new ArrayList<>();
        synchronized (tagEntries) {
            for (Map.Entry<String, MapIconEntry> entry : tagEntries.entrySet()) {
                String key = entry.getKey();
                MapIconEntry spot = entry.getValue();

                for (String tag : tags) {
                    String[] splitTags = tag.split("_");

                    // Add the key if the tag is the same.
                    if (spot.tags.contains(tag)) {
                        // The same key is added once for each matching tag, so the list can hold
                        // duplicates.
                        list.add(key);
                        continue;
                    }

                    // Add the key if either split id of the tag is included.
                    if (splitTags.length >= 2 && (spot.tags.contains(splitTags[0]) || spot.tags.contains(splitTags[1]))) {
                        list.add(key);
                        continue;
                    }
                }

            }
        }
        return list;
    }

    /**
     * Select the data that has the corresponding tag from "tagMap", creates a map with the tag key as the key, and returns it.
     *
     * @param tagMap The tag map to be selected
     * @param tags   Tag that condition
     * @return Selected tag and map
     */
    private Map<String, NTMapSpotList> filterByTags(HashMap<String, NTMapSpotList> tagMap, List<String> tags) {
        Map<String, NTMapSpotList> map = new HashMap<>();
        synchronized (tagEntries) {
            for (Map.Entry<String, MapIconEntry> entry : tagEntries.entrySet()) {
                String key = entry.getKey();
                MapIconEntry spot = entry.getValue();

                for (String tag : tags) {
                    String[] splitTags = tag.split("_");

                    // Add the key if the tag is the same.
                    if (spot.tags.contains(tag)) {
                        map.put(key, tagMap.get(key));
                        continue;
                    }

                    // Add the key if either split id of the tag is included.
                    if (splitTags.length >= 2 && (spot.tags.contains(splitTags[0]) || spot.tags.contains(splitTags[1]))) {
                        map.put(key, tagMap.get(key));
                        continue;
                    }
                }
            }
        }
        return map;
    }

    /**
     * Whether the gas price has a value for the selected fuel type.
     *
     * @param gasPrice the gas price
     * @return true if a price for the selected fuel type exists
     */
    private boolean hasGasPriceValue(NTGasPrice gasPrice) {
        if (gasPrice == null) {
            return false;
        }

        switch (gasPriceType) {
            case REGULAR:
                if (gasPrice.hasRegularPrice()) {
                    return true;
                } else {
                    return false;
                }
            case PREMIUM:
                if (gasPrice.hasPremiumPrice()) {
                    return true;
                } else {
                    return false;
                }
            case DIESEL:
                if (gasPrice.hasDieselPrice()) {
                    return true;
                } else {
                    return false;
                }
        }

        return false;
    }

    /**
     * Remove the icons of the mesh.
     *
     * @param mesh The mesh
     */
    private void removeIconsForMesh(String mesh) {
        synchronized (icons) {
            List<SpotLabel> removeList = new ArrayList<>();
            for (SpotLabel label : icons) {
                // Labels are matched by their key against the mesh code.
                if (label.getKey().compareTo(mesh) == 0) {
                    mapState.getProjection().removeOverlay(label);
                    removeList.add(label);
                }
            }
            for (SpotLabel label : removeList) {
                icons.remove(label);
            }
        }
    }

    /**
     * Change the size of cache.
     * <pre>
     * It must execute this method previously to store data to the cache.
     * The capacity is raised to at least double of the given size, but not below 64.
     * </pre>
     *
     * @param size The value that be the standard of new size
     */
    private void ensureCacheCapacity(int size) {
        lock.lock();
        int capacity = size * 2; // double of length
        if (capacity < 64) { // initial capacity of meshCache is 64
            capacity = 64;
        }
        if (meshCache == null) {
            meshCache = new LRUCache<>(capacity);
        } else if (meshCache.getCapacity() < capacity) {
            meshCache.setCapacity(capacity);
        }
        lock.unlock();
    }

    @Override
    public void onSpotLabelClick(SpotLabel spotLabel) {
        if (listener != null) {
            listener.onMapSpotClick(spotLabel.getSpot());
        }
    }

    /**
     * Destroy a loader.
     */
    public void destroyLoader(){
        if(loader != null) {
            loader.onDestroy();
        }
    }

    /**
     * Stop a loader.
     */
    public void pauseLoader(){
        if(loader != null) {
            loader.onPause();
        }
    }

    @Override
    public void onCancel(List<String> meshes) {
        // Forget the meshes that are no longer requested.
        synchronized (requestingMeshes) {
            for (String mesh : meshes) {
                // Removing the mesh lets a later requestIcons ask for it again.
                requestingMeshes.remove(mesh);
            }
        }
    }

    @Override
    public void onFailure(List<String> meshes) {
        // Forget the meshes that are no longer requested.
        synchronized (requestingMeshes) {
            for (String mesh : meshes) {
                // Removing the mesh lets a later requestIcons ask for it again.
                requestingMeshes.remove(mesh);
            }
        }
    }

    @Override
    public void onSuccess(List<String> meshes, NTMapSpotList spots, List<String> emptyTagList) {
        lock.lock();

        for (String mesh : meshes) {
            if (spots != null && spots.getItems() != null && spots.getItems().size() > 0) {
                LinkedHashMap<String, NTMapSpotList> tagMap;
                // An existing entry is reused and emptied, so the previous spots of the mesh are
                // replaced, not merged.
                if (meshCache.containsKey(mesh)) {
                    tagMap = meshCache.get(mesh);
                    tagMap.clear();
                } else {
                    tagMap = new LinkedHashMap<>();
                }

                for (NTMapSpot spot : spots.getItems()) {
                    // The response covers several meshes; only spots of this mesh go into its
                    // entry.
                    if (mesh.compareTo(spot.getMesh()) == 0) {
                        // Set the tag and each mesh.
                        Map<String, NTMapSpotList> filteredTagMap = filterByTags(tagMap, spot.getTags());
                        for (Map.Entry<String, NTMapSpotList> entry : filteredTagMap.entrySet()) {

                            // Append to the list already cached for the tag.
                            if (entry.getValue() != null) {
                                entry.getValue().getItems().add(spot);
                            }
                            // Create a new list for the tag.
                            else {
                                // One new list is shared by all keys matching the spot, so later
                                // spots appended through any of those keys appear under all of
                                // them.
                                List<NTMapSpot> list = new ArrayList<>();
                                list.add(spot);

                                NTMapSpotList newSpotList = new NTMapSpotList();
                                newSpotList.setItems(list);

                                // Register the list under every matching tag key.
                                List<String> tagKeys = findTagKeys(spot.getTags());
                                for (String tagKey : tagKeys) {
                                    if (tagKey != null && tagMap.get(tagKey) == null) {
                                        tagMap.put(tagKey, newSpotList);
                                    }
                                }
                            }
                        }
                    }
                }
                // Empty caches for missing tags.
                for (String emptyTag : emptyTagList) {
                    if (!tagMap.containsKey(emptyTag)) {
                        tagMap.put(emptyTag, emptySpotList);
                    }
                }
                meshCache.put(mesh, tagMap);
            } else {
                // Icon is empty
                LinkedHashMap<String, NTMapSpotList> tagMap = new LinkedHashMap<>();
                for (String emptyTag : emptyTagList) {
                    if (!tagMap.containsKey(emptyTag)) {
                        tagMap.put(emptyTag, emptySpotList);
                    }
                }
                meshCache.put(mesh, tagMap);
            }
        }

        synchronized (requestingMeshes) {
            for (String mesh : meshes) {
                requestingMeshes.remove(mesh);
            }
        }

        // The cache lock is released before redrawing.
        lock.unlock();

        // Draw icon
        updateIcons(null, pendingRequest.meshes);
    }

    /**
     * Requests the icon with the meshes.
     *
     * @param meshArray the mesh codes
     */
    public void requestIcons(String[] meshArray) {

        if (loader == null) {
            return;
        }

        if (meshArray == null) {
            return;
        }

        if (tagEntries == null || tagEntries.isEmpty()) {
            clearAll();
            return;
        }

        // Sufficient space of cache is secured.
        ensureCacheCapacity(meshArray.length);

        lock.lock();

        // If you need to clear.
        if (resetPending) {
            // Remove all the mesh caches.
            meshCache.clear();

            // Remove the use mesh.
            synchronized (meshTags) {
                meshTags.clear();
            }

            // Remove request list.
            synchronized (requestingMeshes) {
                requestingMeshes.clear();
            }

            resetPending = false;
            clearPending = true;
        }

        List<String> list = new LinkedList<>();

        synchronized (requestingMeshes) {
            for (String mesh : meshArray) {
                // Meshes already being downloaded are skipped to avoid duplicate requests.
                if (!isMeshCached(mesh) && !requestingMeshes.contains(mesh)) {
                    // Submit the requests for drawing.
                    list.add(mesh);
                }
            }
        }

        lock.unlock();

        // Request at most 10 meshes at a time.
        while (list.size() > 0) {

            List<String> meshBatch = new ArrayList<>();
            for (int i = 0; i < 10 && !list.isEmpty(); i++) {
                meshBatch.add(list.remove(0));
            }

            final boolean result;
            synchronized (tagEntries) {
                // Lock order here is tagEntries, then pendingRequest.
                synchronized (pendingRequest) {
                    result = loader.postMapIcon(meshBatch, tagEntries, pendingRequest.zoomLevel);
                }
            }

            // Meshes the loader did not accept are not marked as requesting, so a later call picks
            // them up again.
            if (result) {
                synchronized (requestingMeshes) {
                    requestingMeshes.addAll(meshBatch);
                }
            }
        }
    }

    /**
     * Completely reload the icons.
     */
    public void refresh() {
        // requestIcons clears the caches on this flag and leaves the icon removal to the next
        // updateIcons.
        resetPending = true;

        requestIcons(pendingRequest.meshes);
    }

    public void onMapIdle() {
    }

    /**
     * Set the index of the icon.
     *
     * @param map The index of the icon
     */
    public void setIconIndexMap(Map<String, Integer> map) {
        // Only icons created afterwards use the new index; existing labels keep their resource id.
        synchronized (iconIndexMap) {
            iconIndexMap = map;
        }
    }

    public void setSpeedCameraEnabled(boolean enabled) {
        this.speedCameraEnabled = enabled;
        // Icons are rebuilt so the speed camera draw listener is added or left out.
        refresh();
    }

    /**
     * Redraw the shape within the mesh array requested.
     *
     * @param ctx       the render context, or null to keep the last request
     * @param meshArray the mesh codes
     */
    public void updateIcons(MapRenderContext ctx, String[] meshArray) {

        if (loader == null) {
            return;
        }

        // Only calls with a context update the stored meshes and zoom level used for loading.
        if (ctx != null) {
            synchronized (pendingRequest) {
                pendingRequest.meshes = meshArray;
                pendingRequest.zoomLevel = ctx.getGLCamera().getTileZoomLevel();
            }
        }

        if (tagEntries == null || tagEntries.isEmpty()) {
            clearAll();
            return;
        }

        // Sufficient space of cache is secured.
        ensureCacheCapacity(meshArray.length);

        /*
         * While execution is locking, icon will not draw.
         */
        if (updating) {
            return;
        }

        if (!lock.tryLock()) {
            return;
        }

        // Clearing the icons here completes a reset started in requestIcons.
        if (clearPending) {
            clearIcons();
            clearPending = false;
        }

        updating = true;
        boolean needReload = false;

        // New requested meshes list
        List<String> requestList = Arrays.asList(meshArray);

        synchronized (missingMeshes) {
            missingMeshes.clear();
        }

        // Draw the icons of the cached meshes
        for (String mesh : meshArray) {
            if (mesh == null) {
                continue;
            }
            HashMap<String, NTMapSpotList> tagSpotsMap = meshCache.get(mesh);
            if (tagSpotsMap != null) { // it exist mesh in cache
                synchronized (requestingMeshes) {
                    // A cached mesh that lacks a key needed at the current zoom stops the drawing
                    // loop and leads to a reload.
                    if (!isMeshCached(mesh) && !requestingMeshes.contains(mesh)) {
                        // Request reloading icon
                        needReload = true;
                        break;
                    }
                }
                if (!tagSpotsMap.isEmpty()) { // Maybe contains MapSpots
                    // Save in internal variable
                    List<String> meshTagList;
                    synchronized (meshTags) {
                        meshTagList = meshTags.get(mesh);
                    }

                    if (meshTagList != null) {
                        // If there is any tag list exclusive of new list, will clear all tags.
                        boolean removeMesh = meshTagList.size() != tagSpotsMap.size();
                        if (!removeMesh) {
                            for (String aKey : meshTagList) {
                                if (!tagSpotsMap.containsKey(aKey)) {
                                    removeMesh = true;
                                    break;
                                }
                            }
                        }

                        if (removeMesh) {
                            // Remove all icons in the mesh
                            removeIconsForMesh(mesh);

                            // This mesh doesn't have spots
                            synchronized (meshTags) {
                                meshTags.remove(mesh);
                            }
                        } else {
                            // Nothing to do
                            continue;
                        }
                    }

                    // Add tag to save in internal variable
                    List<String> tmpList = new ArrayList<>();
                    for (Map.Entry<String, NTMapSpotList> entry : tagSpotsMap.entrySet()) {
                        String aKey = entry.getKey();

                        tmpList.add(aKey);

                        // Add all items in the spot list to Map Icon List.
                        NTMapSpotList list = entry.getValue();
                        if (list.getItems() == null) {
                            continue;
                        }
                        // Create the icons.
                        for (NTMapSpot mapSpot : list.getItems()) {
                            // With icons hidden, no labels are made, yet the mesh is still
                            // recorded in meshTags below.
                            if (iconsVisible) {
                                SpotLabel label = createIcon(mesh, aKey, mapSpot, highlightEnabled);

                                // Set the click listener
                                label.setClickListener(this);

                                synchronized (icons) {
                                    icons.add(label);

                                    // Add item to the overlay.
                                    mapState.getProjection().addOverlay(label);
                                }
                            }
                        }
                    }

                    // Add cached mesh to meshTags list
                    synchronized (meshTags) {
                        meshTags.put(mesh, tmpList);
                    }
                }
            } else { // it doesn't exist mesh in cache
                // Add mesh to load
                synchronized (missingMeshes) {
                    missingMeshes.add(mesh);
                }
            }
        }

        // Find mesh which has to remove in the last downloaded meshes
        List<String> removeMeshList = new ArrayList<>();
        synchronized (meshTags) {
            for (String mesh : meshTags.keySet()) {
                // Meshes no longer in the requested array lose their icons and their record.
                if (!requestList.contains(mesh)) {
                    // Remove all icons in the mesh
                    removeIconsForMesh(mesh);
                    removeMeshList.add(mesh);
                }
            }

            // Remove mesh from meshTags
            for (String mesh : removeMeshList) {
                meshTags.remove(mesh);
            }
        }

        // Release blocks
        lock.unlock();

        // Cleared only after unlocking, so a concurrent call sees the redraw as busy until then.
        updating = false;

        // Call request when there are missing meshes
        if (missingMeshes.size() > 0 || needReload) {
            requestIcons(pendingRequest.meshes);
        }
    }

    /**
     * Set the ID of mileage display destination.
     *
     * @param mileageIconId ID of mileage display destination
     */
    public void setMileageIconId(int mileageIconId) {
        // Applies to icons created afterwards; existing markers keep their colour.
        this.mileageIconId = mileageIconId;
    }

}
