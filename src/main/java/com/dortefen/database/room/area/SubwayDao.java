package com.dortefen.database.room.area;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dortefen.database.client.model.SubwayBean;

import java.util.List;

/** Subway lines and stations of the area database (table subway); siteid is the city. */
@Dao
public interface SubwayDao {
    @Query("select * from subway where siteid = :cityId order by sort")
    List<SubwayBean> querySubwayList(String cityId);

    @Query("delete from subway where siteid = :cityId")
    int deleteByCityId(String cityId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSubways(List<SubwayBean> subways);
}
