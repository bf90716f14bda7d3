/*
 * Tests DiagnosisListDetailViewHolder bound to AnalyzeList items parsed by Gson, on the detail row
 * layout inflated from the application. A recording listener turns each tap into an entry in
 * events. updateView gets a whole list and a position, and the holder shows the item at that
 * position. The tests cover the formatted figures, the placeholders for times that are missing or
 * fail to parse, and the score size after a three-digit score.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An opened drive diagnosis shows the trip (length, problem count, times, day) with its score and
 * comment; the card reports a selection and the review button asks for the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiagnosisListDetailViewHolderTest {

    /**
     * Entries are "select n" or "map n", in the order the listener was called, so one list can
     * check both the order and the position.
     */
    private final List<String> events = new ArrayList<>();

    private DiagnosisListDetailViewHolder holder() {
        Application app = RuntimeEnvironment.getApplication();
        // Inflating with a parent but not attaching it resolves the row's layout params while
        // leaving the row free to belong to the holder.
        View view = LayoutInflater.from(app).inflate(R.layout.drive_diagnosis_list_item_detail, new FrameLayout(app), false);
        return new DiagnosisListDetailViewHolder(view, new DiagnosisActionListener() {
            @Override
            public void onSelectedItem(int position) {
                events.add("select " + position);
            }

            @Override
            public void onClickedMap(int position) {
                events.add("map " + position);
            }
        });
    }

    private static String text(DiagnosisListDetailViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aDiagnosedTripShowsItsFiguresAndReportsTaps() {
        // Worked example: distance 12345 is shown as 12.3 with km, which is 12.345 with one
        // decimal kept. The start 09:05 and end 10:40 form the time range, and the start date
        // gives 05/03.
        AnalyzeList trip = new Gson().fromJson("{\"status\":1,\"routeStartDatetime\":\"2024-05-03T09:05:00\","
                + "\"routeEndDatetime\":\"2024-05-03T10:40:00\",\"distance\":12345,\"numberOfProblems\":4,"
                + "\"totalScore\":82,\"starting\":10,\"braking\":12,\"cornering\":14,\"speedStability\":16,"
                + "\"overspeeding\":18,\"comment\":\"Smooth\"}", AnalyzeList.class);
        DiagnosisListDetailViewHolder holder = holder();
        // The item is at position 1 behind an empty AnalyzeList. The figures below therefore prove
        // the holder reads the given position, and each tap reports 1.
        holder.updateView(Arrays.asList(new AnalyzeList(), trip), 1);

        assertEquals("12.3km", text(holder, R.id.analysis_total_distance_text));
        assertEquals("4箇所", text(holder, R.id.analysis_number_of_problems_text));
        assertEquals("09:05〜10:40", text(holder, R.id.diagnosis_time_text));
        assertEquals("05/03", text(holder, R.id.diagnosis_list_item_month_and_day));
        assertEquals("82", text(holder, R.id.analysis_total_point_text));
        assertEquals("Smooth", text(holder, R.id.analysis_comment_text));

        // The card tap must report a selection and the review tap the map, in that order.
        holder.itemView.findViewById(R.id.drive_diagnosis_list_item_detail).performClick();
        holder.itemView.findViewById(R.id.analysis_review_button).performClick();
        assertEquals(Arrays.asList("select 1", "map 1"), events);
    }

    @Test
    public void aTripWithoutParsableTimesShowsThePlaceholders() {
        DiagnosisListDetailViewHolder holder = holder();
        // The end time "later" cannot be parsed, so the time range falls back to its placeholder
        // string while the start still gives the day.
        holder.updateView(Arrays.asList(new Gson().fromJson("{\"routeStartDatetime\":\"2024-05-03T09:05:00\","
                + "\"routeEndDatetime\":\"later\"}", AnalyzeList.class)), 0);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.drive_diagnosis_time_table_default),
                text(holder, R.id.diagnosis_time_text));
        // The day comes from the start alone.
        assertEquals("05/03", text(holder, R.id.diagnosis_list_item_month_and_day));
        // With no start time at all, the day and the week show their placeholder strings.
        holder.updateView(Arrays.asList(new AnalyzeList()), 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.drive_diagnosis_day_default),
                text(holder, R.id.diagnosis_list_item_month_and_day));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.drive_diagnosis_week_default),
                text(holder, R.id.diagnosis_week_text));
    }

    @Test
    public void aScoreBelowAHundredAfterAThreeDigitOneHasTheUsualSize() {
        DiagnosisListDetailViewHolder holder = holder();
        TextView score = holder.itemView.findViewById(R.id.analysis_total_point_text);
        // The size is read before any update, so it is the layout's own size.
        float usual = score.getTextSize();
        holder.updateView(Arrays.asList(new Gson().fromJson("{\"totalScore\":100}", AnalyzeList.class)), 0);
        // A score of 100 may change the text size. Binding 82 after it must restore the exact
        // starting size, hence the delta of 0.
        holder.updateView(Arrays.asList(new Gson().fromJson("{\"totalScore\":82}", AnalyzeList.class)), 0);
        assertEquals(usual, score.getTextSize(), 0f);
    }
}
