/*
 * Runs CategoryTreeUpdateService directly on a category list parsed by Gson. Results are read from
 * a receiver registered with CategoryTreeManager, and the tree from CategoryTreeStore. The first
 * list has one top-level code A with two children, so the tree under A holds two entries and the
 * serial becomes that list's version. A second list with no items reports ERROR_DB and leaves the
 * previous serial and tree in place.
 */
package com.sysazo.contents.action.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.spot.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.category.CategoryTreeStore;

/**
 * A fetched category list replaces the stored category tree and its serial; a list that holds
 * nothing to store keeps both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryTreeUpdateServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void update(String json) {
        Intent intent = new Intent(context, CategoryTreeUpdateService.class)
                .putExtra(CategoryTreeUpdateService.Consts.INTENT_KEY_DATA, new Gson().fromJson(json, CategoryInfo.class));
        // onHandleIntent is called on the created service itself, so the update runs on the test
        // thread before this method returns.
        Robolectric.buildService(CategoryTreeUpdateService.class, intent).create().get().onHandleIntent(intent);
        // Idling the main looper delivers the result broadcast to the receiver before the
        // assertions read the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewListReplacesTheTreeAndItsSerialAndAnEmptyOneKeepsThem() {
        final List<CategoryTreeUpdateResult> results = new ArrayList<>();
        // Registered before the first update so both results are collected; get(0) and get(1)
        // belong to the first and second update.
        CategoryTreeManager.registerReceiver(context, new CategoryTreeUpdateReceiver() {
            @Override
            protected void onUpdateResult(CategoryTreeUpdateResult result) {
                results.add(result);
            }
        });

        update("{\"result\":{\"version\":\"20261201\",\"items\":[{\"code\":\"A\",\"name\":\"Food\",\"level\":\"1\","
                + "\"children\":[{\"code\":\"A1\",\"name\":\"Ramen\",\"level\":\"2\"},{\"code\":\"A2\",\"name\":\"Cafe\",\"level\":\"2\"}]}]}}");

        assertEquals(CategoryTreeUpdateResult.UPDATE_COMPLETE, results.get(0));
        assertEquals("20261201", CategoryTreeManager.getSerial(context));
        // Index 1 is the second child listed under A, named "Cafe".
        assertEquals("Cafe", CategoryTreeStore.getInstance(context).loadTree("A", false).get(1).getName());

        // A newer version, but with an empty items array.
        update("{\"result\":{\"version\":\"20261202\",\"items\":[]}}");

        assertEquals(CategoryTreeUpdateResult.ERROR_DB, results.get(1));
        assertEquals("20261201", CategoryTreeManager.getSerial(context));
        // Still the two children stored by the first update.
        assertEquals(2, CategoryTreeStore.getInstance(context).loadTree("A", false).size());
    }
}
