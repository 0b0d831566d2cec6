/*
 * Streams a raw text resource through a UTF-8 reader, splits each line at its first comma into a
 * name and a dose, and inserts them through DrugRepository; the reader is closed when the loop
 * ends or fails.
 */
package com.pelrezo.medicalrecords.ui;

import android.app.Activity;

import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.repository.DrugRepository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Fills the empty drug catalogue on first run from res/raw/drugs, one "name,dose" line per drug.
 */
public class DatabaseInitializer {
    private Activity activity;

    public DatabaseInitializer(Activity activity) {
        this.activity = activity;
    }

    public void initialize() {
        DrugRepository drugRepository = new DrugRepository(activity);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                activity.getResources().openRawResource(R.raw.drugs), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 splits only at the first comma, so "Aspirin,100mg, tabs" gives
                // name "Aspirin" and dose "100mg, tabs"; a line with no comma gives one element
                // and is skipped.
                String[] drug = line.split(",", 2);
                if (drug.length == 2) {
                    drugRepository.insertDrug(drug[0].trim(), drug[1].trim());
                }
            }
        } catch (IOException e) {
            // A read failure stops the import, but drugs inserted before it stay stored.
            e.printStackTrace();
        }
    }
}
