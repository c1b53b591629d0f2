package com.ixvavel.IxvavelMobileApp.api.database;

import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.SyncSqliteWithIxvavelRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.Activity;
import com.ixvavel.IxvavelMobileApp.api.model.response.SyncSqliteWithIxvavelDatabaseV34Result;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WCDatabaseTest extends BackendTestCase {

    @Test
    public void keepsAndFindsTheSyncedCatalogue() {
        Answer<SyncSqliteWithIxvavelDatabaseV34Result> answer = new Answer<>();
        WCApiManager.getInstance().syncSqliteWithIxvavelDatabase(new SyncSqliteWithIxvavelRequest(
                "token-alice", "1", "Eastern Standard Time", true, System.currentTimeMillis()), answer, 1);
        SyncSqliteWithIxvavelDatabaseV34Result catalogue = answer.await().response;

        WCDatabase database = WCDatabase.getInstance();
        assertTrue(database.addActivities(catalogue.getActivities()));
        assertTrue(database.addTags(catalogue.getTags()));
        assertTrue(database.addActivityTags(catalogue.getActivityTagIds()));
        assertTrue(database.addUnitTypes(catalogue.getUnitTypes()));

        List<Activity> found = database.getSearchActivities("yog");
        assertEquals(1, found.size());
        assertEquals("Yoga", found.get(0).getName());
        assertEquals("Yoga", database.getActivity("Yoga").getName());
        assertTrue(database.getActivityTags().contains("Mindfulness"));
        assertNull(database.getSearchActivities("no such activity"));
    }
}
