/*
 * Declares the reads and writes on sources, which callers must run off the main thread, plus
 * LiveData views that emit again after each change. The tests expect getSelectedSource to pick the
 * selected row with the smallest name, and observeNetworkSources to give the selected rows that
 * want the network.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Access to the `sources` table; SourceDao_Impl implements it, and the database hands it out.
 */
public interface SourceDao {

    void insert(Source source);

    void delete(Source source);

    void update(Source source);

    void deleteByComponentNames(ComponentName[] componentNames);

    Source getSource(ComponentName componentName);

    List<ComponentName> getComponentNames();

    List<Source> getAllSources();

    Source getSelectedSource();

    LiveData<List<Source>> observeAllSources();

    LiveData<List<Source>> observeNetworkSources();

    LiveData<Source> observeSelectedSource();
}
