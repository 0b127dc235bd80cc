/*
 * Checks that CityDao reads provinces from the bundled city database, and the areas under a
 * province by its id. An unknown parent id yields an empty list rather than an error.
 */
package com.elvinix.share.dao;

import android.content.Context;

import com.elvinix.share.network.entities.CityEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 26: provinces and their cities from the shipped city.db.
 */
@RunWith(RobolectricTestRunner.class)
public class CityDaoTest {

    private static List<String> names(List<CityEntity> areas) {
        List<String> names = new ArrayList<>();
        for (CityEntity area : areas) {
            names.add(area.getName());
        }
        return names;
    }

    @Test
    public void readsProvincesAndTheirCities() {
        Context context = RuntimeEnvironment.getApplication();
        // The database is prepared before any read.
        CityDao.initCityDb(context);

        List<CityEntity> provinces = CityDao.getProvinces(context);
        assertTrue(names(provinces).contains("广东省"));
        // The province's id, not its name, is what the lookup of child areas takes.
        String guangdong = provinces.get(names(provinces).indexOf("广东省")).getId();
        assertTrue(names(CityDao.getChildAreas(context, guangdong)).contains("广州市"));
        // A parent id that matches nothing gives a list of size zero, not null or an exception.
        assertEquals(0, CityDao.getChildAreas(context, "999999").size());
    }
}
